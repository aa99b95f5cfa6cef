/*
 * Captures a flag, a SeDieLiveBetsFragment, a View and a long so they can be delivered to the
 * fragment's static handler when run() executes.
 */
package com.selreria.game.reconsitution.boardgame.v;

import android.view.View;

public final class _$$Lambda$SeDieLiveBetsFragment$ILFon1vyi3MQo6qL2z7jOeHO4qs implements Runnable {
    public final boolean f$0;
    public final SeDieLiveBetsFragment f$1;
    public final View f$2;
    /**
     * The long is fixed when the task is built, so a delayed run still uses that value.
     */
    public final long f$3;

    public _$$Lambda$SeDieLiveBetsFragment$ILFon1vyi3MQo6qL2z7jOeHO4qs(boolean flag, SeDieLiveBetsFragment seDieLiveBetsFragment, View view, long value) {
        this.f$0 = flag;
        this.f$1 = seDieLiveBetsFragment;
        this.f$2 = view;
        this.f$3 = value;
    }

    @Override
    public final void run() {
        // The arguments are passed in constructor order: flag, fragment, view, long.
        SeDieLiveBetsFragment._lambda$ILFon1vyi3MQo6qL2z7jOeHO4qs(this.f$0, this.f$1, this.f$2, this.f$3);
    }
}
