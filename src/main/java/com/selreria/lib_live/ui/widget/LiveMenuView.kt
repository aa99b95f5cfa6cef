/*
 * A base live-room menu button that inflates an icon and a label and lets callers toggle the
 * label. Most other methods are empty hooks, or return null, so subclasses can add banners, states
 * or callbacks and callers can treat every menu view alike.
 */
package com.selreria.lib_live.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.selreria.common.data.entitys.main.MenuBanner
import com.selreria.lib_live.R

open class LiveMenuView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var ivLiveMenu: ImageView? = null
    private var tvLiveMenu: TextView? = null

    /**
     * This returns null when an overriding init does not assign ivLiveMenu.
     */
    open val liveMenuImg: ImageView?
        get() = ivLiveMenu
    open val liveMenuText: TextView?
        get() = tvLiveMenu
    /**
     * init is open and called during construction, so an override runs before the subclass's own
     * property initializers. Such overrides must not depend on those fields.
     */
    init {
        init()
    }

    open fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_widget_live_menu_view, this)
        ivLiveMenu = view.findViewById(R.id.ivLiveMenu)
        tvLiveMenu = view.findViewById(R.id.tvLiveMenu)
    }

    open fun setStateAt(state: Int, res: Boolean) {
        return
    }

    open fun showText(show: Boolean = true) {
        if (show)
            tvLiveMenu?.visibility = View.VISIBLE
        else
            tvLiveMenu?.visibility = View.GONE
    }

    open fun setStateText(state: Boolean, text: String?) {
        return
    }

    /**
     * 设置banner数据
     */
    open fun setItemData(banners: MutableList<MenuBanner>?, listener: ((MenuBanner) -> Unit)?) {
        return
    }

    /**
     * 重置
     */
    open fun reset() = Unit

    open fun setEnabledState(state: Boolean) = Unit

    open fun getMenuEcgText(): TextView? {
        return null
    }

    open fun setAnchorCB(cb: () -> Unit) = Unit

    open fun setEcgCallback(cb: () -> Unit) = Unit

    open fun setEcgText(toySecond: Long) = Unit
}
