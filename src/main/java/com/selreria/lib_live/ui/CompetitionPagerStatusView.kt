/*
 * Adapts the shared pager status view for competition pages: the empty state comes from its own
 * layout holding an action button, and showing it hides the loading and error views. Button taps
 * go to the callback stored by setActionListener. That field is read at click time, so the
 * callback can be set before or after inflation.
 */
package com.selreria.lib_live.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CompetitionPagerStatusView : NormalPagerStatusView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var onAction: (() -> Unit)? = null

    /**
     * Icon and message are not applied here; the inflated layout supplies its own empty content.
     */
    override fun showEmpty(icon: Drawable?, message: CharSequence?) {
        visibility = View.VISIBLE
        getLoadingView()?.visibility = View.GONE
        getErrorView()?.visibility = View.GONE
        getEmptyView()?.visibility = View.VISIBLE
    }

    override fun showEmpty(message: CharSequence?) {
        val icon = ResourcesCompat.getDrawable(
            resources,
            com.selreria.theme.R.drawable.theme_ic_no_data,
            null
        )
        showEmpty(icon, message)
    }

    fun setActionListener(onAction: () -> Unit) {
        this.onAction = onAction
    }

    /**
     * With this as root, View.inflate attaches the layout and returns this container, so emptyRoot
     * is this view and getEmptyView finds emptyView anywhere inside it.
     */
    override fun initEmptyView() {
        View.inflate(context, R.layout.lib_live_layout_competition_pager_status_empty, this)
            .apply {
                val btnAction = this.findViewById<View>(R.id.btnAction)
                btnAction?.clickWithTrigger {
                    onAction?.invoke()
                }
            }.also {
                emptyRoot = it
            }
    }

    /**
     * Returns null until initEmptyView has assigned emptyRoot.
     */
    override fun getEmptyView(): View? {
        return emptyRoot?.findViewById(R.id.emptyView)
    }
}
