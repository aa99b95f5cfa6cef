/*
 * Loads the backpack items of one type and publishes them as sections in listsData, while
 * inUseItemMap tracks which loaded items are currently in use. Toggling an item calls the use or
 * cancel request, then changes its status in place, updates the map and re-posts listsData so
 * observers redraw. Picture-frame items also update avatar_border on the shared user LiveData.
 * init should run before getListData, or the mount type is requested.
 */
package com.selreria.activitys.feature.backpack

import androidx.lifecycle.MutableLiveData
import com.selreria.activitys.R
import com.selreria.activitys.backpack.BackpackApi
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.entity.BackpackResult
import com.selreria.activitys.data.type.BackpackItemType
import com.selreria.activitys.data.type.BackpackType
import com.selreria.activitys.data.type.ItemUsage
import com.selreria.common.base.BaseViewModel
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackExpireViewModel : BaseViewModel() {
    /**
     * Defaults to the mount type until init replaces it.
     */
    private var mType = BackpackType.MOUNT.value // 用于外层的类型调用
    /**
     * The first section is data, or an empty list when it is null; seven_data is added as a second
     * section only when it is non-null.
     */
    val listsData = MutableLiveData<List<List<Any>>>()

    // 记录当前使用中的物品 key-ID value-物品对象
    val inUseItemMap = mutableMapOf<Int, BackpackItemBean>()

    fun init(type: Int) {
        mType = type
    }

    /**
     * Any status other than IN_USE counts as not in use, so the item is used.
     */
    fun onChangeUseStatus(item: BackpackItemBean) {
        if(item.status != ItemUsage.IN_USE.getValue()) {
            useItem(item)
        } else {
            cancelItem(item)
        }
    }

    // 查看背包里的数据
    fun getListData() {
        // The map is cleared before the request so entries from an earlier load do not survive.
        // When both lists are null or empty, the empty state is shown and listsData keeps its old
        // value.
        launch(
                block = {
                    pagerLoading.value = ""
                    inUseItemMap.clear()
                    val result: BackpackResult = BackpackApi.api.getBackpackList(mType).apiData()
                    if(result.data.isNullOrEmpty() && result.seven_data.isNullOrEmpty()) {
                        pagerEmpty.value = ResUtils.string(R.string.activitys_not_have_the_item)
                        return@launch
                    }
                    result.data?.forEach {
                        // Only items from data are tracked; in-use items in seven_data are not
                        // added to the map.
                        if(it.status == ItemUsage.IN_USE.getValue() && it.id != null) {
                            inUseItemMap[it.id!!] = it
                        }
                    }
                    val listsData = mutableListOf<List<Any>>()
                    listsData.add(result.data ?: listOf())
                    result.seven_data?.let {
                        listsData.add(it)
                    }
                    this.listsData.value = listsData
                    pagerContent.value = true
                }, onErrorHandler = {
            pagerError.value = it
        })
    }

    // 使用物品
    private fun useItem(item: BackpackItemBean) {
        // A null id shows a toast and sends no request.
        val id = item.id
        if(id == null) {
            toast.value = "ID must be not null"
        } else {
            // After the request succeeds, every previously tracked item is set to UNUSED and the
            // map then holds only this item, so at most one tracked item is in use.
            launch(block = {
                BackpackApi.api.useBackpackItem(id).apiData()
                inUseItemMap.forEach {
                    it.value.status = ItemUsage.UNUSED.getValue()// 把Map中的状态变成未使用
                }
                inUseItemMap.clear()
                item.status = ItemUsage.IN_USE.getValue()
                inUseItemMap[item.id!!] = item
                listsData.value = listsData.value // 刷新列表
                if(item.manage_type == BackpackItemType.PICTURE_FRAME.getValue()) {
                    // Copies the item's prcview into avatar_border and sets the user again so
                    // observers see it; nothing happens when there is no user value.
                    UserLiveData.getInstance().value?.let {
                        it.avatar_border = item.prcview
                        UserLiveData.getInstance().value = it
                    }
                }
            }, showLoading = true)
        }
    }

    // 取消使用物品
    private fun cancelItem(item: BackpackItemBean) {
        val id = item.id
        if(id == null) {
            toast.value = "ID must be not null"
        } else {
            // Cancelling affects only this item: it is marked UNUSED and removed from the map, and
            // other items keep their status.
            launch(block = {
                BackpackApi.api.cancelBackpackItem(id).apiData()
                item.status = ItemUsage.UNUSED.getValue()
                inUseItemMap.remove(item.id!!)
                listsData.value = listsData.value
                if(item.manage_type == BackpackItemType.PICTURE_FRAME.getValue()) {
                    UserLiveData.getInstance().value?.let {
                        // Clears the avatar frame by setting avatar_border to an empty string.
                        it.avatar_border = ""
                        UserLiveData.getInstance().value = it
                    }
                }
            }, showLoading = true)
        }
    }
}
