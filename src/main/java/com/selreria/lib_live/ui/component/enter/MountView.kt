/*
 * Plays a mount entrance animation, either a GIF through the image loader or an SVGA file, and
 * publishes through the idle LiveData whether the view is free for the next one. show sets idle to
 * false and dispatches on animation_type; an unknown type sets idle back to true at once. Each
 * animation plays once. On finish, a main-thread coroutine clears the image, waits 500 ms, then
 * posts true. A failed GIF load hides the view and posts idle immediately. Detaching from the
 * window cancels the pending coroutine.
 */
package com.selreria.lib_live.ui.component.enter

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
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.enums.AnimTypeEnum
import com.selreria.lib_live.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.alberio.muf.plugin.ModuleAnnotation

import kotlinx.android.synthetic.main.lib_live_layout_surprise_gife_view.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class MountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the latest delayed reset so that onDetachedFromWindow can cancel it; each finished
     * animation replaces it.
     */
    private var job: Job? = null
    /**
     * Starts as true, so observers see the view as free before any show.
     */
    var idle: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = true }

    init {
        LayoutInflater.from(context).inflate(R.layout.lib_live_layout_surprise_gife_view, this, true)
    }

    private fun showGif(mount: ChatMessage.Mount, view: ImageView) {
        ImageLoader.loadImageWithListener(
            mount.animation_url,
            view,
            GifLoadListener(view, this)
        )
    }

    /**
     * A nested class rather than an inner one, so it reaches the view's state only through
     * mountView.
     */
    class GifLoadListener(
        private val imageView: ImageView,
        private val mountView: MountView
    ) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // A drawable that is not a GIF has no end callback to wait for, so the view is marked
            // idle straight away.
            val gif: GifDrawable? = (resource as? GifDrawable)
            if (gif == null) {
                mountView.idle.postValue(true)
            } else {
                //只播放一次
                gif.setLoopCount(1)
                // Fires after the single loop finishes and starts the delayed reset.
                gif.registerAnimationCallback(object : Animatable2Compat.AnimationCallback(){
                    override fun onAnimationEnd(drawable: Drawable?) = mountView.run {
                        job = GlobalScope.launch(Dispatchers.Main) {
                            imageView.setImageDrawable(null)
                            delay(500L)
                            idle.postValue(true)
                        }
                    }
                })
            }
            // Returning false lets Glide go on to set the drawable into the target as usual.
            return false
        }

        override fun onLoadFailed(
            error: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            imageView.setImageDrawable(null)
            // Only the failure path hides the view; the next show makes it visible again.
            mountView.visibility = View.GONE
            mountView.idle.postValue(true)
            return false
        }
    }

    private fun showSvga(mount: ChatMessage.Mount, svga: SVGAImageView) {
        SvgaPreloader.loadSvga(
            mount.animation_url,
            svga,
             object : SVGACallback {
                override fun onFinished() {
                    // Same reset as the GIF path: clear the frame, wait 500 ms, then mark idle.
                    job = GlobalScope.launch(Dispatchers.Main) {
                        svga.setImageDrawable(null)
                        delay(500L)
                        idle.postValue(true)
                    }
                }

                override fun onStep(frame: Int, percentage: Double) {}
                override fun onRepeat() {}
            })
    }

    fun show(data: ChatMessage.Mount) {
        // This uses value rather than postValue, so show must be called on the main thread.
        idle.value = false
        visibility = View.VISIBLE
        when (data.animation_type) {
            AnimTypeEnum.GIF.value() -> showGif(data, ivGift)
            AnimTypeEnum.SVGA.value() -> showSvga(data, ivSVGA)
            else -> idle.value = true
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops a pending 500 ms wait, so that coroutine's postValue never runs.
        job?.cancel()
        super.onDetachedFromWindow()
    }
}
