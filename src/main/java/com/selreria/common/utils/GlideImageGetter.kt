/*
 * Supplies images for Html.fromHtml into a TextView, loading each source with Glide. getDrawable
 * returns a placeholder drawable with fixed bounds at once and posts a Glide load onto the
 * TextView. The placeholder is also the Glide Target: it swaps in the loaded, placeholder or error
 * drawable as callbacks arrive and re-sets the TextView's text so it redraws. The TextView is held
 * weakly, so every use allows for it being gone.
 */
package com.selreria.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.selreria.common.cache.isContextAlive
import com.alberio.muf.plugin.ModuleAnnotation
import java.lang.ref.WeakReference

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class GlideImageGetter(
    textView: TextView,
    private val drawableWidth: Int,
    private val drawableHeight: Int,
) : Html.ImageGetter {
    private val container: WeakReference<TextView>

    /**
     * A 1x1 bitmap backs the base class; what actually appears comes from the inner drawable
     * through draw.
     */
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    inner class BitmapDrawablePlaceholder : BitmapDrawable(
        container.get()?.resources,
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    ), Target<Bitmap?> {
        private var drawable: Drawable? = null
        // Null drawables are ignored so an image already shown is kept; both bounds are forced to
        // the constructor's width and height whatever the bitmap size.
        private fun setDrawable(drawable: Drawable?) {
            this.drawable = drawable
            if (drawable != null) {
                this.drawable?.setBounds(0, 0, drawableWidth, drawableHeight)
                setBounds(0, 0, drawableWidth, drawableHeight)
                // Assigning the text to itself makes the TextView lay out and draw again, so the
                // new image shows up.
                container.get()?.text = container.get()?.text
            }
        }

        // Draws nothing until a Glide callback has set a drawable.
        override fun draw(canvas: Canvas) {
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }

        override fun getRequest(): Request? {
            return null
        }

        override fun onDestroy() {}
        override fun setRequest(request: Request?) {}
        override fun onResourceReady(
            bitmap: Bitmap,
            transition: Transition<in Bitmap?>?,
        ) {
            setDrawable(BitmapDrawable(container.get()?.resources, bitmap))
        }

        override fun onLoadStarted(placeholderDrawable: Drawable?) {
            if (placeholderDrawable != null) {
                setDrawable(placeholderDrawable)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            if (errorDrawable != null) {
                setDrawable(errorDrawable)
            }
        }

        override fun onLoadCleared(placeholderDrawable: Drawable?) {
            if (placeholderDrawable != null) {
                setDrawable(placeholderDrawable)
            }
        }

        override fun getSize(sizeReadyCallback: SizeReadyCallback) {
            // Glide's Target.SIZE_ORIGINAL, so the bitmap loads at full size and
            // is scaled by the bounds.
            sizeReadyCallback.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        override fun removeCallback(cb: SizeReadyCallback) {}
        override fun onStart() {}
        override fun onStop() {}
    }

    override fun getDrawable(source: String): Drawable {
        val drawable = BitmapDrawablePlaceholder()
        drawable.setBounds(0, 0, drawableWidth, drawableHeight)
        container.get()?.let {
            // Skips the load when the TextView is gone or its context is no longer alive; the
            // empty placeholder is still returned.
            if (it.context.isContextAlive()) {
                // Posting runs the Glide call on the main thread after getDrawable has already
                // returned its placeholder to Html.
                it.post {
                    try {
                        Glide.with(it.context).asBitmap().load(source).into(drawable)
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }
        }
        return drawable
    }

    init {
        container = WeakReference(textView)
    }
}
