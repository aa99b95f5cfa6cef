/*
 * Exposes search-screen data as LiveData and fills it through SearchRepository calls run inside
 * the base class's launch helper, with loading shown. getRecommendList stores the first
 * recommendation page in mRecommendLiveList. getSearch stores anchor matches in mSearchAnchorList
 * and passes the caller's callback as onFinally.
 */
package com.selreria.main.feature.search

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.search.SearchAnchorItem
import com.selreria.common.data.entitys.thirdgame.GameAccountBean

class SearchAnchorViewModel : BaseViewModel() {

    private val mRepository = SearchRepository()

    val mPlatformMenuList = MutableLiveData<List<PlatformMenuBean>>()

    val mGameMenuList = MutableLiveData<List<Any>>()

    // 主播搜索返回列表
    val mSearchAnchorList = MutableLiveData<List<SearchAnchorItem>>()

    // 账户列表
    val mGameAccounts = MutableLiveData<List<GameAccountBean>>()

    // 推荐列表
    val mRecommendLiveList = MutableLiveData<List<LiveItem>>()

    fun getRecommendList() {
        launch(
            block = {
                val response = mRepository.fetchLiveList(1)

                mRecommendLiveList.value = response
            },
            showLoading = true,
        )
    }

    /**
     * complete is a suspend lambda, so it can call other suspend functions when it runs as
     * onFinally.
     */
    fun getSearch(name: String, complete: (suspend () -> Unit)) {
        launch(
            block = {
                val response = mRepository.searchAnchors(name)

                mSearchAnchorList.value = response
            },
            onFinally = complete,
            showLoading = true
        )
    }
}
