/*
 * Forwards each change notification to BaseBoardGameFragment's static handler, passing the
 * captured fragment and the value cast to LotteryGameInfo.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo;

public final class _$$Lambda$BaseBoardGameFragment$wSFIV0ucYqemyTcCRA1rrEbxvMs implements Observer {
    public final BaseBoardGameFragment f$0;

    public _$$Lambda$BaseBoardGameFragment$wSFIV0ucYqemyTcCRA1rrEbxvMs(BaseBoardGameFragment baseBoardGameFragment) {
        this.f$0 = baseBoardGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException at this cast, while null passes
        // through.
        BaseBoardGameFragment._lambda$wSFIV0ucYqemyTcCRA1rrEbxvMs(this.f$0, (LotteryGameInfo) obj);
    }
}
