/*
 * Builds a paged feed: refresh loads an index result, then updateIndexLive fetches the first page
 * of live items and rebuilds the inherited data list with the index at its head. loadMore appends
 * later pages. A shared id set drops live items already shown, and page-one reloads clear it.
 * After each page, checkAndInsertBanner splices two banner lists from the index into the feed at
 * fixed offsets. Results reach observers through LiveData, and onResume reloads the live list once
 * it is over fifteen minutes old.
 */
package com.selreria.main.feature.main.home

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveProfitShare
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.data.entitys.main.IndexNews
import com.selreria.common.data.entitys.main.IndexResult
import com.selreria.common.data.entitys.main.Invite
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.data.entitys.main.LatestNews
import com.selreria.common.data.enums.JumpTypeEnum
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.HashSet

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class HomeSubViewModel : BaseRefreshViewModel() {

    private val mRepository: HomeRepository by lazy {
        HomeRepository()
    }

    var mIndexData: IndexResult? = null
    val mLiveList = ArrayList<LiveItem>()
    /**
     * Live ids already placed in the feed; removeDuplicate fills it across pages, and only
     * updateIndexLive empties it.
     */
    private val mLiveSet = HashSet<String>()
    val indexNews = MutableLiveData<IndexNews?>() //最新动态
    val invite = MutableLiveData<Invite>()
    val mBanner = MutableLiveData<Banner>()
    val mProfitShare = MutableLiveData<LiveProfitShare>()
    /**
     * True while updateIndexLive runs, so onResume does not start an overlapping reload.
     */
    var mIsUpdateLiveList = false
    var mIsTipsed = false
    var mIsFirstOnResume = true
    var mLastRefreshLiveListTimeStamp = 0L

    /**
     * Offsets counted from the first live item, not from the head of the list.
     */
    private val insert4RowIndex = 8
    private val insert10RowIndex = 20

    init {
        refresh()
    }

    override suspend fun getPageData(): List<Any>? {
        return null
    }

    fun getProfitShare() {
        launch({
            mProfitShare.value = ApiService.getApi().getProfitShare().apiData()
        })
    }

    /**
     * Keeps the first item per live_id, both within this batch and against earlier pages; a
     * missing live_id is keyed as an empty string, so only the first such item is kept.
     */
    private fun removeDuplicate(data: List<LiveItem>?): List<LiveItem> {
        val tempList = mutableListOf<LiveItem>()
        if (data != null) {
            var liveId: String
            for (item in data) {
                liveId = item.live_id ?: ""
                if (!mLiveSet.contains(liveId)) {
                    mLiveSet.add(liveId)
                    tempList.add(item)
                }
            }
        }
        return tempList
    }

    override fun refresh() {
        launch({
            mIndexData = mRepository.getIndexResult()
            mIndexData?.let {
                invite.value = it.invite
                val img = LatestImgNews(
                    imgSwitch = it.img_latest_message_switch,
                    imgUrl = it.img_latest_message_url,
                    imgType = it.img_latest_message_type,
                    imgLink = it.img_latest_message_link,
                    imgText = it.img_latest_message_text
                )
                val str = LatestNews(
                    switch = it.str_latest_message_switch_n,
                    title = it.str_latest_message_title,
                    content = it.str_latest_message_content,
                    userMsg = it.latest_message_user
                )
                // Once setTipsStatus(true) has been called, later refreshes stop publishing news.
                if (!mIsTipsed) {
                    indexNews.value = IndexNews(str, img)
                }
            }
            updateIndexLive()
        }, onFinally = {
            refreshing.value = false
        }, showToast = false)
    }

    //每15分钟刷新直播列表
    fun onResume() {
        // The first resume is skipped because init has already called refresh.
        if (mIsFirstOnResume) {
            mIsFirstOnResume = false
            return
        }
        if (mIndexData != null) {
            // 15 * 60 * 1000 = 900000 ms since the last successful live-list load.
            if (System.currentTimeMillis() - mLastRefreshLiveListTimeStamp > 15 * 60 * 1000) { //15分钟
                if (!mIsUpdateLiveList) {
                    launch({
                        updateIndexLive()
                    }, showToast = false)
                }
            }
        }
    }

    private suspend fun updateIndexLive() {
        try {
            mIsUpdateLiveList = true
            val data = mRepository.getLiveItems(1)
            // Page one restarts paging, so the old ids and page counter must be reset before
            // deduplicating.
            mLiveSet.clear()
            page = 1
            hasNextPage = true
            val liveList = removeDuplicate(data)
            mLiveList.clear()
            getMData().clear()
            // The index entry stays at position 0 even with no live items, flagged through
            // isNoLive.
            mIndexData?.isNoLive = liveList.isEmpty()
            mIndexData?.let {
                getMData().add(it)
            }
            if (liveList.isNotEmpty()) {
                mLiveList.addAll(liveList)
                getMData().addAll(liveList)
                checkAndInsertBanner()
                // After page one loads, page becomes 2, so the next loadMore requests page 2; on
                // an empty result, page stays 1.
                page++
            }
            items.value = getMData()
            pagerContent.value = true
            mLastRefreshLiveListTimeStamp = System.currentTimeMillis()
        } finally {
            mIsUpdateLiveList = false
        }
    }

    override fun loadMore() {
        launch({
            val liveList = removeDuplicate(mRepository.getLiveItems(page))
            if (liveList.isNotEmpty()) {
                mLiveList.addAll(liveList)
                getMData().addAll(liveList)
                checkAndInsertBanner()
                page++
            } else {
                // An empty page after deduplication ends paging, even if the server returned only
                // repeats.
                hasNextPage = false
            }
            items.value = getMData()
        }, onFinally = {
            loadingMore.value = false
        })
    }

    /**
     * Example: with the index at position 0, the first live item is at 1, so live_list_4 goes to 9
     * and live_list_10 goes to 21. It runs after every page, so insertEnable keeps a list from
     * being inserted twice.
     */
    private fun checkAndInsertBanner() {
        val index = getMData().indexOfFirst {
            it is LiveItem
        }
        if (index >= 0) {
            val insert4 = index + insert4RowIndex
            val insert10 = index + insert10RowIndex
            if (insertEnable(insert4)) {
                mIndexData?.live_list_4?.let {
                    if (it.isNotEmpty()) {
                        getMData().add(insert4, it)
                    }
                }
            }
            // A banner list at insert4, whether just added or from an earlier page, has shifted
            // later items by one, so the second slot moves from 21 to 22.
            val step = if (isBannerItem(getMData().getOrNull(insert4))) 1 else 0
            if (insertEnable(insert10 + step)) {
                mIndexData?.live_list_10?.let {
                    if (it.isNotEmpty()) {
                        getMData().add(insert10 + step, it)
                    }
                }
            }
        }
    }

    private fun insertEnable(index: Int): Boolean {
        val targetItem = getMData().getOrNull(index)
        // Adding at exactly size appends, so the index may equal size; a slot that already holds a
        // banner list is refused.
        return getMData().size >= index && (targetItem == null || !isBannerItem(targetItem))
    }

    private fun isBannerItem(data: Any?): Boolean {
        // A banner list is recognised only by a Banner as its first element, so an empty list
        // never counts.
        return data is List<*> && data.getOrNull(0) is Banner
    }

    fun setTipsStatus(isShowed: Boolean) {
        mIsTipsed = isShowed
    }

    fun onBannerClick(data: Banner) {
        // Banners whose jump type is NOTHING, or that have no id, trigger no request.
        if (data.jump_type != JumpTypeEnum.NOTHING.value()) {
            data.id?.let {
                launch({
                    mBanner.value = mRepository.getBanner(it)
                }, showLoading = true)
            }
        }
    }
}
