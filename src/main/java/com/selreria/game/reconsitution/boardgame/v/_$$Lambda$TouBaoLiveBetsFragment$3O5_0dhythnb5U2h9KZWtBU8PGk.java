/*
 * Wraps a TouBaoLiveBetsFragment so that its static handler can be run later as a Runnable, with
 * the fragment passed in as the only argument.
 */
package com.selreria.game.reconsitution.boardgame.v;

public final class _$$Lambda$TouBaoLiveBetsFragment$3O5_0dhythnb5U2h9KZWtBU8PGk implements Runnable {
    public final TouBaoLiveBetsFragment f$0;

    public _$$Lambda$TouBaoLiveBetsFragment$3O5_0dhythnb5U2h9KZWtBU8PGk(TouBaoLiveBetsFragment touBaoLiveBetsFragment) {
        this.f$0 = touBaoLiveBetsFragment;
    }

    @Override
    public final void run() {
        TouBaoLiveBetsFragment._lambda$3O5_0dhythnb5U2h9KZWtBU8PGk(this.f$0);
    }
}
