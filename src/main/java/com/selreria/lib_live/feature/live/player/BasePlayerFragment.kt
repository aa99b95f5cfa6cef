/*
 * Wraps a Tencent live player controller in an abstract fragment; subclasses supply the video
 * view, an optional orientation button and a progress callback. initView must run first, since it
 * creates mPlayer, which the lifecycle hooks and every play helper use. play resolves a relative
 * address against the public domain, stores the address, screen type, start time and video type,
 * picks a play type from the URL, stops any earlier stream and starts the new one. Player events
 * come back through onPlayEvent, which retries after network loss, records the resolution, shows
 * the orientation button once playback begins and replays finished MP4s.
 */
package com.selreria.lib_live.feature.live.player

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.ScreenTypeEnum
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLiveConstants.EVT_PARAM1
import com.tencent.rtmp.TXLiveConstants.EVT_PARAM2
import com.tencent.rtmp.TXLiveConstants.EVT_PLAY_DURATION_MS
import com.tencent.rtmp.TXLiveConstants.EVT_PLAY_PROGRESS_MS
import com.tencent.rtmp.TXLiveConstants.PLAY_ERR_NET_DISCONNECT
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_CONNECT_SUCC
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_BEGIN
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_LOADING
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_PROGRESS
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer.PLAY_TYPE_LIVE_FLV
import com.tencent.rtmp.TXLivePlayer.PLAY_TYPE_LIVE_RTMP
import com.tencent.rtmp.TXLivePlayer.PLAY_TYPE_VOD_HLS
import com.tencent.rtmp.TXLivePlayer.PLAY_TYPE_VOD_MP4
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.delay

/**
 * 播放器基础 Fragment：封装腾讯播放器的播放、暂停、断线重连以及方向按钮的显示
 */
abstract class BasePlayerFragment<VM : BaseViewModel> : BaseVMFragment<VM>(),
    ITXLivePlayListener {

    private val TAG = "BasePlayerFragment -> "

    /**
     * Full address last passed to the player, with the domain prefix already applied; the
     * reconnect and end-of-playback checks reuse it.
     */
    private var mUrl: String = ""

    private lateinit var mPlayer: LivePlayerController

    private var mVideoType: Int? = null

    /**
     * Kept with mScreenType and mVideoType so that a reconnect restarts with the same arguments.
     */
    private var mStartTime: Float = 0f

    private var mScreenType: ScreenTypeEnum? = null

    /**
     * Counts reconnect attempts after network loss; PLAY_EVT_PLAY_BEGIN resets it to 0, and once
     * it reaches 5 no retry runs and a toast is shown instead.
     */
    private var mReconnectionCount = 0

    /**
     * True from stopPlay until the next play call starts a stream; onResume reads it so that a
     * stopped stream is not resumed.
     */
    private var mIsStopPlay = false

    /**
     * Null until the first resolution-change event; the accessors below report null as 0.
     */
    private var mVideoResolutionWidth: Int? = null
    private var mVideoResolutionHeight: Int? = null

    //是否是小窗口模式
    protected var isSmallScreenPlay: Boolean = false

    abstract fun videoView(): TXCloudVideoView

    abstract fun orientationView(): View?

    abstract fun onProgress(progress: Int, duration: Int)

    override fun onResume() {
        super.onResume()
        LogUtils.i(TAG + " onResume mIsStopPlay:" + mIsStopPlay)
        // mPlayer is lateinit and set in initView, so reaching this before initView throws.
        if (!mIsStopPlay) {
            mPlayer.resume()
        }
    }

    /**
     * 根据 mScreenType 及是否小窗口 显示/隐藏 方向按钮
     */
    protected fun visibleOrientationView() {
        // The button shows only for a landscape stream outside small-window mode; a null screen
        // type counts as not landscape, so the button stays hidden.
        if (mScreenType == ScreenTypeEnum.LANDSCAPE && !isSmallScreenPlay) {
            orientationView()?.visibility = View.VISIBLE
        } else {
            orientationView()?.visibility = View.GONE
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Creates the controller, binds it to the subclass's view and registers this fragment as
        // the listener, so every later call on mPlayer depends on this step.
        mPlayer = LivePlayerController(requireContext())
        mPlayer.setPlayerView(videoView())
        mPlayer.setPlayListener(this)
        //针对自动调整jitterbuffer的各种情况，配置一套更完善的调整策略的接口
        //调整范围为抖动缓存区的大小，单位是秒
        val config = TXLivePlayConfig()
        //开启自动调整抖动缓存区
        config.setAutoAdjustCacheTime(true)
        //抖动缓存区最小值
        config.setMinAutoAdjustCacheTime(1f)
        //抖动缓存区的最大值
        config.setMaxAutoAdjustCacheTime(5f)
        mPlayer.applyConfig(config)

        // Hidden at start; it appears only after PLAY_EVT_PLAY_BEGIN or a configuration change
        // calls visibleOrientationView.
        orientationView()?.visibility = View.GONE

        orientationView()?.clickWithTrigger {
            // Tapping forces landscape; the resulting configuration change runs
            // onConfigurationChanged, which updates the button and the render mode.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun isPlaying(): Boolean {
        return mPlayer.isPlaying()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Hands the requested orientation and two branches to OrientationHelper: one reapplies the
        // landscape and small-window rule, the other hides the button.
        OrientationHelper.runByOrientation(
            activity?.requestedOrientation,
            {
                visibleOrientationView()
            },
            {
                orientationView()?.visibility = View.GONE
            })
        mPlayer.setRenderMode(renderMode())
    }


    protected fun pausePlay() {
        mPlayer.pause()
    }

    /**
     * 准备好腾讯播放 所需参数，并开始播放
     */
    protected fun play(
        pullUrl: String,
        screenType: ScreenTypeEnum? = null,
        startTime: Float = 0f,
        videoType: Int? = null
    ) {
        var url = pullUrl
        val uri = Uri.parse(pullUrl)
        if (uri.scheme.isNullOrEmpty()) {
            url = AppConfigHolder.domainConfig.getPublicUrl() + "/" + pullUrl
        }
        mUrl = url
        mScreenType = screenType
        mVideoType = videoType
        mStartTime = startTime
        val playType = playType(url)
        mPlayer.setRenderMode(renderMode())
        if (playType != -1) {
            // Stops the current stream and clears its last frame first; because stopPlay sets
            // mIsStopPlay, the flag is reset right after, before the new stream starts.
            stopPlay(true)
            mIsStopPlay = false
            mPlayer.startPlay(mUrl, playType, startTime)
        }
    }

    protected fun playMatch(
        url: String,
        screenType: ScreenTypeEnum? = null,
    ) {
        val headers = mutableMapOf<String, String>()
        headers["referer"] = url

        val config = TXLivePlayConfig()
        config.setAutoAdjustCacheTime(true)
        config.setMinAutoAdjustCacheTime(1f)
        config.setMaxAutoAdjustCacheTime(5f)
        config.setHeaders(headers)
        mPlayer.applyConfig(config)
        //真实播放地址在 url 参数中
        val split = Uri.parse(url)
        val realUrl = split.getQueryParameter("url")
        play(realUrl ?: "", screenType)
    }

    /**
     * 根据地址判断播放类型
     */
    private fun playType(pullUrl: String): Int {
        return if (pullUrl.contains(".m3u8", ignoreCase = true)) {
            // HLS(m3u8)
            PLAY_TYPE_VOD_HLS
        } else if (pullUrl.contains(".flv", ignoreCase = true)) {
            // HTTP-FLV
            PLAY_TYPE_LIVE_FLV
        } else if (pullUrl.startsWith("rtmp", ignoreCase = true)) {
            // RTMP
            PLAY_TYPE_LIVE_RTMP
        } else {
            pullUrl.contains(".mp4", ignoreCase = true)
            PLAY_TYPE_VOD_MP4
        }
    }

    /**
     * 渲染模式
     */
    private fun renderMode(): Int {
        // Landscape keeps the video's aspect ratio; any other screen type, null included, fills
        // the view.
        val renderMode: Int = if (mScreenType == ScreenTypeEnum.LANDSCAPE) {
            //横屏
            TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        } else {
            //竖屏
            TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
        }
        return renderMode
    }

    protected fun resume() {
        mPlayer.resume()
    }

    /**
     * 拖动播放进度
     */
    protected fun seek(progress: Int) {
        mPlayer.seek(progress)
    }

    protected fun resolutionWidth(): Int {
        // Returns 0 until a resolution-change event has been received.
        return mVideoResolutionWidth ?: 0
    }

    protected fun resolutionHeight(): Int {
        return mVideoResolutionHeight ?: 0
    }

    /**
     * 重播：回到开头并继续播放
     */
    private fun replay() {
        // Called only when an MP4 reaches its end; seeking to 0 and then resuming restarts the
        // video without reconnecting.
        mPlayer.seek(0)
        mPlayer.resume()
    }

    fun stopPlay(isNeedClearLastImg: Boolean) {
        // The flag is set before stopping so that onResume will not resume a stopped stream.
        mIsStopPlay = true
        mPlayer.stopPlay(isNeedClearLastImg)
    }

    override fun onPlayEvent(event: Int, param: Bundle?) {
        when (event) {
            PLAY_ERR_NET_DISCONNECT -> {
                LogUtils.i("$TAG 网络断开，拉流失败")
                // launchWhenResumed suspends the retry while the fragment is not resumed. Each
                // disconnect event launches its own coroutine, so several events can each schedule
                // a retry.
                lifecycle.coroutineScope.launchWhenResumed {
                    // After five retries the user gets a toast, and no further attempts run until
                    // a PLAY_BEGIN resets the count.
                    if (mReconnectionCount >= 5) {
                        val error = "${ResUtils.string(R.string.lib_live_play_failed)}--2301"
                        LogUtils.i("$TAG 提示用户：$error")
                        showToast(error)
                        return@launchWhenResumed
                    }
                    // Waits three seconds before each retry.
                    delay(3000)
                    mReconnectionCount++
                    LogUtils.i("$TAG 开始第 $mReconnectionCount 次重试拉流")
                    // mUrl already has its domain prefix, so it is not added twice. The original
                    // startTime and videoType are passed again so they survive a reconnect.
                    play(mUrl, mScreenType, mStartTime, mVideoType)
                }
            }

            PLAY_EVT_PLAY_BEGIN -> {
                LogUtils.i("$TAG 视频播放开始，如果您自己做 loading，会需要它 ")
                // A successful start gives back the full budget of five retries.
                mReconnectionCount = 0
                OrientationHelper.runByOrientation(
                    activity?.requestedOrientation,
                    {
                        visibleOrientationView()
                    },
                    {
                        orientationView()?.visibility = View.GONE
                    })
            }

            PLAY_EVT_CONNECT_SUCC -> {
                LogUtils.i("$TAG 已经连接服务器")
            }

            PLAY_EVT_RTMP_STREAM_BEGIN -> {
                LogUtils.i("$TAG 已经连接服务器，开始拉流（仅播放 RTMP 地址时会抛送）")
            }

            PLAY_EVT_PLAY_LOADING -> {
                LogUtils.i("$TAG 视频播放进入缓冲状态，缓冲结束之后会有 PLAY_BEGIN 事件")
            }

            PLAY_EVT_CHANGE_RESOLUTION -> {
                // With a null param, width and height become null, which the accessors report as
                // 0.
                val width = param?.getInt(EVT_PARAM1)
                val height = param?.getInt(EVT_PARAM2)
                mVideoResolutionWidth = width
                mVideoResolutionHeight = height
                LogUtils.i("$TAG 获取视频分辨率:$width,$height")
            }

            PLAY_EVT_PLAY_PROGRESS -> {
                //播放进度
                val progress = param?.getInt(EVT_PLAY_PROGRESS_MS) ?: 0
                val duration = param?.getInt(EVT_PLAY_DURATION_MS) ?: 0
                onProgress(progress, duration)

                //mp4 地址播放到结尾时 播放完成
                if (duration == progress && progress > 0 && isResumed) {
                    // playType applies the same URL rules here, so any address matching none of
                    // .m3u8, .flv or rtmp counts as MP4.
                    if (playType(mUrl) == PLAY_TYPE_VOD_MP4) {
                        //播放完成
                        if (mVideoType == 2) {
                            //videoType 为 2 时不自动重播
                            return
                        }
                       this.replay() // 重播
                    }
                }
            }

            else -> {
                LogUtils.i("$TAG onPlayEvent:$event")
            }
        }
    }



    override fun onNetStatus(param: Bundle?) {

    }

    override fun onDestroyView() {
        // Stops the stream and clears its frame before the view is released; stopPlay also sets
        // mIsStopPlay.
        stopPlay(true)
        videoView()?.onDestroy()
        LogUtils.i("$TAG onDestroyView() 释放播放器")
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        LogUtils.i("$TAG onStop player pause")
        // Pauses without setting mIsStopPlay, so onResume resumes the stream when the fragment
        // comes back.
        mPlayer.pause() //暂停播放
    }

}
