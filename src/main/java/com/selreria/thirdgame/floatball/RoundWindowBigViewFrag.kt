/*
 * Inflates a pop-up panel with one content image and three menu images, and picks the left or
 * right layout from the manager's isSnapEnabled result. Tapping the content posts a call to the
 * manager's show and then hideBig to the view's queue. Tapping a menu image runs the matching
 * action. moveTo places the panel at a given point after a post.
 */
package com.selreria.thirdgame.floatball

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdgame.R

/**
 * Each menu action is optional, so a null action makes its tap do nothing. A null floatWindowManager
 * picks the right-side layout and ignores content taps.
 */
class RoundWindowBigViewFrag(
    private val floatWindowManager: FloatWindowManager?,
    context: Context,
    private val menu1Action: (() -> Unit)?,
    private val menu2Action: (() -> Unit)?,
    private val menu3Action: (() -> Unit)?
) : LinearLayout(context) {

    private val ivContent: ImageView
    private val ivMenu1: ImageView
    private val ivMenu2: ImageView
    private val ivMenu3: ImageView

    init {
        // 根据吸附方向加载不同的布局
        val layoutId = if (floatWindowManager?.isSnapEnabled() == true) {
            R.layout.third_game_float_pop_left
        } else {
            R.layout.third_game_float_pop_right
        }
        // Passing this as the root attaches the inflated children to this panel, so the
        // findViewById calls below must come after this step.
        LayoutInflater.from(context).inflate(layoutId, this)

        ivContent = findViewById(R.id.iv_content)
        ivMenu1 = findViewById(R.id.ivMenu1)
        ivMenu2 = findViewById(R.id.ivMenu2)
        ivMenu3 = findViewById(R.id.ivMenu3)
        // Runs last because the listeners use the four views assigned just above.
        setupClicks()
    }

    private fun setupClicks() {
        ivContent.clickWithTrigger {
            // Posting moves show and hideBig out of the click dispatch, and show always runs
            // before hideBig.
            this.post {
                floatWindowManager?.show(context)
                floatWindowManager?.hideBig(context)
            }
        }

        ivMenu1.clickWithTrigger {
            menu1Action?.invoke()
        }

        ivMenu2.clickWithTrigger {
            menu2Action?.invoke()
        }

        ivMenu3.clickWithTrigger {
            menu3Action?.invoke()
        }
    }

    fun moveTo(x: Float, y: Float) {
        // The panel stays hidden until the posted block runs. That block shows it and lays it out
        // at the truncated point, keeping its current size. For example, x=10.7, y=20.2, width 100
        // and height 50 give layout(10, 20, 110, 70).
        visibility = View.INVISIBLE
        this.post {
            if (visibility != View.VISIBLE) {
                this.visibility = View.VISIBLE
            }
            this.layout(x.toInt(), y.toInt(), x.toInt() + width, y.toInt() + height)
        }
    }

    fun setVisibilityState(state: Int) {
        this.setVisibility(state)
    }
}
