/*
 * Captures a fragment, a bet item view and its LotteryGameBetItemInfo so they can be delivered
 * later to BaseBoardGameFragment's static handler when run() executes.
 */
package com.selreria.game.reconsitution.boardgame.v;

import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo;
import com.selreria.game.ui.widget.bet.BoardGameBetItemView;

public final class _$$Lambda$BaseBoardGameFragment$sbVqeZOmY_0awLMSfy57W7Ca754 implements Runnable {
    public final BaseBoardGameFragment f$0;
    public final BoardGameBetItemView f$1;
    /**
     * The info object is stored by reference, so changes made to it before run() executes are seen
     * by the handler.
     */
    public final LotteryGameBetItemInfo f$2;

    public _$$Lambda$BaseBoardGameFragment$sbVqeZOmY_0awLMSfy57W7Ca754(BaseBoardGameFragment baseBoardGameFragment, BoardGameBetItemView boardGameBetItemView, LotteryGameBetItemInfo lotteryGameBetItemInfo) {
        this.f$0 = baseBoardGameFragment;
        this.f$1 = boardGameBetItemView;
        this.f$2 = lotteryGameBetItemInfo;
    }

    @Override
    public final void run() {
        // The arguments go in the same order as the constructor: fragment, view, info.
        BaseBoardGameFragment._lambda$sbVqeZOmY_0awLMSfy57W7Ca754(this.f$0, this.f$1, this.f$2);
    }
}
