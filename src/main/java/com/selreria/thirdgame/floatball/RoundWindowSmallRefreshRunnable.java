/*
 * Runnable that calls RoundWindowSmallViewFrag.refreshPosition on the fragment captured at
 * construction each time it runs.
 */
package com.selreria.thirdgame.floatball;

public final class RoundWindowSmallRefreshRunnable implements Runnable {
    private final RoundWindowSmallViewFrag frag;

    public RoundWindowSmallRefreshRunnable(RoundWindowSmallViewFrag frag) {
        this.frag = frag;
    }

    @Override
    public final void run() {
        RoundWindowSmallViewFrag.refreshPosition(frag);
    }
}
