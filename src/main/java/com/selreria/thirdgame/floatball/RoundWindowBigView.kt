/*
 * Wraps LinearLayout with a null context and forwards visibility states to setVisibility.
 */
package com.selreria.thirdgame.floatball

import android.widget.LinearLayout

class RoundWindowBigView protected constructor() : LinearLayout(null) {
     fun setVisibilityState(state: Int) {
        this.setVisibility(state)
    }
}
