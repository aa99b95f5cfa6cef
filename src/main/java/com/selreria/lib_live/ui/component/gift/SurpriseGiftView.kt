/*
 * Plays one luxury or global gift animation at a time and reports through idle when it is free
 * again. showGift marks the view busy, then loads a GIF through ImageLoader with GifLoadListener
 * or plays an SVGA through SvgaPreloader. When an animation finishes, the image is cleared and
 * idle is posted true 500 ms later. job holds that delayed step so detaching can cancel it.
 */
package com.selreria.lib_live.ui.component.gift

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selreria.common.cache.ImageLoader
import com.selreria.common.cache.SvgaPreloader
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.enums.AnimTypeEnum
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.lib_live.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SurpriseGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts true so the first gift plays at once, and stays false while a gift plays. showGift
     * sets it directly on the main thread; load and animation callbacks use postValue.
     */
    var idle = MutableLiveData<Boolean>().also { it.value = true }
    /**
     * Only the latest delayed clear-and-idle coroutine is kept; each new launch replaces the
     * reference.
     */
    private var job: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.lib_live_layout_surprise_gife_view, this, true)
    }

    fun showGift(gift: Gift) {
        // Set before choosing a path, so any branch that cannot play must reset it to true, which
        // lets a watching queue move on.
        idle.value = false
        visibility = View.VISIBLE
        //1.豪华礼物 ， 其它礼物
        if (gift.type == GiftTypeEnum.LUXURY.value() || gift.type == GiftTypeEnum.GLOBAL.value()) {
            //加载动画
            when (gift.animation_type) {
                AnimTypeEnum.GIF.value() -> {//GIF
                    val ivGift: ImageView = findViewById(R.id.ivGift)
                    loadGif(gift, ivGift)
                }

                AnimTypeEnum.SVGA.value() -> {
                    val ivSVGA: SVGAImageView = findViewById(R.id.ivSVGA)
                    playSvga(gift, ivSVGA)
                }

                else -> {
                    idle.value = true
                }
            }
        } else {
            // Gift types other than luxury and global are not animated here and free the slot at
            // once.
            idle.value = true
        }
    }

    private fun loadGif(gift: Gift, view: ImageView) {
        ImageLoader.loadImageWithListener(
            gift.animation_url,
            view,
            GifLoadListener(view, this@SurpriseGiftView, gift)
        )
    }

    private fun playSvga(gift: Gift, view: SVGAImageView) {
        SvgaPreloader.loadSvga(gift.animation_url, view, object : SVGACallback {
            override fun onFinished() {
                // After the SVGA run ends, the image is cleared and idle goes true no sooner than
                // 500 ms later.
                job = GlobalScope.launch(Dispatchers.Main) {
                    view.setImageDrawable(null)
                    delay(500)
                    idle.postValue(true)
                }
            }

            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        })
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops a pending clear-and-idle step, so that coroutine never posts idle.
        job?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Decides when the GIF path frees the view: after one pass of an animated GIF, after the
     * gift's duration for a still image, or at once when no image arrives.
     */
    class GifLoadListener(
        private val view: ImageView,
        private val giftView: SurpriseGiftView,
        private val gift: Gift
    ) : RequestListener<Drawable> {

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            val drawable = resource as? GifDrawable
            if (drawable != null) {
                // One pass only, so the animation ends and onAnimationEnd can release the slot.
                drawable.setLoopCount(1)
                drawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        giftView.job = GlobalScope.launch(Dispatchers.Main) {
                            view.setImageDrawable(null)
                            delay(500)
                            giftView.idle.postValue(true)
                        }
                    }
                })
            } else {
                if (resource != null) {
                    // Non-animated image: keep it for the gift's duration in seconds (1 if unset)
                    giftView.job = GlobalScope.launch(Dispatchers.Main) {
                        // For example, a duration of 3 waits 3000 ms, and with the 500 ms gap
                        // below, idle is posted about 3.5 s after the image arrives.
                        delay((gift.duration?.toLong() ?: 1L) * 1000)
                        view.setImageDrawable(null)
                        delay(500)
                        giftView.idle.postValue(true)
                    }
                } else {
                    giftView.idle.postValue(true)
                }
            }
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            view.setImageDrawable(null)
            // Hides the whole view, which stays hidden until the next showGift sets it visible.
            giftView.visibility = View.GONE
            giftView.idle.postValue(true)
            return false
        }
    }
}
