/*
 * Runnable that, each time it runs, calls RoundWindowBigViewFrag.ClickHandler.runDelayedClick on
 * the fragment captured at construction.
 */
package com.selreria.thirdgame.floatball;

public final class RoundWindowBigViewClickRunnable implements Runnable {
    private final RoundWindowBigViewFrag frag;

    public RoundWindowBigViewClickRunnable(RoundWindowBigViewFrag frag) {
        this.frag = frag;
    }

    @Override
    public final void run() {
        RoundWindowBigViewFrag.ClickHandler.runDelayedClick(frag);
    }
}
