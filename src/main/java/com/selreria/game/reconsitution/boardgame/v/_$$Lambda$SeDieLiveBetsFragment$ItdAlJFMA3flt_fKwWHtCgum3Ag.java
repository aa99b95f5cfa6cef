/*
 * Forwards each change notification to SeDieLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to Map.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class _$$Lambda$SeDieLiveBetsFragment$ItdAlJFMA3flt_fKwWHtCgum3Ag implements Observer {
    public final SeDieLiveBetsFragment f$0;

    public _$$Lambda$SeDieLiveBetsFragment$ItdAlJFMA3flt_fKwWHtCgum3Ag(SeDieLiveBetsFragment seDieLiveBetsFragment) {
        this.f$0 = seDieLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast is to a raw Map, so the element types are not checked here.
        SeDieLiveBetsFragment._lambda$ItdAlJFMA3flt_fKwWHtCgum3Ag(this.f$0, (Map) obj);
    }
}
