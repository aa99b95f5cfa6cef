/*
 * Builds a foldable live-room menu item made of a menu icon and label, an ECG view with a
 * remaining-time line, an incomes line, a fold button, a status icon and a loading spinner.
 * Tapping the fold button hides the extra rows. Tapping the menu icon shows them again, or, when
 * they are already shown and nothing is loading, calls one of two registered callbacks chosen by
 * AppConfigHolder.isSpecialUser(). isExpanded is shared state that the click handlers change and
 * that setStateText and reset read. setStateAt stores its arguments so that setEnabledState(false)
 * can replay them once the spinner hides.
 */
package com.selreria.lib_live.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.anchor.ToySecondLiveData
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatSpanFactory
import com.selreria.theme.ui.widgets.EcgShowView
import com.selreria.theme.ui.widgets.clickWithTrigger
class LiveMenuViewToyJoy : LiveMenuView {

    constructor(context: Context) : super(context)
    override var liveMenuImg: ImageView? = null
    override var liveMenuText: TextView? = null
    private var ecgView: EcgShowView? = null
    private var menuEcgText: TextView? = null
    private var anchorIncomesText: TextView? = null
    private var foldImg: ImageView? = null
    private var statusImg: ImageView? = null
    private var loadingBar: ProgressBar? = null
    /**
     * Set by setEnabledState; while true, menu-icon taps in the expanded state do nothing.
     */
    private var loading: Boolean = false
    /**
     * This value and toyActive are the last ones given to setStateAt, kept so the status icon can
     * be rebuilt after loading ends.
     */
    private var toyType: Int = 0
    private var toyActive: Boolean = false
    private var ecgCallback: (() -> Unit)? = null
    private var anchorCallback: (() -> Unit)? = null

    /**
     * Starts expanded and is changed only by the fold and menu-icon click handlers.
     */
    private var isExpanded: Boolean = true

    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.lib_live_widget_ecg_live_menu_view, this)
        liveMenuImg = findViewById(R.id.ivLiveMenu)
        liveMenuText = findViewById(R.id.tvLiveMenu)
        ecgView = findViewById(R.id.ecgLiveView)
        menuEcgText = findViewById(R.id.tvLiveEcg)
        anchorIncomesText = findViewById(R.id.tvAnchorIncomes)
        foldImg = findViewById(R.id.ivToyFold)
        statusImg = findViewById(R.id.ivToyStatus)
        loadingBar = findViewById(R.id.pbLoading)

        // Only collapses. The fold button hides itself, so the menu icon is the only way to expand
        // again, and liveMenuText stays visible.
        foldImg?.clickWithTrigger {
            if (isExpanded) {
                isExpanded = false
                ecgView?.visibility = GONE
                menuEcgText?.visibility = GONE
                foldImg?.visibility = GONE
                anchorIncomesText?.visibility = GONE
            }
        }

        liveMenuImg?.clickWithTrigger {
            if (isExpanded) {
                if (!loading) {
                    if (AppConfigHolder.isSpecialUser()) {
                        anchorCallback?.invoke()
                    } else {
                        ecgCallback?.invoke()
                    }
                }
            } else {
                isExpanded = true
                ecgView?.visibility = VISIBLE
                menuEcgText?.visibility = VISIBLE
                // For special users the fold button is never shown again, which matches reset().
                if (!AppConfigHolder.isSpecialUser()) {
                    foldImg?.visibility = VISIBLE
                }
                liveMenuText?.visibility = VISIBLE
                anchorIncomesText?.visibility = VISIBLE
            }
        }
    }

    override fun setStateAt(type: Int, active: Boolean) {
        toyType = type
        toyActive = active
        // Because of lazy, the LiveData value is read only when type is 1.
        val hasToyTime by lazy {
            (ToySecondLiveData.getInstance().value ?: 0L) > 0L
        }
        // Example: type 1 with 30 stored seconds gives ECG type 1, and type 1 with a null or zero
        // value gives 0. Any other type always gives 0.
        when (type) {
            1 -> {
                if (hasToyTime) ecgView?.setEcgType(1)
                else ecgView?.setEcgType(0)
            }
            else -> ecgView?.setEcgType(0)
        }
        // The status icon appears only for special users with active true: type 1 shows the pause
        // drawable, type 2 shows the play drawable, and anything else hides it.
        if (AppConfigHolder.isSpecialUser() && active) {
            when (type) {
                1 -> {
                    statusImg?.visibility = VISIBLE
                    statusImg?.setImageResource(R.drawable.lib_live_ic_toy_pause)
                }
                2 -> {
                    statusImg?.visibility = VISIBLE
                    statusImg?.setImageResource(R.drawable.lib_live_ic_toy_play)
                }
                else -> statusImg?.visibility = GONE
            }
        } else statusImg?.visibility = GONE
    }

    override fun showText(show: Boolean) {
        if (show) {
            liveMenuText?.visibility = VISIBLE
        } else {
            liveMenuText?.visibility = GONE
        }
    }

    /**
     * The incomes line needs all three conditions, so while the view is folded this call hides the
     * line whatever text is passed.
     */
    override fun setStateText(show: Boolean, text: String?) {
        if (AppConfigHolder.isSpecialUser()
            && show
            && isExpanded
        ) {
            anchorIncomesText?.visibility = VISIBLE
            anchorIncomesText?.let {
                val builder = SpannableStringBuilder()
                // The same marker string starts the text and is also passed as a separate argument
                // to ChatSpanFactory.appendCoinMessage, which fills the builder before the builder
                // becomes the TextView text.
                val str = "d$%@&2(*!~. $text"
                ChatSpanFactory.appendCoinMessage(it, builder, str, str, "d$%@&2(*!~.",
                    R.color.theme_colorWhite
                )
                it.text = builder
            }
        } else {
            anchorIncomesText?.visibility = GONE
        }
    }

    /**
     * Reapplies the visibility that matches the current isExpanded value and leaves
     * anchorIncomesText unchanged.
     */
    override fun reset() {
        if (isExpanded) {
            ecgView?.visibility = VISIBLE
            menuEcgText?.visibility = VISIBLE
            if (!AppConfigHolder.isSpecialUser()) {
                foldImg?.visibility = VISIBLE
            }
            liveMenuText?.visibility = VISIBLE
        } else {
            ecgView?.visibility = GONE
            menuEcgText?.visibility = GONE
            foldImg?.visibility = GONE
        }
    }

    /**
     * true shows the spinner, hides the status icon and blocks menu taps; false hides the spinner
     * and rebuilds the status icon from the stored type and active flag.
     */
    override fun setEnabledState(enabled: Boolean) {
        loading = enabled
        if (enabled) {
            loadingBar?.visibility = VISIBLE
            statusImg?.visibility = GONE
        } else {
            loadingBar?.visibility = GONE
            setStateAt(toyType, toyActive)
        }
    }

    override fun getMenuEcgText(): TextView? = menuEcgText

    override fun setAnchorCB(cb: () -> Unit) {
        anchorCallback = cb
    }

    override fun setEcgCallback(cb: () -> Unit) {
        ecgCallback = cb
    }

    /**
     * A value of zero or less also forces ECG type 0, overriding whatever setStateAt chose.
     */
    override fun setEcgText(toySecond: Long) {
        if (toySecond > 0) {
            menuEcgText?.text = ResUtils.string(R.string.common_remaining_time, toySecond)
        } else {
            ecgView?.setEcgType(0)
            menuEcgText?.text = ResUtils.string(R.string.common_no_players)
        }
    }
}
