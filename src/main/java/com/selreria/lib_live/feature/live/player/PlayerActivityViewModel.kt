/*
 * Supplies the paged live-room list for the player screen and a few room-level actions. onScrolled
 * watches the scroll position and, near the end of the last loaded page, calls getPage. getPage
 * picks a repository query from the current category id and drops rooms already seen. It then
 * publishes new rooms through nextPageData and the updated params through onCategoryParamsChange.
 * isLoading and mLiveSet are the shared state that stop loads from overlapping and rooms from
 * repeating, and init sets the category the queries use.
 */
package com.selreria.lib_live.feature.live.player

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.feature.live.list.LiveListRepository
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class PlayerActivityViewModel : BaseViewModel() {

    val mRepository = LiveListRepository()

    /**
     * Guards getPage so only one request runs at a time. It is reset in onFinally, whatever the
     * outcome.
     */
    var isLoading = false

    /**
     * nextPage starts at 1 and is advanced by getPage after each non-empty page. Passing null to
     * init keeps these defaults.
     */
    var mCategoryParams: LiveListCategoryParams =
        LiveListCategoryParams(nextPage = 1)
    /**
     * Set to false once a page comes back empty.
     */
    var hasMore = true
    var nextPageData = MutableLiveData<MutableList<LiveItem>>()

    var onCategoryParamsChange = MutableLiveData<LiveListCategoryParams>()
    private var isShowedCpGameChooseDialog = false

    fun setIsShowedCpGameChooseDialog(isShowed: Boolean) {
        isShowedCpGameChooseDialog = isShowed
    }

    fun init(categoryParams: LiveListCategoryParams? = null) {
        if (categoryParams != null) {
            mCategoryParams = categoryParams
        }
    }

    /**
     * Returns true only when all of these hold: the category is neither SINGLE nor
     * RECOMMEND_IN_LIVE_ROOM, the dialog has not been marked shown, and the global config lists
     * the LOTTERY game value. A missing config or game list counts as unsupported, which makes the
     * result false.
     */
    fun isNeedShowCpGameChooseDialog(): Boolean {
        val isTureWayGame =
            AppConfigHolder.globalConfig?.support_game?.any { GameCategoryEnum.LOTTERY.value() == it }
                ?: false
        return !(mCategoryParams.category_id == LiveCategoryIdEnums.SINGLE.value() ||
            mCategoryParams.category_id == LiveCategoryIdEnums.RECOMMEND_IN_LIVE_ROOM.value() ||
            isShowedCpGameChooseDialog
                || !isTureWayGame)
    }


    private fun getPage(page: Int) {
        if (!isLoading) {
            isLoading = true
            // Page 1 starts a fresh list, so the seen-id set is emptied; later pages keep it to
            // filter out repeats.
            if (page == 1) mLiveSet.clear()
            launch({

                val listData: List<LiveItem>
                val categoryId = mCategoryParams.category_id
                val sportType = mCategoryParams.sportType
                LogUtils.i("LiveCategoryIdEnums-player:->categoryId:${categoryId}")
                // FOLLOW, RECOMMEND, COMPETITION and NEARBY each have their own query. Any other
                // non-blank id is passed as a key to fetchLiveListByKey, and a null or blank id
                // yields no rooms.
                when (categoryId) {
                    LiveCategoryIdEnums.FOLLOW.value()->{
                        listData = mRepository.fetchLiveListByPage(page)
                    }
                    LiveCategoryIdEnums.RECOMMEND.value() -> {
                        listData = mRepository.fetchRecommendLives(page)
                    }
                    LiveCategoryIdEnums.COMPETITION.value() -> {
                        listData = mRepository.fetchLiveListFiltered(sportType, null, page)
                    }

                    LiveCategoryIdEnums.NEARBY.value() -> {
                        // When no location is known, empty strings are sent for lat and lng.
                        listData = mRepository.fetchLiveList(
                            page,
                            LocationLiveData.getInstance().value?.lat()?.toString() ?: "",
                            LocationLiveData.getInstance().value?.lng()?.toString() ?: ""
                        )
                    }
                    else -> {
                        listData = if (categoryId.isNullOrBlank()) {
                            emptyList()
                        } else {
                            mRepository.fetchLiveListByKey(page, categoryId)
                        }
                    }
                }
                // Items are tagged with their page before filtering, so the emptiness check that
                // sets hasMore also counts duplicates.
                listData.forEach { it.currentPage = page }
                // An empty response ends paging. A page made only of duplicates still counts as
                // more: it publishes an empty list and advances nextPage.
                hasMore = listData.isNotEmpty()
                if (hasMore) {
                    val newlistData = removeDuplicate(listData)
                    nextPageData.value = newlistData
                    mCategoryParams.nextPage = page + 1
                }
                // Emitted after every completed fetch, even when no items came back.
                onCategoryParamsChange.value = mCategoryParams
            }, onFinally = {
                isLoading = false
            })
        }
    }

    /**
     * Holds every live_id published since the last page-1 load.
     */
    private val mLiveSet: HashSet<String> = hashSetOf()
    /**
     * Keeps the first item for each live_id, in the original order. Items without a live_id all
     * map to one shared key, so only the first of them survives across all pages.
     */
    private fun removeDuplicate(datas: List<LiveItem>?): MutableList<LiveItem> {
        LogUtils.e("removeDuplicate ==> datas =${datas?.size}")
        val newdata = mutableListOf<LiveItem>()

        datas?.forEach {
            val key = it.live_id ?: ""
            if (!mLiveSet.contains(key)) {
                mLiveSet.add(key)
                newdata.add(it)
            }
        }
        LogUtils.e("removeDuplicate ==> newdata =${newdata.size}")
        return newdata
    }

    fun exitLiveRoom(liveId: String?) {
        if (liveId.isNullOrBlank()) return
        // Runs in GlobalScope on the IO dispatcher, so the exit request is not tied to this
        // ViewModel's lifetime. Any failure is only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                ApiService.getApi().getLiveExit(liveId).apiData()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Positions are grouped in blocks of 20. A load fires only at the 16th item of a block
     * (position % 20 == 15), and only when that block is the last one within count. Example: with
     * count 40 and position 35 the last block starts at 20, so onLastPage is true and page 3 is
     * requested. With count 45 the last block starts at 40, so position 35 does nothing.
     */
    fun onScrolled(position: Int, count: Int, isDownScroll: Boolean) {
        val nextPageKeep = position % 20
        // the last page is the final block of up to 20 items
        val onLastPage = position < count &&
                (count <= 20 ||
                position >= (count % 20).let { if (it == 0) count - 20 else count - it })
        LogUtils.d("PlayerActivity 滑动到position:$position count:$count isDownScroll:$isDownScroll onLastPage:$onLastPage")
        if (nextPageKeep == 15) {
            if (onLastPage) {
                // position / 20 is the zero-based block index; the first +1 makes it the one-based
                // current page, and the second +1 asks for the page after it.
                val nextPage = position / 20 + 1 + 1
                getPage(nextPage)
            }
        }
    }

}
