/*
 * Drives a live player and a VOD player behind one interface, sending each control call to
 * whichever player the latest startPlay chose. The view, the listener and the render mode are only
 * stored by their setters and handed to a player inside startPlay, so set them before starting:
 * changing them during playback does not reach the active player.
 */
package com.selreria.lib_live.feature.live.player

import android.content.Context
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePlayerController(context: Context) {

    private val livePlayer = TXLivePlayer(context)
    private val vodPlayer = TXVodPlayer(context)
    private var playerView: TXCloudVideoView? = null
    private var playListener: ITXLivePlayListener? = null
    private var renderMode: Int = 0
    /**
     * Starts true, so resume, pause, stopPlay and seek made before any startPlay go to the live
     * player.
     */
    private var live: Boolean = true

    fun setPlayerView(view: TXCloudVideoView?) {
        playerView = view
    }

    fun setPlayListener(listener: ITXLivePlayListener) {
        playListener = listener
    }

    fun setRenderMode(renderMode: Int) {
        this.renderMode = renderMode
    }

    /**
     * Only the live player receives this config, so VOD playback never uses it.
     */
    fun applyConfig(config: TXLivePlayConfig) {
        livePlayer.setConfig(config)
    }

    /**
     * For types 0, 1 and 3 the type is passed on unchanged as the live player's play type. The
     * date is used only on the VOD path, as that player's start time.
     */
    fun startPlay(url: String, type: Int, date: Float = 0f) {
        when (type) {
            // Types 0, 1 and 3 go through the live player; everything else is played as VOD
            0, 1, 3 -> {
                live = true
                livePlayer.setRenderMode(renderMode)
                livePlayer.setPlayerView(playerView)
                livePlayer.setPlayListener(playListener)
                livePlayer.startPlay(url, type)
            }

            else -> {
                live = false
                vodPlayer.setRenderMode(renderMode)
                vodPlayer.setPlayerView(playerView)
                vodPlayer.setPlayListener(playListener)
                vodPlayer.setStartTime(date)
                vodPlayer.startPlay(url)
            }
        }
    }

    fun resume() {
        if (live) {
            livePlayer.resume()
        } else {
            vodPlayer.resume()
        }
    }

    fun pause() {
        if (live) {
            livePlayer.pause()
        } else {
            vodPlayer.pause()
        }
    }

    fun stopPlay(isNeedClear: Boolean) {
        if (live) {
            livePlayer.stopPlay(isNeedClear)
        } else {
            vodPlayer.stopPlay(isNeedClear)
        }
    }

    fun seek(position: Int) {
        if (live) {
            livePlayer.seek(position)
        } else {
            vodPlayer.seek(position)
        }
    }

    /**
     * Checks both players, so it returns true if either one is playing, whichever player the live
     * flag currently selects.
     */
    fun isPlaying(): Boolean = livePlayer.isPlaying || vodPlayer.isPlaying
}
