/*
 * Forwards each change notification to BaiJiaLeLiveBetsFragment's static handler, passing the
 * captured fragment and the new value cast to LotteryGameCurrentRound.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameCurrentRound;

public final class _$$Lambda$BaiJiaLeLiveBetsFragment$rTj8gXBo_4D5E6I8ZvtHJbi_37o implements Observer {
    public final BaiJiaLeLiveBetsFragment f$0;

    public _$$Lambda$BaiJiaLeLiveBetsFragment$rTj8gXBo_4D5E6I8ZvtHJbi_37o(BaiJiaLeLiveBetsFragment baiJiaLeLiveBetsFragment) {
        this.f$0 = baiJiaLeLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a LotteryGameCurrentRound throws ClassCastException here, while null
        // passes the cast unchanged.
        BaiJiaLeLiveBetsFragment._lambda$rTj8gXBo_4D5E6I8ZvtHJbi_37o(this.f$0, (LotteryGameCurrentRound) obj);
    }
}
