/*
 * Holds betting limits and coin options, and builds the coin picker list with the stored coin
 * marked as selected.
 */
package com.selreria.common.data.entitys.game

import com.selreria.common.app.AppContext
import com.selreria.common.data.entitys.Selectable
import com.selreria.common.utils.SPHelper
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class OrderSetting {

    var max_single_chip : Long?= null
    var max_bet_amount : Long?= null
    var min_single_chip : Long?= null
    var coins : List<Long>?= null
    var multiple : List<String>?= null

    fun getSelectableCoinList(): List<SelectableCoin> {
        val ret = mutableListOf<SelectableCoin>()
        val selectedCoin = SPHelper.getSelectedCoin(AppContext.application)
        var hasSelected = false
        coins?.forEach {
            val selectableCoin = SelectableCoin()
            selectableCoin.isSelected = selectedCoin == it
            hasSelected = hasSelected || selectedCoin == it
            selectableCoin.coin = it
            ret.add(selectableCoin)
        }

        // A trailing entry with coin -1 is always appended, so the list is never empty, even when
        // coins is null.
        SelectableCoin().let {
            it.coin = -1
            it.isSelected = false
            ret.add(it)
        }

        // When no coin equals the stored one, the first entry is marked instead. If coins is null,
        // that first entry is the -1 entry.
        if (!hasSelected) {
            ret.getOrNull(0)?.isSelected = true
        }

        return ret
    }

    inner class SelectableCoin : Selectable() {
        var coin = 0L
    }
}
