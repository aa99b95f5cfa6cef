/*
 * A pager status view styled for the live room game panel. init adds a background, 10 dp padding
 * and a close icon at the top end whose click runs the action given to setOnRetryListener;
 * showUnavailable and showError wrap the base empty and error states with fixed arguments.
 */
package com.selreria.game.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LiveRoomGamePagerStatusView : NormalPagerStatusView {
    private var retryAction: (() -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun init(attrs: AttributeSet?, defStyle: Int) {
        super.init(attrs, defStyle)

        background = ResUtils.drawable(R.drawable.game_shape_live_dialog_bg)

        // SmartUtil.dp2px converts to pixels so the inset scales with screen density.
        val padding = SmartUtil.dp2px(10f)
        setPadding(padding, padding, padding, padding)

        // The icon is sized by -2, WRAP_CONTENT, in both directions; a click before any listener
        // is set does nothing.
        addView(ImageView(context).apply {
            setImageResource(R.mipmap.game_ic_live_game_close)
            setOnClickListener {
                retryAction?.invoke()
            }
        }, FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.END or Gravity.TOP
        })
    }

    fun setOnRetryListener(action: () -> Unit) {
        retryAction = action
    }

    /** The game is under maintenance (codes 9029 and 9030). */
    fun showUnavailable() {
        showEmpty(ResUtils.drawable(R.mipmap.game_ic_game_under_maintenance), null)
    }

    /**
     * Calls the base showError with a null argument.
     */
    fun showError() {
        showError(null)
    }

}
