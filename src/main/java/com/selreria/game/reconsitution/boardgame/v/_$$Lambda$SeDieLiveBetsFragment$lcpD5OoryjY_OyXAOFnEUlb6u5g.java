/*
 * Captures a SeDieLiveBetsFragment, a View and a BetItemInfo so that the fragment's static handler
 * can receive all three when run() executes.
 */
package com.selreria.game.reconsitution.boardgame.v;

import android.view.View;

import com.selreria.game.bean.bet.BetItemInfo;

public final class _$$Lambda$SeDieLiveBetsFragment$lcpD5OoryjY_OyXAOFnEUlb6u5g implements Runnable {
    public final SeDieLiveBetsFragment f$0;
    public final View f$1;
    /**
     * The item is stored by reference, so changes made to it before run() executes are visible to
     * the handler.
     */
    public final BetItemInfo f$2;

    public _$$Lambda$SeDieLiveBetsFragment$lcpD5OoryjY_OyXAOFnEUlb6u5g(SeDieLiveBetsFragment seDieLiveBetsFragment, View view, BetItemInfo betItemInfo) {
        this.f$0 = seDieLiveBetsFragment;
        this.f$1 = view;
        this.f$2 = betItemInfo;
    }

    @Override
    public final void run() {
        // The arguments are passed in constructor order: fragment, view, item.
        SeDieLiveBetsFragment._lambda$lcpD5OoryjY_OyXAOFnEUlb6u5g(this.f$0, this.f$1, this.f$2);
    }
}
