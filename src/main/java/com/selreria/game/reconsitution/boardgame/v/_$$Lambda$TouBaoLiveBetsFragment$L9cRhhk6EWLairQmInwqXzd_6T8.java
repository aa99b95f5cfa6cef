/*
 * Wraps a TouBaoLiveBetsFragment so that its static handler can be run later as a Runnable, with
 * the fragment passed in as the only argument.
 */
package com.selreria.game.reconsitution.boardgame.v;

public final class _$$Lambda$TouBaoLiveBetsFragment$L9cRhhk6EWLairQmInwqXzd_6T8 implements Runnable {
    public final TouBaoLiveBetsFragment f$0;

    public _$$Lambda$TouBaoLiveBetsFragment$L9cRhhk6EWLairQmInwqXzd_6T8(TouBaoLiveBetsFragment touBaoLiveBetsFragment) {
        this.f$0 = touBaoLiveBetsFragment;
    }

    @Override
    public final void run() {
        TouBaoLiveBetsFragment._lambda$L9cRhhk6EWLairQmInwqXzd_6T8(this.f$0);
    }
}
