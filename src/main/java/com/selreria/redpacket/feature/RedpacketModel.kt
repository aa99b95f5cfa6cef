/*
 * Keeps a shared cached list of red packets in step with WebSocket push messages, and counts the
 * live-room viewing time that it uploads to the server. Push messages go through startRedpacket or
 * endRedpacket, which change RedpacketListCache.cachedList and then publish it through
 * mRedpacketList. getRedpacketList fills that cache from the repository, and endRedpacket
 * refetches it once it is empty. The viewing counter runs only after init is called with the tag
 * "liveroom", and getSysRedpacketInfo can shorten its countdown. The listener is added when the
 * model is created and removed in onCleared.
 */
package com.selreria.redpacket.feature

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.MessageListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.redpacket.RedpacketListCache
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.redpacket.bean.net.RedpacketReceiveBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RedpacketModel : BaseViewModel() {

    private val mRepository = RedpacketFeatureRepository()

    val mRedpacketList = MutableLiveData<List<RedpacketListBean>>()  //红包列表
    val mRedpacketInfo = MutableLiveData<CommonRedPacketInfo>()  //红包信息
    val mStartRain = MutableLiveData<Boolean>()  //开始下雨动画
    val mRedpacketReceive = MutableLiveData<RedpacketReceiveBean>() //抢红包结果
    val mError = MutableLiveData<Exception>()

    /**
     * These flags are set true by the matching reach or ticker start message and set false by the
     * matching end message; this class only writes them.
     */
    var mTimeShake = false
    var mWatchShake = false
    var mConditionShake = false

    var mLiveId: String? = null
    var mTag: String? = null

    private var uploadViewTimeJob: Job? = null
    /**
     * Counts seconds of viewing: one per loop tick, plus the time each upload request takes.
     * mLastUploadViewTime holds the value of mViewTime at the last successful upload, so the
     * difference between them is the time not yet reported.
     */
    var mViewTime: Double = 0.0
    var mLastUploadViewTime: Double = 0.0

    /**
     * Copies show_page, number_end and show_type onto every cached entry whose type matches,
     * because the loop never breaks. A new entry is appended only when nothing matched and isAdd
     * is true. A null cache or a blank type leaves the cache unchanged, but the LiveData is still
     * refreshed.
     */
    private fun startRedpacket(
        redpacketListBean: RedpacketListBean?,
        isAdd: Boolean = false,
    ) {
        redpacketListBean ?: return
        var isEnd = false
        RedpacketListCache.cachedList?.let { redPacketList ->
            if (!redpacketListBean.type.isNullOrBlank()) {
                redPacketList.forEach {
                    if (redpacketListBean.type == it.type) {
                        isEnd = true
                        it.show_page = redpacketListBean.show_page
                        it.number_end = redpacketListBean.number_end
                        it.show_type = redpacketListBean.show_type
                    }
                }

                if (!isEnd && isAdd) {
                    redPacketList.add(redpacketListBean)
                }
            }
        }
        refreshRedpacketListLD()
    }

    private fun endRedpacket(redpacketListBean: RedpacketListBean?) {
        redpacketListBean ?: return
        var position = -1

        RedpacketListCache.cachedList?.let { redPacketList ->
            if (!redpacketListBean.type.isNullOrBlank()) {
                // position ends as the index of the last match, so only one entry is removed even
                // if several share the type.
                redPacketList.forEachIndexed { index, bean ->
                    if (redpacketListBean.type == bean.type) {
                        position = index
                    }
                }
                if (position in 0 until redPacketList.size) {
                    redPacketList.removeAt(position)
                }
            }
        }
        // A null or empty cache triggers a forced refetch. Otherwise the current list is
        // republished.
        if (RedpacketListCache.cachedList.isNullOrEmpty()) {
            getRedpacketList(true)
        } else {
            refreshRedpacketListLD()
        }
    }

    private fun refreshRedpacketListLD() {
        // viewModelScope runs on the main dispatcher, so setting .value here is allowed even when
        // a WebSocket callback calls this method.
        viewModelScope.launch {
            mRedpacketList.value = RedpacketListCache.cachedList
        }
    }

    private val redpacketListener = object : MessageListener {
        override fun onMessage(text: String) {
            val message = GsonHolder.gson.fromJson(text, RedpacketWSMessage::class.java)
            if (message.action?.contains("red_packet") == true) {
                LogUtils.d("websocket-redpacket-msg=$text")
            }

            // Actions not listed here are ignored.
            when (message.action) {
                "condition_red_packet_start" -> {
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                    startRedpacket(message.data?.msg_body)
                }

                "condition_red_packet_reach" -> {
                    mConditionShake = true
                    refreshRedpacketListLD()
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                }

                "condition_red_packet_end" -> {
                    mConditionShake = false
                    // End messages carry no body that is used here. A bean with only a fixed type
                    // is built so that endRedpacket can find the cached entry.
                    endRedpacket(RedpacketListBean(type = "2"))
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                }

                "view_red_packet_start" -> {
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                    startRedpacket(message.data?.msg_body)
                }

                "view_red_packet_reach" -> {
                    mWatchShake = true
                    refreshRedpacketListLD()
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                }

                "view_red_packet_end" -> {
                    mWatchShake = false
                    endRedpacket(RedpacketListBean(type = "4"))
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                }

                "system_red_packet_add" -> {
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                    startRedpacket(message.data?.msg_body, true)
                }

                "ticker_red_packet_start" -> {
                    // mTimeShake is set before the body is checked, so it stays true even when the
                    // body or show_page is missing.
                    mTimeShake = true

                    val msgBody = message.data?.msg_body ?: return
                    val showPage = msgBody.show_page ?: return
                    // Only a show_page that contains "3" starts the rain and updates the list.
                    // With any other value, only the flag changes.
                    if (showPage.contains("3")) {
                        mStartRain.postValue(true)
                        startRedpacket(message.data?.msg_body)
                    }
                }

                "ticker_red_packet_end" -> {
                    mTimeShake = false
                    endRedpacket(RedpacketListBean(type = "1"))
                    LogUtils.d("websocket-redpacket-content=${message.data?.msg_body}")
                }
            }
        }
    }

    init {
        // This is paired with removeListener in onCleared, so the service stops calling this model
        // once it is cleared.
        WebSocketService.addListener(redpacketListener)
    }

    override fun onCleared() {
        super.onCleared()
        WebSocketService.removeListener(redpacketListener)
    }

    /**
     * -1 means no countdown has been set. Each tick lowers it by one, and it keeps going below
     * zero after reaching 0. getSysRedpacketInfo then treats any negative value as unset.
     */
    var mRedPacketCountdown: Long = -1

    fun init(tag: String?, liveId: String?) {
        mTag = tag
        mLiveId = liveId
        startCountdown()
    }

    fun startCountdown() {
        // Outside the live room, no counting or uploading happens at all.
        if (mTag != "liveroom") {
            return
        }
        // The previous job is cancelled so that repeated calls never run two counters at once.
        uploadViewTimeJob?.cancel()
        // For example, with a countdown of 25 and no earlier upload, tick 25 uploads 25 seconds
        // because the countdown reached exactly 0. The next upload comes once mViewTime is at
        // least 60 above the new mark, around tick 85.
        uploadViewTimeJob = launch(block = {
            delay(1000)
            while (true) {
                mViewTime += 1
                var needUpload = false
                mRedPacketCountdown -= 1
                if (mRedPacketCountdown == 0L) {
                    needUpload = true
                } else if (mViewTime - mLastUploadViewTime >= 60) {
                    needUpload = true
                }
                if (needUpload) {
                    uploadViewTime()
                }
                delay(1000)
            }
        }, showToast = false)
    }

    @Synchronized
    private suspend fun uploadViewTime() {
        mLiveId?.let {
            val viewTime = mViewTime
            val curDuration = viewTime - mLastUploadViewTime
            // If there is nothing new to report, no request is sent.
            if (curDuration <= 0) {
                return
            }
            val start = System.currentTimeMillis()
            try {
                mRepository.acknowledge(
                    it,
                    curDuration.toLong()
                )
                // With viewTime 100 and a 2 s request, the mark becomes 100 while the finally block
                // raises mViewTime to 102, so 2 s count toward the next upload.
                mLastUploadViewTime = viewTime
                LogUtils.i("RedPacketCountdown:$mRedPacketCountdown onUploadViewTime:$curDuration")
            } catch (e: Exception) {
                LogUtils.e(e)
            } finally {
                // The request time is added on success and on failure. After a failure the mark
                // stays where it was, so the 60-second rule still holds and the upload is retried
                // on the next tick.
                mViewTime += (System.currentTimeMillis() - start) / 1000.0
            }
        }
    }

    fun getRedpacketList(needRequire: Boolean = false) {
        // Nothing happens, not even a LiveData update, while no user is logged in. A cached list
        // is reused unless the cache is null or needRequire forces a refetch.
        launch(block = {
            UserLiveData.getInstance().value ?: return@launch
            if (RedpacketListCache.cachedList == null || needRequire) {
                // The list is fetched before the cache is replaced. If the fetch fails, the cache
                // keeps its previous value, so a later call can still refetch.
                val fetched = mRepository.fetchRedPacketList()
                // The cache gets a new ArrayList instance, so lists that were published earlier
                // are not changed by later edits.
                RedpacketListCache.cachedList = ArrayList()
                RedpacketListCache.cachedList?.addAll(fetched)
            }
            mRedpacketList.value = RedpacketListCache.cachedList
        }, showToast = false)
    }

    fun getSysRedpacketInfo(type: String) {
        launch(block = {
            val info = mRepository.fetchSystemInfo(type)
            mRedpacketInfo.value = info.apply {
                // For issue_condition "3" in the live room, issue_target is read as a countdown
                // and the smaller one is kept. For example, with a current countdown of 40, a
                // target of 55 leaves 40 and rewrites issue_target to "40", while a target of 30
                // sets both to 30. A target that is not a number, or not positive, leaves both
                // unchanged.
                if (issue_condition == "3"
                    && mTag == "liveroom"
                ) {
                    LogUtils.i("RedPacketCountdown:$mRedPacketCountdown getInfo:$issue_target")
                    issue_target?.toLongOrNull()?.let { countdown ->
                        if (countdown > 0L) {
                            if (mRedPacketCountdown < 0L) {
                                mRedPacketCountdown = countdown
                            } else if (mRedPacketCountdown > countdown) {
                                mRedPacketCountdown = countdown
                            }
                            issue_target = mRedPacketCountdown.toString()
                        }
                        LogUtils.i("RedPacketCountdown:$mRedPacketCountdown countdown:$countdown")
                    }
                }
            }
        }, showLoading = true)
    }

    fun commandReceive(live_room_id: String) {
        launch(block = {
            val receiveBean = mRepository.receiveCommandPacket(live_room_id)
            mRedpacketReceive.value = receiveBean
            // 领取成功后需要通知钱包中心更新余额
            if(!receiveBean.balance.isNullOrBlank()){
                // The same user object is set again after its balance changes, so UserLiveData
                // observers are notified.
                UserLiveData.getInstance().value?.let { user->
                    user.balance=receiveBean.balance.toDoubleOrZero()
                    UserLiveData.getInstance().value=user
                }
            }
        }, onErrorHandler = {
            mError.value = it
        }, showToast = false, showLoading = false)
    }

    /**
     * A null extra is sent as an empty string. Unlike commandReceive, this method sets the result
     * with postValue, and failures go to mError without a toast or a loading view.
     */
    fun systemReceive(type: String, live_room_id: String = "", extra: String?) {
        launch(block = {
            val receiveBean =
                mRepository.receiveSystemPacket(type, live_room_id, extra.orEmpty())
            mRedpacketReceive.postValue(receiveBean)
            // 领取成功后需要通知钱包中心更新余额
            if(!receiveBean.balance.isNullOrBlank()){
                UserLiveData.getInstance().value?.let { user->
                    user.balance=receiveBean.balance.toDoubleOrZero()
                    UserLiveData.getInstance().value=user
                }
            }
        }, onErrorHandler = {
            mError.value = it
        }, showToast = false, showLoading = false)
    }
}
