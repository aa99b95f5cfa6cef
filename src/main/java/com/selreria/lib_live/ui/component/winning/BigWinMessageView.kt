/*
 * Shows one big-win message as a single animated banner and publishes through idle whether it is
 * free for the next one. show fills the marquee text and the click handler, then starts a freshly
 * loaded animation. The animation's start and end callbacks switch visibility, clickability and
 * idle, and the end callback is what lets BigWinMessageQueue release its next message.
 * bindLifecycle must be called first so the marquee receives an owner and the animation is
 * cancelled on destroy.
 */
package com.selreria.lib_live.ui.component.winning

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatSpanFactory
import com.selreria.lib_live.ui.widget.DurationMarqueeTextView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class BigWinMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var marqueeText: DurationMarqueeTextView? = null
    private var watchIcon: ImageView? = null
    /**
     * True while no banner is animating; BigWinMessageQueue observes it and reads it before each
     * display.
     */
    var idle = MutableLiveData(true)
    private var owner: LifecycleOwner? = null

    init {
        // Inflated without attaching so the root can be added explicitly through addView.
        LayoutInflater.from(context).inflate(R.layout.lib_live_layout_big_win_msg_view, this, false).apply {
            marqueeText = findViewById(R.id.tvMsg)
            watchIcon = findViewById(R.id.ivWatch)
        }.also(::addView)
    }

    /**
     * A new Animation with its own listener is built for every show; fillAfter keeps the final
     * animated state applied after it ends.
     */
    private fun getAnim() = AnimationUtils.loadAnimation(context, R.anim.lib_live_big_win_msg_anim).apply {
        fillAfter = true
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                marqueeText?.reset()
                visibility = INVISIBLE
                findViewById<LinearLayoutCompat>(R.id.llMsg)?.isClickable = false
                // Setting idle back to true is the signal that lets a queued message be shown.
                idle.value = true
            }

            override fun onAnimationStart(animation: Animation?) {
                marqueeText?.startScroll(1500, 500L, owner)
                visibility = VISIBLE
                findViewById<LinearLayoutCompat>(R.id.llMsg)?.isClickable = true
                idle.value = false
            }
        })
    }

    /**
     * Returns this so the call can be chained after construction; the stored owner is passed to
     * the marquee scroll.
     */
    fun bindLifecycle(owner: LifecycleOwner): BigWinMessageView {
        this.owner = owner
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                animation?.cancel()
                clearAnimation()
            }
        })
        return this
    }

    @Synchronized
    fun show(data: BigWinWsMessage.BinWinContent, onWatch: (LiveItem) -> Unit) {
        // Setting idle false before the animation starts makes a second call in the meantime
        // return here instead of overlapping.
        if (idle.value == false) return
        idle.value = false

        marqueeText?.let { textView ->
            val builder = SpannableStringBuilder()
            val hiddenAmount = "d$%@&2(*!~." + data.amount
            // Every occurrence of the amount in content gets the fixed prefix; if amount is null
            // the content is used unchanged, and if content is null the message is empty.
            val msg = data.amount?.let { amount -> data.content?.replace(amount, hiddenAmount) } ?: data.content ?: ""
            ChatSpanFactory.appendCoinMessage(
                textView,
                builder,
                msg,
                hiddenAmount,
                "d$%@&2(*!~.",
                R.color.theme_colorWhite
            )
            textView.text = builder
        }

        // A tap passes a LiveItem holding only the winner's nickname and live_id to onWatch.
        findViewById<LinearLayoutCompat>(R.id.llMsg)?.clickWithTrigger {
            LiveItem().also {
                it.nickname = data.nickname
                it.live_id = data.live_id
            }.also(onWatch)
        }
        startAnimation(getAnim())
    }
}
