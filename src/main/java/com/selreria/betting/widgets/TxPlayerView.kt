/*
 * Wraps a video player in a view with loading and failure overlays and a control bar that a tap
 * shows or hides. A caller passes a page url to playVideoLive, which stops any current stream,
 * shows the loading pane, builds a fresh player and plays the address held in the page url's url
 * query parameter. Player events then switch the overlay, and the failure pane or refresh icon
 * replays the stored page url.
 */
package com.selreria.betting.widgets

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.betting.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants.PLAY_ERR_NET_DISCONNECT
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_CONNECT_SUCC
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_BEGIN
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_LOADING
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_PROGRESS
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN
import com.tencent.rtmp.TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_view_txplayer.view.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class TxPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr),
    LifecycleObserver,
    ITXLivePlayListener {
    // A new instance is made by each initPlayer call, and this stays null until the first
    // playVideoLive.
    private var mPlayer: TXLivePlayer? = null
    private var mHideCallback: ((Boolean) -> Unit)? = null
    // Holds the full page url of the last playVideoLive call, not the stream address, and retry
    // plays it again.
    private var mUrl = ""
    private var mSwitchCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.betting_view_txplayer, this)
    }

    // Sets the click handlers and builds a new player bound to txVideoView, with cache time
    // adjusting automatically between 1.0 and 5.0.
    private fun initPlayer(referer: String) {
        var root: ConstraintLayout
        root = findViewById(R.id.playerRoot)
        root.clickWithTrigger {
            // The callback gets the bar's state before the toggle, so true means the bar is about
            // to hide; the back icon is shown and hidden together with the bar.
            mHideCallback?.invoke(layoutPlayerBar.visibility == View.VISIBLE)
            if (layoutPlayerBar.visibility == View.VISIBLE) {
                ivTxPlayerBack.visibility = View.GONE
                layoutPlayerBar.visibility = View.GONE
            } else {
                ivTxPlayerBack.visibility = View.VISIBLE
                layoutPlayerBar.visibility = View.VISIBLE
            }
        }

        // Back hides this whole view and stops the stream.
        ivTxPlayerBack.clickWithTrigger {
            visibility = View.GONE
            stopPlay()
        }

        layoutLoadFailed.clickWithTrigger { retry() }

        ivPlayerRefresh.clickWithTrigger { retry() }

        tvVideoRoute.clickWithTrigger {
            mSwitchCallback?.invoke()
        }

        mPlayer = TXLivePlayer(context)
        mPlayer?.setPlayerView(txVideoView)
        mPlayer?.setPlayListener(this)

        val mPlayConfig = TXLivePlayConfig()
        mPlayConfig.setAutoAdjustCacheTime(true)
        mPlayConfig.setMinAutoAdjustCacheTime(1.0f)
        mPlayConfig.setMaxAutoAdjustCacheTime(5.0f)
        // The full page url is sent as the referer header of the stream request
        val headers = mutableMapOf<String, String>()
        Log.d("TxPlayerView", "referer=$referer")
        headers["referer"] = referer
        mPlayConfig.setHeaders(headers)
        mPlayer?.setConfig(mPlayConfig)
    }

    // onFailed, onLoading and onStartPlay each set all four status views, so only one state shows
    // and the bar is visible only while playing.
    private fun onFailed() {
        incStatus.visibility = View.VISIBLE
        tvLiveLoading.visibility = View.GONE
        layoutLoadFailed.visibility = View.VISIBLE
        layoutPlayerBar.visibility = View.GONE
    }

    private fun onLoading() {
        incStatus.visibility = View.VISIBLE
        tvLiveLoading.visibility = View.VISIBLE
        layoutLoadFailed.visibility = View.GONE
        layoutPlayerBar.visibility = View.GONE
    }

    private fun onStartPlay() {
        incStatus.visibility = View.GONE
        tvLiveLoading.visibility = View.GONE
        layoutLoadFailed.visibility = View.GONE
        layoutPlayerBar.visibility = View.VISIBLE
    }

    // Picks the player's play type from the stream extension; -1 when it is not supported
    private fun playType(url: String?): Int {
        return when {
            url?.contains(".flv", ignoreCase = true) == true -> 2
            url?.contains(".m3u8", ignoreCase = true) == true -> TXLivePlayer.PLAY_TYPE_VOD_HLS
            url?.contains(".mp4", ignoreCase = true) == true -> TXLivePlayer.PLAY_TYPE_VOD_MP4
            else -> -1
        }
    }

    private fun retry() {
        playVideoLive(mUrl)
    }

    // This also runs when a lifecycle this view observes reaches ON_DESTROY, and passing true
    // clears the last frame.
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun stopPlay() {
        Log.d("TxPlayerView", "stopPlay")
        mPlayer?.stopPlay(true)
    }

    // Only PLAY_BEGIN and NET_DISCONNECT change the overlay; every other event just logs.
    override fun onPlayEvent(event: Int, param: Bundle?) {
        when (event) {
            PLAY_EVT_PLAY_PROGRESS -> {
                param?.getInt("EVT_PLAY_PROGRESS_MS")
            }
            PLAY_ERR_NET_DISCONNECT -> {
                onFailed()
                Log.d("TxPlayerView", "网络断开，拉流失败")
            }
            PLAY_EVT_CONNECT_SUCC -> {
                Log.d("TxPlayerView", "已经连接服务器")
            }
            PLAY_EVT_PLAY_BEGIN -> {
                onStartPlay()
                Log.d("TxPlayerView", "视频播放开始，如果您自己做 loading，会需要它")
            }
            PLAY_EVT_RTMP_STREAM_BEGIN -> Log.d("TxPlayerView", "已经连接服务器，开始拉流（仅播放 RTMP 地址时会抛送）")

            PLAY_EVT_PLAY_LOADING -> {
                Log.d("TxPlayerView", "视频播放进入缓冲状态，缓冲结束之后会有 PLAY_BEGIN 事件")
            }
            else -> {
                Log.d("TxPlayerView", "onPlayEvent:$event")
            }
        }
    }

    override fun onNetStatus(status: Bundle?) {
    }

    fun playVideoLive(url: String) {
        // This must run before initPlayer, because afterwards mPlayer points at the new instance
        // and the old stream could no longer be stopped.
        stopPlay()
        onLoading()
        mUrl = url
        initPlayer(url)
        val urlParse = Uri.parse(url)
        val subUrl = urlParse.getQueryParameter("url")
        Log.d("TxPlayerView", "subUrl=$subUrl")
        val playType = playType(subUrl)
        Log.d("TxPlayerView", "playType=$playType")
        mPlayer?.setRenderMode(RENDER_MODE_FULL_FILL_SCREEN)
        // With an unsupported or missing stream address nothing starts, so the loading pane set
        // above stays on screen.
        if (playType != -1) {
            mPlayer?.startPlay(subUrl, playType)
        }
    }

    fun setLineText(lineName: String?) {
        tvVideoRoute.text = lineName
    }

    // This callback runs on each tap of the player area, before the bar toggles.
    fun setHideCallback(hideCallback: ((Boolean) -> Unit)) {
        mHideCallback = hideCallback
    }

    fun setSwitchCallback(switchCallback: (() -> Unit)) {
        mSwitchCallback = switchCallback
    }
}
