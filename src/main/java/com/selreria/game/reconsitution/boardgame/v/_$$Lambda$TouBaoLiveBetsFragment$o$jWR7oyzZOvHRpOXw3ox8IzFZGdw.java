/*
 * Captures a BetWSEvent and a TouBaoLiveBetsFragment and, when run() executes, hands them to a
 * static method on TouBaoLiveBetsFragment$BetEventListener rather than on the fragment class.
 */
package com.selreria.game.reconsitution.boardgame.v;

import com.selreria.game.bean.bet.BetWSEvent;

public final class _$$Lambda$TouBaoLiveBetsFragment$o$jWR7oyzZOvHRpOXw3ox8IzFZGdw implements Runnable {
    public final BetWSEvent f$0;
    public final TouBaoLiveBetsFragment f$1;

    public _$$Lambda$TouBaoLiveBetsFragment$o$jWR7oyzZOvHRpOXw3ox8IzFZGdw(BetWSEvent betWSEvent, TouBaoLiveBetsFragment touBaoLiveBetsFragment) {
        this.f$0 = betWSEvent;
        this.f$1 = touBaoLiveBetsFragment;
    }

    @Override
    public final void run() {
        // The event comes first and the fragment second, matching the constructor order.
        TouBaoLiveBetsFragment$BetEventListener._lambda$jWR7oyzZOvHRpOXw3ox8IzFZGdw(this.f$0, this.f$1);
    }
}
