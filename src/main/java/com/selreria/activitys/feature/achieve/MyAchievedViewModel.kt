/*
 * Holds the achievement data fetched from the API and exposes one of its three categories as the
 * page items, chosen by the selected tab. getPageData loads the data, publishes the total and
 * switch values, and returns the list for the current tab. switchTanb then re-slices the same
 * cached data without another request.
 */
package com.selreria.activitys.feature.achieve

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.achieve.AchievedInfoBean
import com.selreria.common.data.entitys.achieve.AchievedListBean
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class MyAchievedViewModel : BaseRefreshViewModel() {

    private var mSelectedTab = 0

    val achieveds        = MutableLiveData<AchievedListBean.Achieveds>()

    val rewards         = MutableLiveData<Int>()

    val switchs         = MutableLiveData<Int>()

    fun switchTanb(selectedTab : Int) {
        mSelectedTab = selectedTab
        val items = converRewards()
        // A null or empty category triggers the base class's empty state instead of the pager
        // content, and the list is published to items either way.
        if (items.isNullOrEmpty()){
            performEmpty()
        }else{
            pagerContent.value = true
        }
        this.items.value = items
    }

    private fun converRewards(): List<AchievedInfoBean>? {
        return achieveds.value?.run {
            // Tab 1 maps to live and tab 2 to game; any other value, including the default 0, maps
            // to basic.
            when(mSelectedTab) {
                1 -> achieveds.value?.live
                2 -> achieveds.value?.game
                else -> achieveds.value?.basic
            }
        }
    }

    override suspend fun getPageData() : List<Any>? {
        val bean = ApiService.getApi().getAchievementList().apiData()
        achieveds.value = bean?.data
        // When the response or its field is null, both rewards and switchs fall back to 1.
        rewards.value = bean?.total ?: 1
        switchs.value = bean?.achievement_switch ?: 1
        return converRewards()
    }

}
