/*
 * Holds the gift panel state: it loads two gift lists (the full list and the backpack gifts),
 * publishes both through gift, and tracks one selection across them. Sending a backpack gift calls
 * sendGift by its backpack id and drops it from the second list. A paid gift is first checked
 * against the cached user balance, then charged, and the returned balance is written back to
 * UserLiveData. Normal gifts start a five-second countdown on continueGivingBtnText, and any gift
 * click cancels it. init must run first so the live id is set.
 */
package com.selreria.lib_live.feature.live.gift

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftListViewModel: BaseViewModel() {

    private val mRepository = GiftRepository()
    /**
     * The single selected gift across both lists; its isSelected flag is kept in step with this
     * field so at most one item shows as selected.
     */
    private var lastSelectedGift: Gift? = null

    /**
     * Cancelled before a new countdown starts or on any click, so two countdowns never run
     * together.
     */
    private var countDownJob: Job? = null
    val continueGivingBtnText: MutableLiveData<String> = MutableLiveData<String>()
    val singleGivingBtnText: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * Index 0 holds the full list and index 1 the backpack gifts; onBuy removes sent items from
     * index 1.
     */
    private val mData = mutableListOf<List<Gift>>()
    val gift = MediatorLiveData<List<List<Gift>>>()
    val gifExplain = MutableLiveData<String>()
    private var mLiveId: String? = null

    private fun getGiftList() {
        launch({
            mData.clear()
            // Mutable copies are stored because onBuy casts the backpack list to MutableCollection
            // and removes from it.
            mData.add(mRepository.getGiftList().toMutableList())
            mData.add(mRepository.getAvailableGifts().toMutableList())
            gift.value = mData
        })
    }

    private fun updateContinueGivingText() {
        countDownJob?.cancel()
        countDownJob = viewModelScope.launch {
            // Shows "5", "4" and so on down to "1", one second apart, then switches the single
            // button to the giving text.
            for (seconds in 5 downTo 1) {
                continueGivingBtnText.value = seconds.toString()
                delay(1000)
            }
            singleGivingBtnText.value = ResUtils.string(R.string.lib_live_giving)
        }
    }

    private fun updateSingleGivingText() {
        countDownJob?.cancel()
        singleGivingBtnText.value = ResUtils.string(R.string.lib_live_giving)
    }

    fun getGift(): Gift? {
        // apply returns its receiver, so a null selection is returned unchanged after posting the
        // select-gift toast.
        return lastSelectedGift.apply { if (this == null) toastStrId.value = R.string.lib_live_please_select_gift }
    }

    fun getGiftExplain() {
        launch({
            // A null explain keeps the previous text, and showToast false keeps failures silent.
            mRepository.getGiftExplain()?.let {
                gifExplain.value = it
            }
        }, showToast = false)
    }

    fun init(liveId: String) {
        mLiveId = liveId
        getGiftList()
    }

    fun onClick(item: Gift) {
        //修改礼物选中状态，以及去除上一次的选中
        updateSingleGivingText()
        // Clicking the selected item deselects it; otherwise the previous selection is cleared so
        // only one stays selected.
        if (item.isSelected) {
            item.isSelected = false
            lastSelectedGift = null
        } else {
            item.isSelected = true
            lastSelectedGift?.run { isSelected = false }
            lastSelectedGift = item
        }
        // Re-posts the same list instance so observers rebind and pick up the changed isSelected
        // flags.
        gift.value = mData
    }

    fun onBuy(num: Int = 1) {
        val gift = lastSelectedGift ?: run {
            toastStrId.value = R.string.lib_live_please_select_gift
            return
        }
        // A non-blank backpack_id marks a backpack gift, which is sent without a balance check;
        // num is unused on this path.
        if (gift.backpack_id.isNullOrBlank().not()) {
            //背包礼物
            launch({
                lastSelectedGift?.let {
                    val backpackId = it.backpack_id
                    val liveId = mLiveId
                    // The send is abandoned silently if either id is blank.
                    if (backpackId.isNullOrBlank() || liveId.isNullOrBlank()) return@launch
                    mRepository.sendGift(backpackId, liveId)
                    toastStrId.value = R.string.lib_live_giving_success
                    mData.getOrNull(1)?.let { list ->
                        (list as MutableCollection<Gift?>).remove(it)
                    }
                    // Clears the selection only if the user has not picked another gift while the
                    // request ran.
                    if (lastSelectedGift === it) lastSelectedGift = null
                    this@GiftListViewModel.gift.value = mData
                }
            })

            return
        }
        //充值礼物
        if ((gift.price ?: 0.0) * num > (UserLiveData.getInstance().value?.balance ?: 0.0)) {
            toastStrId.value = R.string.lib_live_lack_of_balance
            return
        }
        // The countdown starts before the charge request returns.
        if (lastSelectedGift?.type == GiftTypeEnum.NORMAL.value()) {
            updateContinueGivingText()
        }
        launch({
            gift.let {
                val result = mRepository.getBalance(mLiveId?:"", it.id ?: "", num)
                val balance = result.balance
                // Only luxury and global gifts show a success toast.
                when (gift.type) {
                    GiftTypeEnum.LUXURY.value() -> {
                        toastStrId.value = R.string.lib_live_giving_success
                    }
                    GiftTypeEnum.GLOBAL.value() -> {
                        toastStrId.value = R.string.lib_live_giving_success
                    }
                }

                UserLiveData.getInstance().value?.run {
                    // Writes the server balance into the shared user object and reassigns it so
                    // observers fire; a null balance becomes 0.0.
                    UserLiveData.getInstance().value = apply { this.balance = balance ?: 0.0 }
                }
            }
        })
    }

    fun onTabSelected() {
        lastSelectedGift?.let { it.isSelected = false }
        lastSelectedGift = null
        // Reassigning the current value forces a rebind so the cleared flag shows.
        gift.value = gift.value
    }
}
