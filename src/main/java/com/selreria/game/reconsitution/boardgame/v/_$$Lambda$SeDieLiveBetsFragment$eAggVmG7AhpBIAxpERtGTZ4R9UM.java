/*
 * Forwards each change notification to SeDieLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to String.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

public final class _$$Lambda$SeDieLiveBetsFragment$eAggVmG7AhpBIAxpERtGTZ4R9UM implements Observer {
    public final SeDieLiveBetsFragment f$0;

    public _$$Lambda$SeDieLiveBetsFragment$eAggVmG7AhpBIAxpERtGTZ4R9UM(SeDieLiveBetsFragment seDieLiveBetsFragment) {
        this.f$0 = seDieLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A non-String value throws ClassCastException here, while null reaches the handler as
        // null.
        SeDieLiveBetsFragment._lambda$eAggVmG7AhpBIAxpERtGTZ4R9UM(this.f$0, (String) obj);
    }
}
