/*
 * A LinearLayout with a null context that stores window layout params and forwards visibility
 * states to setVisibility.
 */
package com.selreria.thirdgame.floatball

import android.view.WindowManager
import android.widget.LinearLayout

class RoundWindowSmallView protected constructor() : LinearLayout(null) {
    companion object

    /**
     * Null until setParams is called.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
     fun setParams(params: WindowManager.LayoutParams) {
        this.layoutParams = params
    }

     fun setVisibilityState(state: Int) {
        this.setVisibility(state)
    }

}
