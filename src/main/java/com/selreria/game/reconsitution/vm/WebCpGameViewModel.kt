/*
 * Routes web socket game events to observers of one game. The listener joins WebSocketService when
 * the view model is built and leaves in onCleared; each message is parsed as a BetWSEvent, matched
 * against the game type set by init, and passed on as raw JSON to the LiveData chosen by its
 * action.
 */
package com.selreria.game.reconsitution.vm

import com.selreria.common.base.BaseH5ViewModel
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.common.service.MessageListener
import com.selreria.common.service.WebSocketService
import com.selreria.game.bean.bet.BetWSEvent
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class WebCpGameViewModel : BaseH5ViewModel() {

    /**
     * Only messages whose body game equals this value reach the LiveData below.
     */
    var mGameType: String = ""
    var mLiveId: String? = null

    val doAward = EnhanceMutableLiveData<String>()

    val onLockAward = EnhanceMutableLiveData<String>()
    val onDoOrder = EnhanceMutableLiveData<String>()

    private val mWsListener: MessageListener =
        object : MessageListener {
            private val gson = GsonHolder.gson
            override fun onMessage(msg: String) {
                gson.fromJson(msg, BetWSEvent::class.java).let {
                    val action = it.action
                    // Messages without data or msg_body are dropped silently, as are actions other
                    // than the three handled here.
                    it.data?.msg_body?.let { body ->
                        if (mGameType == body.game) {
                            if (action == MessageActionEnum.GAME_DO_AWARD.value()) {
                                // postValue lets this run from any thread; observers get the raw
                                // message and must parse it themselves.
                                doAward.postValue(msg)
                            } else if (action == MessageActionEnum.GAME_LOCK_AWARD.value()) {
                                onLockAward.postValue(msg)
                            } else if (action == MessageActionEnum.GAME_DO_ORDER.value()) {
                                onDoOrder.postValue(msg)
                            }
                        }
                    }
                }

            }
        }

    init {
        WebSocketService.addListener(mWsListener)
    }

    fun init(gameType: String, liveId: String? = null) {
        mGameType = gameType
        mLiveId = liveId
    }


    override fun onCleared() {
        WebSocketService.removeListener(mWsListener)
    }


}
