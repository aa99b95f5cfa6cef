/*
 * Packs a round, a fragment and an array of bet item views so that the work can run later through
 * run(), which passes all three to BaseBoardGameFragment's static handler in the order they were
 * captured.
 */
package com.selreria.game.reconsitution.boardgame.v;

import com.selreria.game.bean.reconsitution.entity.LotteryGameCurrentRound;
import com.selreria.game.ui.widget.bet.BoardGameBetItemView;

public final class _$$Lambda$BaseBoardGameFragment$47YUO51NFCTnCNp8Jp414FVFkBc implements Runnable {
    public final LotteryGameCurrentRound f$0;
    public final BaseBoardGameFragment f$1;
    /**
     * Only the array reference is stored, so element changes made before run() executes are seen
     * by the handler.
     */
    public final BoardGameBetItemView[] f$2;

    public _$$Lambda$BaseBoardGameFragment$47YUO51NFCTnCNp8Jp414FVFkBc(LotteryGameCurrentRound lotteryGameCurrentRound, BaseBoardGameFragment baseBoardGameFragment, BoardGameBetItemView[] boardGameBetItemViewArr) {
        this.f$0 = lotteryGameCurrentRound;
        this.f$1 = baseBoardGameFragment;
        this.f$2 = boardGameBetItemViewArr;
    }

    @Override
    public final void run() {
        // The argument order is round, fragment, views, matching the constructor order rather than
        // the field names.
        BaseBoardGameFragment._lambda$47YUO51NFCTnCNp8Jp414FVFkBc(this.f$0, this.f$1, this.f$2);
    }
}
