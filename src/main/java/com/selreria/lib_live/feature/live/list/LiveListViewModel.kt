/*
 * Loads one live category page by page and splices banner rows into the loaded list. getPageData
 * chooses a repository call by the category id, resets the seen-id set on page 1, and drops live
 * ids already returned. For the recommend category, page 1 also stores mBannerData and puts a
 * header entry first. addAll then inserts banner rows at fixed offsets from the first live item,
 * using whatever mBannerData is stored.
 */
package com.selreria.lib_live.feature.live.list

import androidx.lifecycle.MutableLiveData
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.live.BannerBean
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveListViewModel : BaseRefreshViewModel() {

    // offsets from the first live item at which the banner rows are inserted
    private val insert4RowIndex = 8
    private val insert10RowIndex = 20
    private val mRepository = LiveListRepository()
    /**
     * Ids of live items returned since the last page 1. A null id counts as empty text, so only
     * the first id-less item survives.
     */
    private val mLiveSet = hashSetOf<String>()
    var isLoaded = false
    var mLiveCategory: LiveCategory? = null
    val mBanner = MutableLiveData<Banner>()
    var mBannerData: BannerBean? = null

    private fun checkAndInsertBanner() {
        // Offsets count from the first LiveItem, so a header at index 0 shifts them. With the
        // first live item at 1, the rows go to 9 and 21.
        val index = getMData().indexOfFirst { it is LiveItem }
        if (index < 0) return
        val insert4Index = index + insert4RowIndex
        val insert10Index = index + insert10RowIndex
        if (insertEnable(insert4Index)) {
            mBannerData?.live_list_4?.let { if (it.isNotEmpty()) getMData().add(insert4Index, it) }
        }
        // When the first row went in, everything after it moved down one. For example, 21 becomes
        // 22, keeping the second row in place relative to the live items.
        val checkPos = if (isBannerItem(getMData().getOrNull(insert4Index))) {
            insert10Index + 1
        } else insert10Index
        if (insertEnable(checkPos)) {
            mBannerData?.live_list_10?.let { if (it.isNotEmpty()) getMData().add(checkPos, it) }
        }
    }

    private fun insertEnable(index: Int): Boolean {
        val item = getMData().getOrNull(index)
        // A size equal to the index still passes, so a row can be appended at the end. An existing
        // banner row at the index blocks insertion, so later pages never stack a second copy
        // there.
        return getMData().size >= index && (item == null || !isBannerItem(item))
    }

    /**
     * Empty lists never count as banner rows.
     */
    private fun isBannerItem(item: Any?): Boolean = item is List<*> && item.getOrNull(0) is Banner

    /**
     * Entries that are not LiveItem, such as the header BannerBean, always pass.
     */
    private fun removeDuplicate(data: List<Any>): List<Any> = data.filter {
        if (it is LiveItem) {
            val id = it.live_id ?: ""
            if (!mLiveSet.contains(id)) {
                mLiveSet.add(id)
                true
            } else false
        } else true
    }

    override suspend fun getPageData(): List<Any> {
        // Without this reset, a refresh would filter out every item it already showed.
        if (page == 1) mLiveSet.clear()
        val categoryId = mLiveCategory?.id
        LogUtils.i("LiveCategoryIdEnums-livelist:->categoryId:${categoryId}")
        return when (categoryId) {
            LiveCategoryIdEnums.FOLLOW.value() -> removeDuplicate(mRepository.fetchLiveListByPage(page))
            LiveCategoryIdEnums.RECOMMEND.value() -> mutableListOf<Any>().apply {
                val list = mRepository.fetchRecommendLives(page)
                if (page == 1) {
                    // Special users get the featured banner, and addAll skips the inserted rows
                    // for them.
                    val bannerData = if (AppConfigHolder.isSpecialUser()) {
                        mRepository.fetchFeaturedBanner()
                    } else mRepository.fetchBannerBean()
                    mBannerData = bannerData
                    // With no banners, an empty BannerBean is still added, so the list keeps a
                    // header entry.
                    if (!bannerData?.banner.isNullOrEmpty()) {
                        if (list.isEmpty()) {
                            mBannerData?.emptyList = true
                        }
                        mBannerData?.let {
                            add(it)
                        }
                    } else add(BannerBean()) // 头部推荐
                }
                addAll(list)
            }.let { removeDuplicate(it) }
            // An unknown location sends empty text for lat and lng.
            LiveCategoryIdEnums.NEARBY.value() -> removeDuplicate(mRepository.fetchLiveList(page, LocationLiveData.getInstance().value?.lat()?.toString() ?: "", LocationLiveData.getInstance().value?.lng()?.toString() ?: ""))
            else -> if (categoryId.isNullOrBlank()) removeDuplicate(emptyList()) else {
                removeDuplicate(mRepository.fetchLiveListByKey(page, categoryId))
            }
        }
    }

    override fun addAll(data: List<Any>) {
        super.addAll(data)
        if (AppConfigHolder.isSpecialUser()) return
        checkAndInsertBanner()//添加banner
    }

    /**
     * Always fetches page 1 and bypasses the paging and de-duplication state.
     */
    fun getRecommendList(callback: (List<LiveItem>) -> Unit) {
        launch(block = {
            val list = mRepository.fetchRecommendLives(1)
            callback(list)
        }, showToast = false)
    }

    fun onBannerClick(data: Banner) {
        // A null jump_type is not treated as NOTHING and still falls through to the fetch.
        if (data.jump_type != null && JumpTypeEnum.NOTHING.value() == data.jump_type) {
            return
        }
        data.id?.let {
            // The fetched banner is published through mBanner for observers.
            launch(block = { mBanner.value = mRepository.fetchBanner(it) }, showToast = false)
        }
    }

}
