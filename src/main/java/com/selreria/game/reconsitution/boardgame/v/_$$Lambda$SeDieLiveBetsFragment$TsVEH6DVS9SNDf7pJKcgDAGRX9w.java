/*
 * Wraps a SeDieLiveBetsFragment so that its static handler can be run later as a Runnable, with
 * the fragment passed in as the only argument.
 */
package com.selreria.game.reconsitution.boardgame.v;

public final class _$$Lambda$SeDieLiveBetsFragment$TsVEH6DVS9SNDf7pJKcgDAGRX9w implements Runnable {
    public final SeDieLiveBetsFragment f$0;

    public _$$Lambda$SeDieLiveBetsFragment$TsVEH6DVS9SNDf7pJKcgDAGRX9w(SeDieLiveBetsFragment seDieLiveBetsFragment) {
        this.f$0 = seDieLiveBetsFragment;
    }

    @Override
    public final void run() {
        SeDieLiveBetsFragment._lambda$TsVEH6DVS9SNDf7pJKcgDAGRX9w(this.f$0);
    }
}
