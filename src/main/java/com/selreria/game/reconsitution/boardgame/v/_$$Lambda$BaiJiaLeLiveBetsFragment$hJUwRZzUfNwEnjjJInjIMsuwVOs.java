/*
 * Forwards each change notification to BaiJiaLeLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to q.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import kotlin.q;

public final class _$$Lambda$BaiJiaLeLiveBetsFragment$hJUwRZzUfNwEnjjJInjIMsuwVOs implements Observer {
    public final BaiJiaLeLiveBetsFragment f$0;

    public _$$Lambda$BaiJiaLeLiveBetsFragment$hJUwRZzUfNwEnjjJInjIMsuwVOs(BaiJiaLeLiveBetsFragment baiJiaLeLiveBetsFragment) {
        this.f$0 = baiJiaLeLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException here, while null passes the cast
        // unchanged.
        BaiJiaLeLiveBetsFragment._lambda$hJUwRZzUfNwEnjjJInjIMsuwVOs(this.f$0, (q) obj);
    }
}
