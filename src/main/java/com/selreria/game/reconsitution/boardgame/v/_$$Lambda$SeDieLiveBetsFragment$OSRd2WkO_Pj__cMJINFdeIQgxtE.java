/*
 * Forwards each change notification to SeDieLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to BetGameInfo.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.bet.BetGameInfo;

public final class _$$Lambda$SeDieLiveBetsFragment$OSRd2WkO_Pj__cMJINFdeIQgxtE implements Observer {
    public final SeDieLiveBetsFragment f$0;

    public _$$Lambda$SeDieLiveBetsFragment$OSRd2WkO_Pj__cMJINFdeIQgxtE(SeDieLiveBetsFragment seDieLiveBetsFragment) {
        this.f$0 = seDieLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException at this cast, while null passes
        // through.
        SeDieLiveBetsFragment._lambda$OSRd2WkO_Pj__cMJINFdeIQgxtE(this.f$0, (BetGameInfo) obj);
    }
}
