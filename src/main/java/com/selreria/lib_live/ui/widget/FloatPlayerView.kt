/*
 * Plays a room's live stream in a draggable overlay window that sits above other apps, using a
 * Tencent player, and listens to the room's WebSocket events. startFloating records the room
 * state, binds the player to the inflated pip view and starts playback. It adds the view to the
 * WindowManager if it is not already attached, and starts a billing loop that charges once a
 * minute for timed rooms. WebSocket callbacks are posted to the main thread, where they switch the
 * stream, stop it, or call dismiss, which tears down the timer, listener, player and window.
 * Resolution events resize the window, and FloatingOnTouchListener drags it or treats a still
 * touch as a tap that reopens the room.
 */
package com.selreria.lib_live.ui.widget

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.LiveChangePull
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.data.enums.ScreenTypeEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LiveDesUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.player.LiveEnterRepository
import com.selreria.lib_live.feature.live.player.LivePlayerController
import com.selreria.lib_live.feature.live.room.LiveRoomWsListener
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class FloatPlayerView(private val context: Context) : LiveRoomWsListener(),
    ITXLivePlayListener {
    /**
     * Created on first use; registers this class for play events and sets an adaptive cache
     * between 1 and 5 seconds. playWithReferer later replaces this config with one that also
     * carries a header.
     */
    private val player by lazy {
        LivePlayerController(context).apply {
            setPlayListener(this@FloatPlayerView)
            applyConfig(TXLivePlayConfig().apply {
                setAutoAdjustCacheTime(true)
                setMinAutoAdjustCacheTime(1f)
                setMaxAutoAdjustCacheTime(5f)
            })
        }
    }
    /**
     * Null if the cast fails; each use below is null-safe, so in that case the window is simply
     * never shown or moved.
     */
    private val windowManager by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }
    private var playJob: Job? = null
    private var screenType: ScreenTypeEnum? = null
    private var playerPaused = false
    private var pushType: LivePushTypeEnum? = null
    private var roomType: RoomTypeEnum? = null
    /**
     * Last resolution reported by PLAY_EVT_CHANGE_RESOLUTION. It stays 0 until then, which makes
     * updateLayoutParams fall back to a fixed aspect.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Intent started when the window is tapped; when null, taps do nothing.
     */
    private var openIntent: Intent? = null
    /**
     * Guards dismiss so its teardown runs once per startFloating.
     */
    private var floating = false
    /**
     * Shared with FloatingOnTouchListener, so drags and resizes edit the same object. With
     * END|BOTTOM gravity, x and y are offsets from the right and bottom edges (14dp and 72dp). The
     * two flags let touches outside the window reach apps behind it, and FLAG_SECURE keeps the
     * window out of screenshots and recordings.
     */
    private val layoutParams = WindowManager.LayoutParams().apply {
        type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        format = PixelFormat.RGBA_8888
        gravity = Gravity.END or Gravity.BOTTOM
        x = SmartUtil.dp2px(14f)
        y = SmartUtil.dp2px(72f)
        flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_SECURE
    }
    private var roomId: String? = null
    private var playUrl = ""
    /**
     * True while floating; cleared on a tap-to-reopen or by parseChatMessage, so dismiss reports
     * to reportLiveEnter only when the window closes without reopening the room.
     */
    private var resumeOnStop = true

    /**
     * Inflated with the application context and no parent, because it lives in its own overlay
     * window rather than inside an activity.
     */
    private val pipView by lazy {
        LayoutInflater.from(context.applicationContext)
            .inflate(R.layout.lib_live_layout_pip_window, null, false).apply {
                setOnTouchListener(
                    FloatingOnTouchListener(
                        layoutParams = this@FloatPlayerView.layoutParams,
                        windowManager = windowManager,
                        onClicked = onClicked@{
                            // resumeOnStop is cleared first so that a later dismiss skips the
                            // report. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                            // context that may not be an activity.
                            openIntent?.let {
                                resumeOnStop = false
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(it)
                            }
                        },
                    )
                )
                findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
                    dismiss()
                }
                // Swaps the window's width and height and turns the inner root another 90 degrees,
                // so a 540x300 window becomes 300x540. The rotation accumulates: 90, 180, 270,
                // 360.
                findViewById<ImageView>(R.id.ivRotate).clickWithTrigger {
                    try {
                        val windowParams = this@FloatPlayerView.layoutParams
                        val tmp = windowParams.width
                        windowParams.width = windowParams.height
                        windowParams.height = tmp
                        val flRoot = findViewById<FrameLayout>(R.id.flRoot)
                        flRoot.rotation = flRoot.rotation + 90
                        windowManager?.updateViewLayout(this, windowParams)

                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }
    }

    /**
     * 开始悬浮播放
     */
    @Synchronized
    fun startFloating(
        intent: Intent?,
        url: String,
        roomId: String?,
        pushType: Int,
        screenType: Int,
        roomType: Int,
    ) {
        // This can run while already floating; the stream and room then switch without re-adding
        // the view. Any exception is logged and ends the call at that step.
        try {
            floating = true
            resumeOnStop = true
            // Billing for the previous timed room stops only when the room id changes;
            // startTimingBilling also cancels any old loop before starting a new one.
            if (!this.roomId.isNullOrBlank() && this.roomId != roomId && this.roomType == RoomTypeEnum.TIMING) {
                cancelTimer()  // 切换到其他房间时停止之前的计时计费
            }
            this.roomType = RoomTypeEnum.valueOf(roomType)
            this.roomId = roomId
            openIntent = intent
            this.playUrl = url
            this.pushType = LivePushTypeEnum.valueOf(pushType)
            this.screenType = ScreenTypeEnum.valueOf(screenType)
            val videoView = pipView.findViewById<TXCloudVideoView>(R.id.video_view)
            player.setPlayerView(videoView)
            startPlayer()
            // Adding an attached view again would throw, so the window is sized and added only
            // once. Sizing first lets the initial size follow screenType.
            if (pipView.parent == null) {
                updateLayoutParams()
                windowManager?.addView(pipView, layoutParams)
            }
            if (this.roomType == RoomTypeEnum.TIMING) {
                startTimingBilling(this.roomId)
            }
            WebSocketService.addListener(this)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * An unpaid ticket room (pay != 1) and a timing room both stop the stream, and a normal room
     * restarts it. Storing the new roomType also ends a running billing loop at its next check,
     * because the loop condition reads this field.
     */
    override fun onRoomTypeChanged(liveRoomType: LiveRoomType) {
        postToMainThread {
            if (liveRoomType.type == RoomTypeEnum.TICKET.value() && liveRoomType.pay != 1) {
                setPlayerPaused(true)
                roomType = RoomTypeEnum.valueOf(liveRoomType.type)
                return@postToMainThread
            }
            if (liveRoomType.type == RoomTypeEnum.TIMING.value()) {
                setPlayerPaused(true)
            } else if (liveRoomType.type == RoomTypeEnum.NORMAL.value()) {
                startPlayer()
            }
            roomType = RoomTypeEnum.valueOf(liveRoomType.type)
        }
    }

    override fun onLiveClosed(liveClose: LiveCloseMessage) {
        postToMainThread {
            Toaster.show(R.string.lib_live_anchor_offline)
            dismiss()
        }
    }

    /**
     * The JSON is parsed on the calling thread and acted on in the main thread. Only a pull-URL
     * change is handled; the new URL goes through startPlayer, so it is decrypted or
     * referer-wrapped the same way as the first one.
     */
    override fun onMessage(text: String) {
        super.onMessage(text)
        val baseWSMessage = GsonHolder.gson.fromJson(text, BaseWSMessage::class.java)
        postToMainThread {
            if (baseWSMessage.action == MessageActionEnum.SOCKET_CHANGE_PULL_URL.value()) {
                LogUtils.i("FloatPlayerView WSListener-switch-观众切拉流->$text")
                val baseWSData =
                    GsonHolder.gson.fromJson(text, LiveChangePull::class.java).data
                baseWSData?.msg_body?.let { changePull ->
                    playUrl = changePull.pull_url
                    startPlayer()
                }
            }
        }
    }

    override fun onSuperBan(message: LiveCloseMessage?) {
        postToMainThread {
            Toaster.show(R.string.lib_live_anchor_offline)
            dismiss()
        }
    }

    override fun onSuperClose(message: LiveCloseMessage?) {
        postToMainThread {
            Toaster.show(R.string.lib_live_anchor_offline)
            dismiss()
        }
    }

    override fun onUserForbidden() {
        postToMainThread {
            dismiss()
        }
    }

    /**
     * Dismisses only when the kicked show_id equals the current user's show_id.
     */
    override fun onKick(chat: ChatMessage) {
        postToMainThread {
            if ((if (chat.data != null && chat.data?.msg_body != null) chat.data?.msg_body?.show_id else null) ==
                UserLiveData.getInstance().value?.show_id
            ) {
                Toaster.show(R.string.lib_live_kick_out_live_room)
                dismiss()
            }
        }
    }

    /**
     * Synchronized on the same monitor as startFloating. floating is cleared before the steps run,
     * so if one step throws, the later steps are skipped and a second call does nothing.
     */
    fun dismiss() {
        synchronized(this) {
            try {
                if (floating) {
                    floating = false
                    if (resumeOnStop) parseChatMessage(roomId)
                    cancelTimer()
                    WebSocketService.removeListener(this)
                    player.stopPlay(true)
                    windowManager?.removeView(pipView)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Because pipView is lazy, calling this before any startFloating inflates the view only to
     * destroy it.
     */
    fun release() {
        dismiss()
        val videoView = pipView.findViewById<TXCloudVideoView>(R.id.video_view)
        videoView.onDestroy()
    }

    override fun onPlayEvent(event: Int, param: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                //提示错误
                LogUtils.i("网络断开，拉流失败")
                Toaster.show(R.string.lib_live_play_failed)
            }

            TXLiveConstants.PLAY_EVT_CONNECT_SUCC -> {
                LogUtils.i("已经连接服务器")
            }

            TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN -> {
                LogUtils.i("已经连接服务器，开始拉流（仅播放 RTMP 地址时会抛送）")
            }

            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                LogUtils.i("视频播放开始，如果您自己做 loading，会需要它 ")
            }

            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                LogUtils.i("视频播放进入缓冲状态，缓冲结束之后会有 PLAY_BEGIN 事件")
            }

            //直播和点播时间
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                val progress = param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS) ?: 0
                val duration = param?.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS) ?: 0
                if (duration == progress && progress > 0) {
                    if (getStreamType(playUrl) == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
                        // 循环播放
                        resetPlayer()
                    }
                }
            }

            // EVT_PARAM1 and EVT_PARAM2 carry the video's width and height; the window is then
            // resized to the new aspect.
            TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {
                LogUtils.i("获取视频分辨率:" + param?.getInt("EVT_PARAM1") + "," + param?.getInt("EVT_PARAM2"))
                param?.let { videoWidth = it.getInt("EVT_PARAM1") }
                param?.let { videoHeight = it.getInt("EVT_PARAM2") }
                updatePipLayout()
            }

            else -> {
                LogUtils.i("onPlayEvent:$event")
            }
        }
    }

    override fun onNetStatus(status: Bundle?) {}

    /**
     * Portrait takes a third of each screen dimension, e.g. 1080x2340 gives 360x780. Otherwise the
     * width is half the screen and the height follows the video aspect: a 1920x1080 video gives
     * 540x303. A result taller than a third of the screen is capped, with the width scaled down: a
     * 720x1280 video gives 960 tall, which becomes 438x780. With no size known yet, it uses 5/9 of
     * the width, i.e. 540x300.
     */
    private fun updateLayoutParams() {
        if (screenType == ScreenTypeEnum.PORTRAIT) {
            layoutParams.width = ScreenUtils.getScreenWidth() / 3
            layoutParams.height = ScreenUtils.getScreenHeight() / 3
        } else {
            var videoRenderWidth: Int = ScreenUtils.getScreenWidth() / 2
            if (videoWidth > 0 && videoHeight > 0) {
                var videoRenderHeight: Int =
                    (videoHeight.toFloat() / videoWidth * videoRenderWidth).toInt()
                if (videoRenderHeight > ScreenUtils.getScreenHeight() / 3) {
                    videoRenderWidth =
                        (videoRenderWidth.toFloat() / videoRenderHeight * ScreenUtils.getScreenHeight() / 3).toInt()
                    videoRenderHeight = ScreenUtils.getScreenHeight() / 3
                }
                layoutParams.width = videoRenderWidth
                layoutParams.height = videoRenderHeight
            } else {
                layoutParams.width = videoRenderWidth
                layoutParams.height = (videoRenderWidth * 0.5555556f).toInt()
            }
        }
        // The inner root is given the same size so the content fills the window.
        pipView.findViewById<FrameLayout>(R.id.flRoot)?.let {
            (it.layoutParams as FrameLayout.LayoutParams).run {
                width = layoutParams.width
                height = layoutParams.height
                it.layoutParams = this
            }
        }
    }

    /**
     * Runs from the billing loop's IO coroutine. It copies the balance into the current user and
     * republishes it, and does nothing when there is no user or no balance.
     */
    private fun updateBalance(balance: Balance) {
        val user = UserLiveData.getInstance().value
        if (user != null && balance.balance != null) {
            user.balance = balance.balance!!.toDouble()
            UserLiveData.getInstance().value = user
        }
    }

    /**
     * The block runs later on the main thread, so a callback can run after dismiss has already
     * closed the window.
     */
    private fun postToMainThread(block: Runnable) {
        val handler = Handler(Looper.getMainLooper())
        handler.post(block)
    }

    /**
     * A URL without a scheme is treated as relative: "live/a.flv" becomes the public base URL +
     * "/live/a.flv". The current stream is stopped and recycled before the new one starts.
     */
    private fun startPlayback(playUrl: String, screenType: ScreenTypeEnum?) {
        var url = playUrl
        if (Uri.parse(playUrl).scheme.isNullOrEmpty()) {
            url = AppConfigHolder.domainConfig.getPublicUrl() + "/" + playUrl
        }
        this.screenType = screenType
        val playType = getStreamType(url)
        player.setRenderMode(getOrientationCode())
        if (playType != -1) {
            setPlayerPaused(true)
            playerPaused = false
            player.startPlay(url, playType)
        }
    }

    private fun setPlayerPaused(recycle: Boolean) {
        playerPaused = true
        player.stopPlay(recycle)
    }

    /**
     * The configured stream is the wrapper URL's "url" query parameter, and the wrapper URL itself
     * is sent as the referer header. A missing parameter becomes "", which startPlayback turns
     * into the base URL followed by "/".
     */
    private fun playWithReferer(playUrl: String, screenType: ScreenTypeEnum?) {
        player.applyConfig(TXLivePlayConfig().apply {
            setAutoAdjustCacheTime(true)
            setMinAutoAdjustCacheTime(1f)
            setMaxAutoAdjustCacheTime(5f)
            setHeaders(mutableMapOf<String, String>().apply { put("referer", playUrl) })
        })
        val realUrl = Uri.parse(playUrl).getQueryParameter("url")
        startPlayback(realUrl ?: "", screenType)
    }

    /**
     * Clearing resumeOnStop makes a second dismiss skip this call. The report runs in GlobalScope
     * on IO, so it outlives the window; a null roomId does nothing, and failures are only logged.
     */
    private fun parseChatMessage(roomId: String?) {
        resumeOnStop = false
        GlobalScope.launch(Dispatchers.IO) {
            try {
                roomId?.let {
                    val liveEnterRepository = LiveEnterRepository()
                    liveEnterRepository.reportLiveEnter(it)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Each pass waits 60 seconds and then calls buyTicket, so the first charge comes one minute
     * after start. The loop continues while roomType is TIMING.
     */
    private fun startTimingBilling(roomId: String?) {
        cancelTimer()
        roomId?.let {
            playJob = GlobalScope.launch(Dispatchers.IO) {
                while (roomType == RoomTypeEnum.TIMING) {
                    try {
                        delay(60 * 1000)
                        val apiResponse = ApiService.getApi().buyTicket(it)
                        val balance = apiResponse.apiData() as Balance
                        updateBalance(balance)
                    } catch (e: Exception) {
                        // kotlinx cancellation is this same exception type, so cancelTimer just
                        // logs and exits. Any other failure, such as a network error or an
                        // unexpected response type, closes the window and shows the message.
                        if (e !is CancellationException) {
                            postToMainThread {
                                dismiss()
                                Toaster.show(e.message)
                            }
                        }
                        LogUtils.e(e)
                        break
                    }
                }
            }
        }
    }

    private fun getStreamType(playUrl: String): Int {
        return when {
            playUrl.contains(".m3u8", ignoreCase = true) -> TXLivePlayer.PLAY_TYPE_VOD_HLS
            playUrl.contains(".flv", ignoreCase = true) -> TXLivePlayer.PLAY_TYPE_LIVE_FLV

            playUrl.startsWith("rtmp", ignoreCase = true) -> TXLivePlayer.PLAY_TYPE_LIVE_RTMP
            playUrl.contains(".mp4", ignoreCase = true) -> TXLivePlayer.PLAY_TYPE_VOD_MP4

            else -> TXLivePlayer.PLAY_TYPE_VOD_MP4
        }
    }

    /**
     * Only an active job is cancelled; playJob keeps its finished reference afterwards.
     */
    private fun cancelTimer() {
        try {
            if (playJob?.isActive == true) {
                playJob?.cancel()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun resetPlayer() {
        player.seek(0)
        player.resume()
    }

    /**
     * Match-live URLs go to the referer path as they are; all other URLs are decrypted by
     * LiveDesUtil first.
     */
    private fun startPlayer() {
        if (pushType == LivePushTypeEnum.MATCH_LIVE) {
            playWithReferer(playUrl, screenType)
        } else {
            startPlayback(LiveDesUtil.decryptUrl(playUrl), screenType)
        }
    }

    /**
     * Landscape keeps the whole frame with its aspect ratio; other modes fill the view and crop.
     */
    private fun getOrientationCode() =
        if (screenType == ScreenTypeEnum.LANDSCAPE) TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION else TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN


    /**
     * updateViewLayout throws when the view is not attached, e.g. for a resolution event after
     * dismiss; that exception is logged here.
     */
    private fun updatePipLayout() {
        try {
            updateLayoutParams()
            windowManager?.updateViewLayout(pipView, layoutParams)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * dx is last minus current because the window is anchored bottom-end, so x and y grow leftward
     * and upward: moving the finger 10px right lowers x by 10. Positions are clamped to a margin
     * from every edge. With a 1080px-wide screen, a 540px window and a 42px margin, x stays within
     * 42..498.
     */
    class FloatingOnTouchListener(
        private val layoutParams: WindowManager.LayoutParams,
        private val windowManager: WindowManager?,
        private val onClicked: () -> Unit,
    ) : View.OnTouchListener {
        private var lastRawX = 0f
        private var lastRawY = 0f
        private var moved = false

        private val margin = SmartUtil.dp2px(14f)
        /**
         * Screen size is read once when the listener is built and is not refreshed later.
         */
        private val screenWidth = ScreenUtils.getScreenWidth()
        private val screenHeight = ScreenUtils.getScreenHeight()

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event ?: return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    moved = false
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.rawX
                    val currentY = event.rawY
                    val dx = lastRawX - currentX
                    val dy = lastRawY - currentY
                    // A step of more than 3px on either axis in a single event turns the gesture
                    // into a drag, so no click fires on release.
                    if (abs(dx) > 3f || abs(dy) > 3f) {
                        moved = true
                    }
                    lastRawX = currentX
                    lastRawY = currentY
                    val newX = (layoutParams.x + dx).toInt()
                    val newY = (layoutParams.y + dy).toInt()
                    layoutParams.x = when {
                        newX < margin -> margin
                        newX > screenWidth - margin - layoutParams.width -> screenWidth - margin - layoutParams.width
                        else -> newX
                    }
                    layoutParams.y = when {
                        newY < margin -> margin
                        newY > screenHeight - margin - layoutParams.height -> screenHeight - margin - layoutParams.height
                        else -> newY
                    }
                    windowManager?.updateViewLayout(v, layoutParams)
                }

                MotionEvent.ACTION_UP -> {
                    if (!moved) onClicked()
                    moved = false
                }
            }
            // Returning false lets the view's own onTouchEvent also receive each event.
            return false
        }
    }
}
