/*
 * Loads the skin backpack, splits its items into per-category lists for the UI and lets the user
 * switch items and two guard settings on or off. getSkin fills skinData and the three in-use maps.
 * useItem and cancelItem change bean status and those maps only after the server call succeeds,
 * then re-post skinData so observers redraw. The toggles depend on the values getSkin posted, so
 * getSkin should run first.
 */
package com.selreria.activitys.feature.backpack

import androidx.lifecycle.MutableLiveData
import com.selreria.activitys.R
import com.selreria.activitys.backpack.BackpackApi
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.type.BackpackItemType
import com.selreria.activitys.data.type.BackpackType
import com.selreria.activitys.data.type.ItemUsage
import com.selreria.common.base.BaseViewModel
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackSkinViewModel : BaseViewModel() {

    /**
     * Outer list order is SKIN_SEND items, ENTER_ANIM items, SKIN_BARRAGE items, then seven_data
     * when it is non-null, giving three or four inner lists.
     */
    val skinData = MutableLiveData<List<List<BackpackItemBean>>>()
    val priorityGuard = MutableLiveData<Int>()
    val guardSpeechStyle = MutableLiveData<Int>()

    /**
     * Each map holds the in-use bean of one category, keyed by item id. getSkin adds to these maps
     * without clearing them first, so a reload keeps earlier entries.
     */
    var mChatWindowInUseItemMap = mutableMapOf<Int, BackpackItemBean>()
    var mEnterAnimInUseItemMap = mutableMapOf<Int, BackpackItemBean>()
    var mBarrageInUseItemMap = mutableMapOf<Int, BackpackItemBean>()

    /**
     * Clears the whole category map rather than removing only this id, so the category is left
     * with no in-use item.
     */
    private fun cancelItem(bean: BackpackItemBean) {
        val id = bean.id ?: run {
            toast.value = "ID must be not null"
            return
        }
        // If apiData throws, the code after it is skipped, so bean status and the maps are left
        // unchanged.
        launch(block = {
            BackpackApi.api.cancelBackpackItem(id).apiData()
            bean.status = ItemUsage.UNUSED.getValue()
            val curMap = when (bean.manage_type) {
                BackpackItemType.SKIN_SEND.getValue() -> mChatWindowInUseItemMap
                BackpackItemType.ENTER_ANIM.getValue() -> mEnterAnimInUseItemMap
                BackpackItemType.SKIN_BARRAGE.getValue() -> mBarrageInUseItemMap
                else -> null
            }
            curMap?.clear()
            skinData.value = skinData.value
        }, showToast = true)
    }

    private fun useItem(bean: BackpackItemBean) {
        val id = bean.id ?: run {
            toast.value = "ID must be not null"
            return
        }
        launch(block = {
            BackpackApi.api.useBackpackItem(id).apiData()
            val map = when (bean.manage_type) {
                BackpackItemType.SKIN_SEND.getValue() -> mChatWindowInUseItemMap
                BackpackItemType.ENTER_ANIM.getValue() -> mEnterAnimInUseItemMap
                BackpackItemType.SKIN_BARRAGE.getValue() -> mBarrageInUseItemMap
                else -> null
            }
            map?.forEach {
                it.value.status = ItemUsage.UNUSED.getValue()
            }
            map?.clear()
            bean.status = ItemUsage.IN_USE.getValue()
            map?.put(id, bean)
            skinData.value = skinData.value
        }, showToast = true)
    }

    fun getSkin() {
        launch(block = {
            pagerLoading.value = ""
            val res = BackpackApi.api.getBackpackList(BackpackType.SKIN.value)
            val body = res.apiData()
            val itemSkinList = arrayListOf<BackpackItemBean>()
            val itemSkinEnterList = arrayListOf<BackpackItemBean>()
            val itemSkinBarrageList = arrayListOf<BackpackItemBean>()
            val dataItemList = body.data
            if (dataItemList.isNullOrEmpty() && body.seven_data.isNullOrEmpty()) {
                pagerEmpty.value = ResUtils.string(R.string.activitys_not_have_the_item)
            } else {
                dataItemList.orEmpty()
                    .forEach {
                        val curMap = when (it.manage_type) {
                            BackpackItemType.SKIN_SEND.getValue() -> {
                                itemSkinList.add(it)
                                mChatWindowInUseItemMap
                            }

                            BackpackItemType.ENTER_ANIM.getValue() -> {
                                itemSkinEnterList.add(it)
                                mEnterAnimInUseItemMap
                            }

                            BackpackItemType.SKIN_BARRAGE.getValue() -> {
                                itemSkinBarrageList.add(it)
                                mBarrageInUseItemMap
                            }

                            else -> null
                        }
                        // Only items that are IN_USE, have a non-null id and belong to one of the
                        // three known categories enter a map.
                        if (it.status != null && it.status == ItemUsage.IN_USE.getValue()) {
                            it.id?.let { id ->
                                curMap?.put(
                                    id, it
                                )
                            }
                        }
                    }
                val skinDataList = arrayListOf<List<BackpackItemBean>>().apply {
                    add(itemSkinList)
                    add(itemSkinEnterList)
                    add(itemSkinBarrageList)
                    body.seven_data?.let { add(it) }
                }
                skinData.value = skinDataList
                priorityGuard.value = body.priority_guard
                guardSpeechStyle.value = body.speech_priority_guard
                pagerContent.value = true
            }
        }, onErrorHandler = {
            pagerError.value = it
        })
    }

    /**
     * A null status, or any status other than IN_USE, leads to useItem. Only IN_USE leads to
     * cancelItem.
     */
    fun onChangeUseStatus(item: BackpackItemBean) {
        if (item.status == null || item.status != ItemUsage.IN_USE.getValue()) {
            useItem(item)
        } else {
            cancelItem(item)
        }
    }

    /**
     * Flips between 1 and 2. Value 1 sends 2, and null or any other value sends 1. The LiveData
     * changes only after the call succeeds.
     */
    fun updateGuardSpeechStype() {
        launch(block = {
            if (guardSpeechStyle.value != null && guardSpeechStyle.value == 1) {
                BackpackApi.api.updateSpeechPriorityGuard(2).apiData()
                guardSpeechStyle.value = 2
            } else {
                BackpackApi.api.updateSpeechPriorityGuard(1).apiData()
                guardSpeechStyle.value = 1
            }
        }, showToast = true)
    }

    /**
     * Uses the same 1/2 flip as updateGuardSpeechStype, applied to priorityGuard.
     */
    fun updatePriorityGuard() {
        launch(block = {
            if (priorityGuard.value != null && priorityGuard.value == 1) {
                BackpackApi.api.updatePriorityGuard(2).apiData()
                priorityGuard.value = 2
            } else {
                BackpackApi.api.updatePriorityGuard(1).apiData()
                priorityGuard.value = 1
            }
        }, showToast = true)
    }

}
