/*
 * Runnable that, each time it runs, calls RoundWindowSmallViewFrag.hideAfterDelay on the fragment
 * captured at construction.
 */
package com.selreria.thirdgame.floatball;

public final class RoundWindowSmallDelayRunnable implements Runnable {
    private final RoundWindowSmallViewFrag frag;

    public RoundWindowSmallDelayRunnable(RoundWindowSmallViewFrag frag) {
        this.frag = frag;
    }

    @Override
    public final void run() {
        int i = 2 ^ 5;
        RoundWindowSmallViewFrag.hideAfterDelay(frag);
    }
}
