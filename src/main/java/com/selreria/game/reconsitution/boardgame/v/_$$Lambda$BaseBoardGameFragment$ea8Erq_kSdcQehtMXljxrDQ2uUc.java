/*
 * Holds a fragment and an array of bet item views for later execution, and run() passes both to
 * BaseBoardGameFragment's static handler.
 */
package com.selreria.game.reconsitution.boardgame.v;

import com.selreria.game.ui.widget.bet.BoardGameBetItemView;

public final class _$$Lambda$BaseBoardGameFragment$ea8Erq_kSdcQehtMXljxrDQ2uUc implements Runnable {
    public final BaseBoardGameFragment f$0;
    /**
     * The array is stored by reference, so changes to its elements made before run() executes are
     * visible to the handler.
     */
    public final BoardGameBetItemView[] f$1;

    public _$$Lambda$BaseBoardGameFragment$ea8Erq_kSdcQehtMXljxrDQ2uUc(BaseBoardGameFragment baseBoardGameFragment, BoardGameBetItemView[] boardGameBetItemViewArr) {
        this.f$0 = baseBoardGameFragment;
        this.f$1 = boardGameBetItemViewArr;
    }

    @Override
    public final void run() {
        BaseBoardGameFragment._lambda$ea8Erq_kSdcQehtMXljxrDQ2uUc(this.f$0, this.f$1);
    }
}
