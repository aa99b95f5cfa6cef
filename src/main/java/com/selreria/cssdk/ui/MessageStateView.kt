/*
 * Shows the status of a message by switching among three child views inflated from one layout: a
 * state text, a loading image and an error image. Each show method makes exactly one of them
 * visible and hides the other two. The sent and read states differ only in their text and colour.
 * The loading spin is started only by `showLoadingState` and stopped by each other show method.
 * Click handling goes only to the error image, through `StateClickAdapter`.
 */
package com.selreria.cssdk.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selreria.cssdk.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class MessageStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    init {
        // Attaching to this view makes the inflated children its descendants, which is what lets
        // the `findViewById` calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_message_state_view, this, true)
    }

    fun showSentState() {
        this.context?.resources?.getColor(R.color.colorFontHighlight)?.let { findViewById<TextView>(R.id.tvState).setTextColor(it) }
        findViewById<TextView>(R.id.tvState).text = this.context?.getString(R.string.sent)
        // Clearing the animation leaves `ivLoading.animation` null, so a later `showLoadingState`
        // starts the spin again.
        findViewById<ImageView>(R.id.ivLoading).clearAnimation()
        findViewById<TextView>(R.id.tvState).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.GONE


    }

    fun showReadState() {
        this.context?.resources?.getColor(R.color.colorFontTips)?.let { findViewById<TextView>(R.id.tvState).setTextColor(it) }
        findViewById<TextView>(R.id.tvState).text = this.context?.getString(R.string.mark_read)
        findViewById<ImageView>(R.id.ivLoading).clearAnimation()
        findViewById<TextView>(R.id.tvState).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.GONE

    }


    fun showLoadingState() {
        // The null check keeps repeated loading calls from restarting the rotation from zero while
        // it is already spinning.
        if (findViewById<ImageView>(R.id.ivLoading).animation == null) {
            val progressAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.belive_anim_progress)
            val progressInterpolator = LinearInterpolator()
            progressAnimation.interpolator = progressInterpolator
            findViewById<ImageView>(R.id.ivLoading).startAnimation(progressAnimation)
        }
        findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvState).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.GONE
    }

    fun showErrorState() {
        // This state does not change the state text's content or colour; it only hides the text.
        findViewById<ImageView>(R.id.ivLoading).clearAnimation()
        findViewById<TextView>(R.id.tvState).visibility = View.GONE
        findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivError).visibility = View.VISIBLE

    }

    /**
     * Only the drawable is swapped, so a rotation already running on this image keeps going with
     * the new icon.
     */
    fun setLoadingIcon(loadingIcon: Drawable) {
        findViewById<ImageView>(R.id.ivLoading).setImageDrawable(loadingIcon)
    }

    /**
     * set error default resource icon
     */
    fun setErrorIcon(errorIcon: Drawable) {
        findViewById<ImageView>(R.id.ivError).setImageDrawable(errorIcon)
    }


    fun interface OnStateClickListener {
        fun onStateClick(v: View)
    }

    fun setOnStateClickListener(onStateClickListener: OnStateClickListener?) {
        // Each call replaces the previous click handler. Passing null still installs an adapter,
        // whose safe call makes taps do nothing.
        findViewById<ImageView>(R.id.ivError)?.setOnClickListener(StateClickAdapter(onStateClickListener))
    }

}
