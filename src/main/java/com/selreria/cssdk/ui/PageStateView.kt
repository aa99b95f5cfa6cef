/*
 * A full-page overlay that toggles between a loading panel and an error panel with a retry action,
 * both inflated from one layout. The retry listener is stored in a field and read only when the
 * retry text is tapped. This lets `setOnListener` be called before or after `showError`.
 */
package com.selreria.cssdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selreria.cssdk.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class PageStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_state_view, this, true)
    }

    /**
     * The field stays null until `setOnListener` is called; taps on retry before that do nothing.
     */
    private var listener: OnRetryListener? = null

    public interface OnRetryListener {
        fun onRetry()
    }

    public fun showLoading() {
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llError).visibility = View.GONE
    }

    public fun showError(errorMsg: String?) {
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvError).text = errorMsg

        // A new handler is installed on every `showError` call, replacing the previous one; it
        // always reads the current listener field.
        findViewById<TextView>(R.id.tvRetry).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                listener?.onRetry()
            }
        })
    }

    public fun showConnectError() {
        showError(resources.getString(R.string.connect_error))
    }

    public fun hide() {
        // The show methods change only the two panels, not this view's own visibility. After
        // `hide`, they switch panels without the overlay reappearing.
        visibility = GONE
    }

    public fun setOnListener(listener: PageStateView.OnRetryListener?) {
        this.listener = listener
    }
}
