/*
 * A full-size overlay that shows one of three panels (loading, error or empty) or hides itself.
 * Construction inflates all three layouts into this FrameLayout and hides everything. Each show
 * call makes the container visible, shows its own panel and sets the other two GONE. The error
 * layout's retry button runs the listener last given to setRetryListener, with clickWithTrigger's
 * default 500 ms debounce.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.selreria.theme.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class NormalPagerStatusView : FrameLayout, StatusView {

    private var retryListener: (() -> Unit)? = null
    /**
     * inflate with this as parent attaches the layout and returns the parent, so these roots are
     * this view; panels and their children are then found by id.
     */
    protected var errorRoot: View? = null
    protected var emptyRoot: View? = null
    protected var loadingRoot: View? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Called from each constructor, so subclass overrides run before the subclass's own property
     * initializers; it ends hidden so nothing shows until a show call.
     */
    open fun init(attrs: AttributeSet?, defStyle: Int) {
        setBackgroundColor(resources.getColor(R.color.theme_colorWhite))
        initErrorView()
        initLoadingView()
        initEmptyView()
        hide()
    }

    protected open fun initLoadingView() {
        loadingRoot = inflate(context, R.layout.theme_layout_pager_status_loading, this)
    }

    protected open fun initEmptyView() {
        emptyRoot = inflate(context, R.layout.theme_layout_pager_status_empty, this)
    }

    override fun showLoading() {
        showLoading(null)
    }

    /**
     * A null text clears the loading message; the message is skipped if the panel has no TextView
     * with that id.
     */
    open fun showLoading(text: CharSequence?) {
        visibility = VISIBLE
        getLoadingView()?.visibility = VISIBLE
        getErrorView()?.visibility = GONE
        getEmptyView()?.visibility = GONE
        val tvMsg: TextView? = getLoadingView()?.findViewById<View>(R.id.tvLoadingMsg) as? TextView
        tvMsg?.text = text
    }

    /**
     * Each getter returns null when no view has the panel id, and the visibility changes on that
     * panel are then skipped.
     */
    open fun getEmptyView() = emptyRoot?.findViewById<View>(R.id.emptyView)

    open fun getLoadingView() = loadingRoot?.findViewById<View>(R.id.loadingView)

    open fun getErrorView() = errorRoot?.findViewById<View>(R.id.errorView)

    fun hideRetryButton() {
        errorRoot?.findViewById<View>(R.id.btnRetry)?.visibility = GONE
    }

    fun showRetryButton() {
        errorRoot?.findViewById<View>(R.id.btnRetry)?.visibility = VISIBLE
    }

    override fun hide() {
        getLoadingView()?.visibility = GONE
        getErrorView()?.visibility = GONE
        getEmptyView()?.visibility = GONE
        visibility = GONE
    }

    private fun initErrorView() {
        errorRoot = inflate(context, R.layout.theme_layout_pager_status_error, this)
        // The listener is read at click time, so one set after construction still applies; a null
        // listener makes retry do nothing.
        errorRoot?.findViewById<View>(R.id.btnRetry)?.clickWithTrigger {
            retryListener?.invoke()
        }
    }

    /**
     * Both one-argument show methods use the same no-data drawable, for the empty state and the
     * error state alike.
     */
    override fun showEmpty(text: CharSequence?) {
        showEmpty(
            ResourcesCompat.getDrawable(resources, R.drawable.theme_ic_no_data, null),
            text
        )
    }

    override fun showError(retryMsg: String?) {
        showError(
            ResourcesCompat.getDrawable(resources, R.drawable.theme_ic_no_data, null),
            retryMsg
        )
    }

    override fun showError(errorIcon: Drawable?, retryMsg: String?) {
        visibility = VISIBLE
        getLoadingView()?.visibility = GONE
        getErrorView()?.visibility = VISIBLE
        getEmptyView()?.visibility = GONE
        errorRoot?.findViewById<TextView>(R.id.tvErrorMsg)?.text = retryMsg
        errorRoot?.findViewById<ImageView>(R.id.ivErrorIcon)?.setImageDrawable(errorIcon)
    }

    override fun showEmpty(emptyIcon: Drawable?, text: CharSequence?) {
        visibility = VISIBLE
        getLoadingView()?.visibility = GONE
        getErrorView()?.visibility = GONE
        getEmptyView()?.visibility = VISIBLE
        val tvMsg = emptyRoot?.findViewById<TextView>(R.id.tvEmptyMsg)
        tvMsg?.text = text
        // LinkMovementMethod makes clickable spans in the text react to taps; the transparent
        // highlight hides their pressed highlight.
        tvMsg?.movementMethod = LinkMovementMethod.getInstance()
        tvMsg?.highlightColor = resources.getColor(android.R.color.transparent)
        emptyRoot?.findViewById<ImageView>(R.id.ivEmptyIcon)?.setImageDrawable(emptyIcon)
    }

    override fun setRetryListener(listener: (() -> Unit)?) {
        this.retryListener = listener
    }
}
