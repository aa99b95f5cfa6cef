/*
 * Captures a BetWSEvent and a SeDieLiveBetsFragment and, when run() executes, hands them to a
 * static method on SeDieLiveBetsFragment$BetWsEventHandler rather than on the fragment class.
 */
package com.selreria.game.reconsitution.boardgame.v;

import com.selreria.game.bean.bet.BetWSEvent;

public final class _$$Lambda$SeDieLiveBetsFragment$o$KUhCGXPO4oNGe_pKnIqWcBaXe78 implements Runnable {
    public final BetWSEvent f$0;
    public final SeDieLiveBetsFragment f$1;

    public _$$Lambda$SeDieLiveBetsFragment$o$KUhCGXPO4oNGe_pKnIqWcBaXe78(BetWSEvent betWSEvent, SeDieLiveBetsFragment seDieLiveBetsFragment) {
        this.f$0 = betWSEvent;
        this.f$1 = seDieLiveBetsFragment;
    }

    @Override
    public final void run() {
        // The event comes first and the fragment second, matching the constructor order.
        SeDieLiveBetsFragment$BetWsEventHandler._lambda$KUhCGXPO4oNGe_pKnIqWcBaXe78(this.f$0, this.f$1);
    }
}
