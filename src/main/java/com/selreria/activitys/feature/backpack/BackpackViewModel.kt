/*
 * Keeps the backpack list for one item type and switches items between in use and not in use. init
 * must set the type first, or getPageData returns an empty list. getPageData loads the list and
 * records the items already in use in inUseItemMap. onChangeUseStatus sends a use or cancel
 * request. Once it returns, the item's status and the map are updated and the list is published
 * again through items. For picture-frame items, the shared user's avatar_border is also updated.
 */
package com.selreria.activitys.feature.backpack

import com.selreria.activitys.R
import com.selreria.activitys.backpack.BackpackApi
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.entity.BackpackResult
import com.selreria.activitys.data.type.BackpackItemType
import com.selreria.activitys.data.type.ItemUsage
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackViewModel : BaseRefreshViewModel() {
    
    /**
     * Stays null until init runs, and while it is null no request is made for a page.
     */
    private var mType:Int? = null



    /**
     * Holds in-use items keyed by item id. After a successful useItem it holds exactly that one
     * item, because every earlier entry is removed first.
     */
    private var inUseItemMap = mutableMapOf<Int, BackpackItemBean>()

    private fun cancelItem(item: BackpackItemBean) {
        val itemId = item.id
        if (itemId == null) {
            toast.value = "ID must be not null"
            return
        }
        launch({
            // The local status, the map and the published list change only after this request
            // completes inside launch.
            BackpackApi.api.cancelBackpackItem(itemId).apiData()
            item.status = ItemUsage.UNUSED.getValue()
            inUseItemMap.remove(itemId)
            // Setting items to getMData again lets observers redraw the row with its new status.
            items.value = getMData()
            if (item.manage_type == BackpackItemType.PICTURE_FRAME.getValue()) {
                // apply then let writes the same user object back to UserLiveData so its observers
                // see the cleared border; nothing happens when no user is set.
                UserLiveData.getInstance().value?.apply {
                    avatar_border = ""
                }?.let {
                    UserLiveData.getInstance().value = it
                }
            }
        }, showLoading = true)
    }

    /**
     * 同一类型商品只允许使用一个
     */
    private fun useItem(item: BackpackItemBean) {
        val itemId = item.id
        if (itemId == null) {
            toast.value = "ID must be not null"
            return
        }
        launch({
            BackpackApi.api.useBackpackItem(itemId).apiData()
            // Every entry in the map is reset to unused, not only one, before the new item is
            // marked in use.
            for(entity in inUseItemMap){
                entity.value.status = ItemUsage.UNUSED.getValue()
            }
            inUseItemMap.clear()
            item.status = ItemUsage.IN_USE.getValue()
            inUseItemMap[itemId] = item
            items.value = getMData()
            if (item.manage_type == BackpackItemType.PICTURE_FRAME.getValue()
            ) {
                UserLiveData.getInstance().value?.apply {
                    avatar_border = item.prcview
                }?.let {
                    UserLiveData.getInstance().value = it
                }
            }
        }, showLoading = true)
    }
    
    override suspend fun getPageData(): List<Any> {
        val type = mType ?: return listOf()
        
        val responseBody = BackpackApi.api.getBackpackList(type)
        val result: BackpackResult = responseBody.apiData()
        val data = result.data
            // On the first page the map is rebuilt from scratch, while later pages only add to it,
            // so in-use items found on earlier pages stay recorded.
            if (page == 1) {
                inUseItemMap.clear()
            }
            data?.forEach {
                if (it.status == ItemUsage.IN_USE.getValue()) {
                    // An in-use item without an id is left out of the map but is still returned in
                    // the list.
                    val itemId = it.id ?: return@forEach
                    inUseItemMap[itemId] = it
                }
            }
        if (data != null) {
            return data
        } else {
            return emptyList()
        }
    }
    
    fun init(type: Int) {
        this.mType = type
    }

    /**
     * For example, an item with IN_USE status goes to cancelItem, and any other status, HAS_USED
     * included, goes to useItem.
     */
    fun onChangeUseStatus(item: BackpackItemBean) {
        if (item.status == ItemUsage.IN_USE.getValue()) {
            cancelItem(item)
        } else {
            useItem(item)
        }
    }
    
    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.activitys_not_have_the_item)
    }
}
