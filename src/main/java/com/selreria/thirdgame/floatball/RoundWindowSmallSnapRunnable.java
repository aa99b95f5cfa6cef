/*
 * Runnable that calls RoundWindowSmallViewFrag.snapToEdge on the fragment captured at construction
 * each time it runs.
 */
package com.selreria.thirdgame.floatball;

public final class RoundWindowSmallSnapRunnable implements Runnable {
    private final RoundWindowSmallViewFrag frag;

    public RoundWindowSmallSnapRunnable(RoundWindowSmallViewFrag frag) {
        this.frag = frag;
    }

    @Override
    public final void run() {
        RoundWindowSmallViewFrag.snapToEdge(frag);
    }
}
