/*
 * Shows one chat message as a pill that scrolls from right to left across the screen at a fixed
 * speed, then removes itself. show styles the background by anchor flag or skin, fills the text
 * and images, and measures the view to learn its width. It then places the view on its lane's row
 * and runs a linear animator from the right screen edge until the view is fully off-screen on the
 * left. During the run, the view reports its lane freed once its right edge is edgeMargin inside
 * the screen's right edge. It reports idle when the animation ends, so the same view can be shown
 * again.
 */
package com.selreria.lib_live.ui.component.barrage

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.utils.ScreenUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px
import com.alberio.muf.plugin.ModuleAnnotation

import kotlinx.android.synthetic.main.lib_live_item_barrage.view.*

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class BarrageView: FrameLayout {
    private var barrageWidth: Int = 0
    private var screenWidth: Int
    // 每毫秒移动的像素
    private val speed: Float = 0.2f
    private val edgeMargin: Int = dp2px(30f)
    private var animator: ValueAnimator? = null
    private var listener: BarrageListener? = null
    private var lane: Int = -1
    var idle = true
    // Makes onSlotFreed fire only once per run; show resets it.
    private var reachedEnd = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        screenWidth = ScreenUtils.getScreenWidth()
        LayoutInflater.from(context).inflate(R.layout.lib_live_item_barrage, this, true)
    }

    // BarrageManager uses this constructor. With attrs null, it passes through the primary
    // constructor, which reads the screen width and inflates the layout.
    constructor(context: Context, listener: BarrageListener): this(context, null){
        this.listener = listener
    }

    private val updateListener = ValueAnimator.AnimatorUpdateListener { updatePosition(it) }

    private fun updatePosition(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        this.x = value
        // x falls as the animation runs. The threshold is reached when the right edge sits
        // edgeMargin left of the screen edge. For example, with a 1080 px screen, a 400 px barrage
        // and a 90 px margin, the lane is freed once x reaches 590.
        if (!reachedEnd && value <= screenWidth - barrageWidth - edgeMargin) {
            reachedEnd = true
            listener?.onSlotFreed(lane)
        }
    }

    fun show(container: ViewGroup, data: ChatMessage.Chat, lane: Int) {
        when {
            data.is_anchor -> {
                clRoot.setBackgroundResource(R.drawable.lib_live_shape_chat_msg_anchor_item_bg)
            }
            data.skin != null -> {
                data.skin?.apply {
                    val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(getBackgroundColor(), getBackgroundColor()))
                    gd.cornerRadius = dp2px(99f).toFloat()
                    gd.setStroke(dp2px(0.5f), getStrokeColor())
                    clRoot.background = gd

                    tvMsg.setTextColor(getTextColor())
                }
            }
            else -> {
                clRoot.setBackgroundResource(R.drawable.lib_live_shape_translucence_round_edge_bg)
            }
        }
        // Clears the previous run's state so that a reused view can free its new lane.
        reachedEnd = false
        idle = false
        this.lane = lane
        tvMsg.text = data.content
        tvName.text = data.nickname

        ImageLoader.loadImage(data.avatar_border, ivAvatarBorder)
        ImageLoader.loadUserBadge(data.type, data.vip, ivLevel)
        ImageLoader.loadGuardIcon(data.guard, ivGuard)
        ImageLoader.loadImageWithPlaceholder(data.avatar, ivAvatar)

        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the content's natural width
        // even before the view is attached.
        measure(0, 0)
        barrageWidth = measuredWidth
        this.x = screenWidth.toFloat()
        // Lane 0 sits at the top, and lane n sits n measured heights down.
        this.y = (lane * (measuredHeight)).toFloat()

        // A reused view was removed from its parent when its last run ended, so it is added again
        // here; a view that is still attached is not added twice.
        if (parent == null) container.addView(this)
        animator = ValueAnimator.ofFloat(screenWidth.toFloat(), -barrageWidth.toFloat())?.apply {
            addUpdateListener(updateListener)
            interpolator = LinearInterpolator()
            // Duration is distance over speed: (1080 + 400) / 0.2 = 7400 ms for the example above.
            duration = ((screenWidth + barrageWidth) / speed).toLong()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                // Detaching the view and setting idle lets BarrageManager's pool pick this view
                // for the next message.
                override fun onAnimationEnd(animation: Animator) {
                    (parent as? ViewGroup)?.removeView(this@BarrageView)
                    idle = true
                    listener?.onBarrageIdle()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }?.also {
            it.start()
        }
    }
}
