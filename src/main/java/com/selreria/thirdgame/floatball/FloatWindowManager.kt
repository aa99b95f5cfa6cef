/*
 * Manages one floating ball inside a host ViewGroup, which it shows either as a small draggable
 * view or as a big view built with three menu callbacks. init stores the container and callbacks,
 * then on its first call either shows the small view after a delay or makes the view recorded in
 * displayState visible again. show and showAt attach the views to the container and record the
 * state, while hideSmall and hideBig detach them and drop the references so the next show builds
 * new ones. Each placement first calls updateSize, because the container's size is used to place
 * and clamp the views. The small view calls showAt with its own position when tapped, so the big
 * view opens where the ball was.
 */
package com.selreria.thirdgame.floatball

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation(value = "ef05853c2c10ad780888bed2fdde587e34d10798")
class FloatWindowManager {

    /**
     * Container size in pixels, read by updateSize; it stays 0 while there is no container or it
     * has not been laid out.
     */
    private var parentWidth: Int = 0
    private var parentHeight: Int = 0

    private var menu1Callback: (() -> Unit)? = null
    private var menu2Callback: (() -> Unit)? = null  
    private var menu3Callback: (() -> Unit)? = null
 
    /**
     * Top-left of the view being placed, in container coordinates; show, showAt and init all write
     * it.
     */
    private var posX = 0f
    private var posY = 0f


 
    private var container: ViewGroup? = null
    private var started: Boolean = false
    /**
     * The small view's snap task sets this to false when it snaps to the right edge and to true
     * for the left edge; while it is false, show pins a new small view to the right edge.
     */
    private var snapEnabled = true
    /**
     * 0 means nothing shown yet, 1 the small view and 2 the big view; the hide methods do not
     * reset it, and init reads it to choose what to show.
     */
    private var displayState = 0

 
    private var smallWindow: RoundWindowSmallViewFrag? = null
    private var bigWindow: RoundWindowBigViewFrag? = null
    
    
    /**
     * Shows the small window after a short delay, unless the activity is finishing.
     */
    private fun showAfterDelay(context: Context) {
        // Waits 500 ms on the main thread before showing; the cast means context must be an
        // Activity, otherwise a ClassCastException is thrown inside the coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            if ((context as Activity).isFinishing) {

            } else {
                show(context)
                hideBig(context)
            }
        }
    }

    fun show(context: Context) {
        updateSize()

        Log.d("tetttss", "smallWindow0=$smallWindow")
 
        // The small view is built once and reused until hideSmall clears the reference.
        if (smallWindow == null) {
            smallWindow = RoundWindowSmallViewFrag(container, this, context)
        }
        // Measuring with UNSPECIFIED gives the view's natural width before it is laid out; in
        // either orientation posX becomes the right edge, for example 1080 - 120 = 960.
        if (!snapEnabled) {

            var smallWindowW = 0

            smallWindow?.let {
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )
                smallWindowW = it.measuredWidth
            }

            val orientation = context.resources.configuration.orientation

            posX = if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                parentWidth.toFloat() - smallWindowW
            } else {
                parentWidth.toFloat() - smallWindowW
            }
            
        }
        // A view that is already attached is neither added again nor moved.
        if (smallWindow?.parent == null) {

            container?.addView(smallWindow)
            smallWindow?.placeAt(posX, posY)

        }
        displayState = 1

    }

    /**
     * Opens the big window at the given position, kept inside the container.
     */
    fun showAt(context: Context, x: Float, y: Float) {
        // Only the right and bottom edges are clamped: with parentWidth 1080 and bigW 600, x = 700
        // becomes 480, while a negative x stays as it is.
        posX = x
        posY = y
        updateSize()

        val wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        if (bigWindow == null) {
            smallWindow?.measure(wSpec, hSpec)

            // The callbacks are captured here, so callbacks passed to a later init reach only a
            // big view created after that call.
            bigWindow = RoundWindowBigViewFrag(this, context, menu1Callback, menu2Callback, menu3Callback)
        }

        bigWindow?.measure(wSpec, hSpec)
        val bigW = bigWindow?.measuredWidth ?: 0
        val bigH = bigWindow?.measuredHeight ?: 0

        if (posX > (parentWidth - bigW)) {
            posX = (parentWidth - bigW).toFloat()
        }
        if (posY > (parentHeight - bigH)) {
            posY = (parentHeight - bigH).toFloat()
        }
        // The same attach guard as show, so repeated calls add the view only once.
        if (bigWindow?.parent == null) {

            container?.addView(bigWindow)
            bigWindow?.moveTo(posX, posY)
        }
        displayState = 2

    }

    fun init(view: ViewGroup, context: Context, menu1cb: () -> Unit, menu2cb: () -> Unit, menu3cb: () -> Unit) {
        // Only the first container is kept; a view passed to any later init is ignored.
        if (container == null) {
            container = view
        }
 
        posX = 0f
        posY = 0f
        menu1Callback = menu1cb
        menu2Callback = menu2cb
        menu3Callback = menu3cb
        updateSize()
 
        // started is never reset, so the display step below runs only on the first init of this
        // instance.
        if (started) {

        } else {
            started = true

            when (displayState) {

                0 -> showAfterDelay(context)
                // In states 1 and 2 the view is only made visible again; if a hide call has
                // already dropped it, nothing is shown.
                1 -> smallWindow?.setVisibilityState(View.VISIBLE)
                2 -> bigWindow?.setVisibilityState(View.VISIBLE)
            }
        }
    }

    fun setSnapEnabled(enabled: Boolean) {
        this.snapEnabled = enabled
    }

    
    fun isSnapEnabled(): Boolean = snapEnabled

 
    fun updateSize() {
        parentWidth = container?.width ?: 0
        parentHeight = container?.height ?: 0
    }

    fun hideSmall(context: Context?) {

        Log.d("tetttss", "smallWindow1=$smallWindow")

        // The view is removed only when a context is given, but the reference is cleared in every
        // case; errors from removeView are swallowed.
        smallWindow?.let {
            if (context != null) {
                try {
                    container?.removeView(it)
                } catch (e: Exception) {
                }
            }
            smallWindow = null
        }
    }

    fun hideBig(context: Context?) {
        // Mirrors hideSmall for the big view: removal needs a non-null context, the reference is
        // always cleared, and exceptions are ignored.
        bigWindow?.let {
            if (context != null) {
                try {
                    container?.removeView(it)
                } catch (e: Exception) {
                }
            }
            bigWindow = null
        }
    }

    companion object {
    }
}
