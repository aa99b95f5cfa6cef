/*
 * Backs the "mine" screen with three jobs: a WebSocket listener, a cached anchor-recruit text, and
 * a throttled balance refresh. The listener is registered at construction and removed in
 * `onCleared`, so its lifetime matches the ViewModel. It raises `newSysMsg` when a new system
 * message arrives. The recruit text is fetched once and then reused. Balance refreshes within ten
 * seconds of the last successful one are skipped.
 */
package com.selreria.main.feature.main.mine

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.gson.GsonHolder
import com.selreria.common.service.MessageListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MineViewModel : BaseViewModel() {
    private val mRepository = AppConfigLoader()

    /**
     * Starts at zero, so the first refresh is never throttled.
     */
    private var lastUpdateBalanceTime: Long = 0
    /**
     * Stays null or empty until a fetch returns text, so an empty response is fetched again next
     * time.
     */
    private var mAnchorRecruit: String? = null

    val updateBalanceCompleted: MutableLiveData<Boolean> = MutableLiveData()
    val newSysMsg = MutableLiveData<Boolean>()

    private val msgListener = object : MessageListener {
        // Only the new-system-message action is handled, and other actions are ignored;
        // `postValue` can be called from any thread.
        override fun onMessage(text: String) {
            Log.d("websocket-WSListener", "msg=$text")
            val msg = GsonHolder.gson.fromJson(text, BaseWSMessage::class.java)
            when (msg.action) {
                MessageActionEnum.NEW_SYS_MESSAGE.value() -> {
                    newSysMsg.postValue(true)
                }
            }
        }
    }

    init {
        WebSocketService.addListener(msgListener)
    }

    fun getAnchorRecruit() {
        // A toast is shown on failure, and the rich-text page opens only after the text is
        // available.
        launch(block = {
            if (mAnchorRecruit.isNullOrEmpty()) {
                mAnchorRecruit = ApiService.getApi().getAnchorRecruit().apiData()
            }
            RouteNavigator.openRichText(
                ResUtils.string(R.string.main_recruiting_anchor),
                mAnchorRecruit
            )
        }, showToast = true)
    }

    override fun onCleared() {
        super.onCleared()
        WebSocketService.removeListener(msgListener)
    }

    fun updateBalance() {
        // Example: a successful refresh at time t blocks calls at t+4s, but a call at t+11s
        // refreshes again.
        launch(block = {
            val current = System.currentTimeMillis()
            if (current - lastUpdateBalanceTime < 10 * 1000) {//10秒内不能重复刷新
                updateBalanceCompleted.postValue(true)
                return@launch
            }
            mRepository.updateBalance()
            lastUpdateBalanceTime = System.currentTimeMillis()
        }, onFinally = {
            updateBalanceCompleted.postValue(true)
        }, showToast = false)
    }

    fun updateUserInfo() {
        launch(
            block = {
                doUpdateUserInfo()
            },
            showToast = false
        )
    }

}
