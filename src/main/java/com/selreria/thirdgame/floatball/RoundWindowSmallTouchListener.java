/*
 * Touch listener that hands each event and its view, with the captured fragment, to
 * RoundWindowSmallViewFrag.handleTouch and returns that method's result as the consumed flag.
 */
package com.selreria.thirdgame.floatball;

import android.view.MotionEvent;
import android.view.View;

public final class RoundWindowSmallTouchListener implements View.OnTouchListener {
    private final RoundWindowSmallViewFrag frag;

    public RoundWindowSmallTouchListener(RoundWindowSmallViewFrag frag) {
        this.frag = frag;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return RoundWindowSmallViewFrag.handleTouch(frag, view, event);
    }
}
