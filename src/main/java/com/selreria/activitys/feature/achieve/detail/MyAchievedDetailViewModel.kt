/*
 * Fetches the achievement detail list for the type set by initType, which must be called before
 * getAchieveDetail or the default 1 is used, and publishes it through items. receiveAchieve claims
 * one entry and reports its position through receivStatus.
 */
package com.selreria.activitys.feature.achieve.detail

import androidx.lifecycle.MutableLiveData

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.achieve.AchievedDetailBean
import com.selreria.common.data.entitys.achieve.AchievedInfoBean
import com.alberio.muf.plugin.ModuleAnnotation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class MyAchievedDetailViewModel : BaseViewModel() {
    private var mType = 1
    val items = MutableLiveData<List<AchievedInfoBean>?>()
    private fun converList(
        name: String,
        desc: String,
        display: Int,
        detailList: List<AchievedInfoBean>?
    ): List<AchievedInfoBean>? {
        // Group-level name, desc and display are copied onto every entry in place, and the same
        // list is returned; a null list stays null.
        if (detailList == null) return null
        detailList.forEach {
            it.name = name
            it.desc = desc
            it.display = display
        }
        return detailList
    }
    val receivStatus: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    private fun getCompleteTime(): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getAchieveDetail() {
        launch({
            ApiService.getApi().getAchievementDetail(mType)
                .apiData().apply {
                    items.value = converList(name, desc, display, detail)
                }
        }, showLoading = true)
    }

    fun initType(type: Int) {
        mType = type
    }

    fun receiveAchieve(achievedInfoBean: AchievedInfoBean, position: Int) {
        val type = achievedInfoBean.type
        val level = achievedInfoBean.level
        launch({
            ApiService.getApi().receiveAchievement(type, level)
                .apiData()
            // This runs only if the claim call returns. Moving is_receive off 2 makes the item
            // delegate hide the claim button when the row at the posted position is rebound.
            achievedInfoBean.is_receive = 1
            receivStatus.value = position
            doUpdateUserInfo()
        })
    }
}
