/*
 * Base for account screens that plays a looping raw video behind the layout and shows an agreement
 * notice with two tappable links. The player is created in surfaceCreated, attached to the surface
 * in surfaceChanged, paused and resumed with the activity, and released in onDestroy. A successful
 * result for request 111 is decoded into a Country and passed to onPickCountryCode for subclasses
 * to handle.
 */
package com.selreria.main.feature.account.base

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.sahooz.bean.Country
import com.alberio.apm.media.instrumentation.WsMediaPlayerInstrumentation
import java.io.IOException

abstract class BaseAccountActivity<VM : BaseAccountViewModel> : BaseVMActivity<VM>(),
    SurfaceHolder.Callback {

    /**
     * Null until the first surfaceCreated, and every access is null-safe, so lifecycle callbacks
     * that run earlier do nothing.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Configures the player and loads the raw clip; playback starts later, from the prepared
     * listener.
     */
    private fun initVideView() {
        mMediaPlayer = WsMediaPlayerInstrumentation.init()
        mMediaPlayer?.apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Fires when prepareAsync finishes; the isPlaying check avoids a second start.
            setOnPreparedListener {
                if (!isPlaying) {
                    start()
                }
            }
            setOnCompletionListener {
                prepareAsync()
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener; the video view is hidden instead.
            setOnErrorListener { _, what, extra ->
                LogUtils.e("MediaPlayer OnError $what $extra  ")
                findViewById<SurfaceView>(R.id.videoView).visibility = View.GONE
                true
            }
            try {
                // use closes the asset descriptor once setDataSource returns, which MediaPlayer
                // permits.
                resources.openRawResourceFd(R.raw.loginbg).use {
                    setDataSource(
                        it.fileDescriptor,
                        it.startOffset,
                        it.length,
                    )
                }
                setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                isLooping = true
                prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }

    override fun layoutId(): Int = R.layout.main_activity_base_account

    /**
     * Each span covers the first occurrence of its link text; for example, names at index 10
     * (length 6) and 25 (length 8) give spans 10..16 and 25..33.
     */
    protected open fun initRuleTips() {
        val userProtocol = ResUtils.string(R.string.main_user_agreement)
        val privacyProtocol = ResUtils.string(R.string.main_privacy_policy)
        val ruleTipsStr = ResUtils.string(
            R.string.main_tips_login_agreement,
            userProtocol, privacyProtocol
        )
        val span = SpannableString(ruleTipsStr)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                mViewModel.getUserAgreement()
            }

            // Draws the link in the highlight colour without the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResUtils.color(R.color.main_textColorTipsHighlight)
                ds.isUnderlineText = false
            }
        }, ruleTipsStr.indexOf(userProtocol), ruleTipsStr.indexOf(userProtocol) + userProtocol.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        span.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                mViewModel.getPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResUtils.color(R.color.main_textColorTipsHighlight)
                ds.isUnderlineText = false
            }
        }, ruleTipsStr.indexOf(privacyProtocol), ruleTipsStr.indexOf(privacyProtocol) + privacyProtocol.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvRuleTips).text = span
        // ClickableSpans only receive taps with LinkMovementMethod; the transparent highlight
        // below hides the pressed-link tint.
        findViewById<TextView>(R.id.tvRuleTips).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvRuleTips).highlightColor =
            ResUtils.color(android.R.color.transparent)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            finish()
        }
        initRuleTips()

        // The background video is set up once the surface exists
        findViewById<SurfaceView>(R.id.videoView).holder.addCallback(this)
        findViewById<SurfaceView>(R.id.videoView).holder.setKeepScreenOn(true)


    }

    override fun style(): BaseActivity.ThemeStyle = BaseActivity.ThemeStyle.IMMERSE

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The extra carries the Country as JSON, and Gson decodes it before the hook runs.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val country = Gson().fromJson(data?.getStringExtra("country"), Country::class.java)
            onPickCountryCode(country)
        }
    }

    /**
     * Does nothing here; subclasses override it to use the picked country.
     */
    open fun onPickCountryCode(country: Country) {

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Runs after surfaceCreated, so a newly created player gets its display here.
        mMediaPlayer?.setDisplay(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {

        // The first surface creates the player; when the surface is recreated later, the existing
        // player is started again.
        if (mMediaPlayer == null) {
            initVideView()
        } else {
            mMediaPlayer?.start()
            mMediaPlayer?.seekTo(mMediaPlayer?.currentPosition?: 0)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops only when playing, then releases the player's resources.
        mMediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            release()
        }
    }

    override fun onResume() {
        super.onResume()
        mMediaPlayer?.start()
    }

    override fun onPause() {
        super.onPause()
        mMediaPlayer?.pause()
    }


}
