/*
 * Forwards each change notification to TouBaoLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to Map.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class _$$Lambda$TouBaoLiveBetsFragment$ImgyLH2HUUp3sfdTVkKFSDPZsiA implements Observer {
    public final TouBaoLiveBetsFragment f$0;

    public _$$Lambda$TouBaoLiveBetsFragment$ImgyLH2HUUp3sfdTVkKFSDPZsiA(TouBaoLiveBetsFragment touBaoLiveBetsFragment) {
        this.f$0 = touBaoLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast is to a raw Map, so the key and value types are not checked at this point.
        TouBaoLiveBetsFragment._lambda$ImgyLH2HUUp3sfdTVkKFSDPZsiA(this.f$0, (Map) obj);
    }
}
