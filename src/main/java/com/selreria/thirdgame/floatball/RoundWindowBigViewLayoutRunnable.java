/*
 * Runnable that captures a fragment and an x, y pair at construction and, when run, calls
 * RoundWindowBigViewFrag.layoutAt with those coordinates.
 */
package com.selreria.thirdgame.floatball;

public final class RoundWindowBigViewLayoutRunnable implements Runnable {
    private final RoundWindowBigViewFrag frag;
    private final float x;
    private final float y;

    public RoundWindowBigViewLayoutRunnable(RoundWindowBigViewFrag frag, float x, float y) {
        this.frag = frag;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        RoundWindowBigViewFrag.layoutAt(frag, x, y);
    }
}
