/*
 * Forwards each change notification to BaiJiaLeLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to Boolean.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

public final class _$$Lambda$BaiJiaLeLiveBetsFragment$pEyzd5jadoWgnz4wGN5b9gCJNXs implements Observer {
    public final BaiJiaLeLiveBetsFragment f$0;

    public _$$Lambda$BaiJiaLeLiveBetsFragment$pEyzd5jadoWgnz4wGN5b9gCJNXs(BaiJiaLeLiveBetsFragment baiJiaLeLiveBetsFragment) {
        this.f$0 = baiJiaLeLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast only checks the type, so a null value reaches the handler as null.
        BaiJiaLeLiveBetsFragment._lambda$pEyzd5jadoWgnz4wGN5b9gCJNXs(this.f$0, (Boolean) obj);
    }
}
