/*
 * Forwards each change notification to TouBaoLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to BetGameInfo.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.bet.BetGameInfo;

public final class _$$Lambda$TouBaoLiveBetsFragment$_wm6so5XwSfhW3o0JUnyqlpBauY implements Observer {
    public final TouBaoLiveBetsFragment f$0;

    public _$$Lambda$TouBaoLiveBetsFragment$_wm6so5XwSfhW3o0JUnyqlpBauY(TouBaoLiveBetsFragment touBaoLiveBetsFragment) {
        this.f$0 = touBaoLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException at this cast, while null passes
        // through.
        TouBaoLiveBetsFragment._lambda$_wm6so5XwSfhW3o0JUnyqlpBauY(this.f$0, (BetGameInfo) obj);
    }
}
