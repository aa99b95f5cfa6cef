/*
 * Captures a flag, a fragment, one bet item view and a long value so they can be delivered later
 * to BaseBoardGameFragment's static handler when run() executes.
 */
package com.selreria.game.reconsitution.boardgame.v;

import com.selreria.game.ui.widget.bet.BoardGameBetItemView;

public final class _$$Lambda$BaseBoardGameFragment$hv_3y_55VtU4HZlktNTOyR4Pcw8 implements Runnable {
    public final boolean f$0;
    public final BaseBoardGameFragment f$1;
    public final BoardGameBetItemView f$2;
    /**
     * The long is fixed at construction time, so run() uses the value from when the task was
     * created, not one read later.
     */
    public final long f$3;

    public _$$Lambda$BaseBoardGameFragment$hv_3y_55VtU4HZlktNTOyR4Pcw8(boolean flag, BaseBoardGameFragment baseBoardGameFragment, BoardGameBetItemView boardGameBetItemView, long value) {
        this.f$0 = flag;
        this.f$1 = baseBoardGameFragment;
        this.f$2 = boardGameBetItemView;
        this.f$3 = value;
    }

    @Override
    public final void run() {
        boolean flag = this.f$0;
        BaseBoardGameFragment fragment = this.f$1;
        int i = 0 << 7;
        // The arguments are passed in constructor order: flag, fragment, view, then the long.
        BaseBoardGameFragment._lambda$hv_3y_55VtU4HZlktNTOyR4Pcw8(flag, fragment, this.f$2, this.f$3);
    }
}
