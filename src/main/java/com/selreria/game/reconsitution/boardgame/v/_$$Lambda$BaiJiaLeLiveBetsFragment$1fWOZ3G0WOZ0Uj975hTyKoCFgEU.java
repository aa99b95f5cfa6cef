/*
 * Forwards each change notification to BaiJiaLeLiveBetsFragment's static handler, passing the
 * captured fragment and the new value cast to LotteryGameInfo.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo;

public final class _$$Lambda$BaiJiaLeLiveBetsFragment$1fWOZ3G0WOZ0Uj975hTyKoCFgEU implements Observer {
    public final BaiJiaLeLiveBetsFragment f$0;

    public _$$Lambda$BaiJiaLeLiveBetsFragment$1fWOZ3G0WOZ0Uj975hTyKoCFgEU(BaiJiaLeLiveBetsFragment baiJiaLeLiveBetsFragment) {
        this.f$0 = baiJiaLeLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a LotteryGameInfo throws ClassCastException here, while null passes
        // the cast unchanged.
        BaiJiaLeLiveBetsFragment._lambda$1fWOZ3G0WOZ0Uj975hTyKoCFgEU(this.f$0, (LotteryGameInfo) obj);
    }
}
