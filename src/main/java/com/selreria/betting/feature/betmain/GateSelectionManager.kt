/*
 * Keeps a global set of gate (parlay) selections keyed by league plus match, so each match holds
 * at most one selection. The number of matches is capped by the configured limit. Every change
 * writes the same map back into selectedOdds so observers fire. Each bean's isGateSelect flag is
 * kept in step with its presence in the map, and message carries the limit-reached text.
 */
package com.selreria.betting.feature.betmain

import android.text.TextUtils
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.common.livedata.SafeMutableLiveData
import com.selreria.common.utils.ResUtils

/**
 * 维护全局接关选中逻辑，支持动态替换，限制最多选中项。
 */
object GateSelectionManager {

    val selectedOdds = SafeMutableLiveData<MutableMap<String, GameOddBean>>()
    val message = SafeMutableLiveData<String>()
    var currentBetType = "1"

    private fun getMaxSelectCount(): Int {
        // 配置缺失或非数字时默认最多 10 项
        return BettingConfigManager.betSettings[currentBetType]?.`4`?.multi_num?.let {
            if (TextUtils.isDigitsOnly(it)) it.toIntOrNull() else null
        } ?: 10
    }

    /**
     * 切换接关状态
     */
    fun toggleGateSelect(bean: GameOddBean) {
        // Two selections from the same league and match share this key, so picking a second one
        // replaces the first.
        val key = "${bean.leagueId}${bean.matchId}"
        if (selectedOdds.value == null) {
            selectedOdds.value = mutableMapOf()
        }
        val currentMap = selectedOdds.value

        currentMap?.let {
            if (bean.isGateSelect) {
                // 已选中 -> 取消接关
                if (it.containsKey(key)) it.remove(key)
                bean.isGateSelect = false
                selectedOdds.value = it
            } else {
                // 未选中 -> 尝试接关
                if (it.containsKey(key)) {
                    // 替换逻辑
                    it[key]?.isGateSelect = false
                    // A replacement clears the previous bean's flag and does not count against the
                    // limit.
                    bean.isGateSelect = true
                    it[key] = bean
                    selectedOdds.value = it
                } else {
                    // 限制最多几项
                    if (it.size < getMaxSelectCount()) {
                        bean.isGateSelect = true
                        it[key] = bean
                        selectedOdds.value = it
                    } else {
                        message.value = ResUtils.string(R.string.betting_select_max, it.size)
                    }
                }
            }
        }
    }

    /**
     * 清空选择
     */
    fun clearSelection() {
        // Flags are cleared on every held bean before the map is replaced, so beans referenced
        // elsewhere also show as unselected.
        selectedOdds.value?.forEach { (_, bean) ->
            bean.isGateSelect = false
        }
        selectedOdds.value = mutableMapOf()
    }
}
