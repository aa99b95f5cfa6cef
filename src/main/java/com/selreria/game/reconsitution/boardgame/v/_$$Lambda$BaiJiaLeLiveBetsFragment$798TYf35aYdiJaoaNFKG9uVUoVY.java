/*
 * Forwards each change notification to BaiJiaLeLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to LotteryGameLastRound.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameLastRound;

public final class _$$Lambda$BaiJiaLeLiveBetsFragment$798TYf35aYdiJaoaNFKG9uVUoVY implements Observer {
    public final BaiJiaLeLiveBetsFragment f$0;

    public _$$Lambda$BaiJiaLeLiveBetsFragment$798TYf35aYdiJaoaNFKG9uVUoVY(BaiJiaLeLiveBetsFragment baiJiaLeLiveBetsFragment) {
        this.f$0 = baiJiaLeLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of any other type throws ClassCastException at this cast, while null is passed
        // through to the handler.
        BaiJiaLeLiveBetsFragment._lambda$798TYf35aYdiJaoaNFKG9uVUoVY(this.f$0, (LotteryGameLastRound) obj);
    }
}
