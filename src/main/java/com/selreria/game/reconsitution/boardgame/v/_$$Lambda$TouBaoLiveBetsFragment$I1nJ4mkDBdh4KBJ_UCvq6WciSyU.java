/*
 * Captures a flag, a TouBaoLiveBetsFragment, a View and a long so they can be delivered to the
 * fragment's static handler when run() executes.
 */
package com.selreria.game.reconsitution.boardgame.v;

import android.view.View;

public final class _$$Lambda$TouBaoLiveBetsFragment$I1nJ4mkDBdh4KBJ_UCvq6WciSyU implements Runnable {
    public final boolean f$0;
    public final TouBaoLiveBetsFragment f$1;
    public final View f$2;
    /**
     * The long is fixed when the task is built, so a delayed run still uses that value.
     */
    public final long f$3;

    public _$$Lambda$TouBaoLiveBetsFragment$I1nJ4mkDBdh4KBJ_UCvq6WciSyU(boolean flag, TouBaoLiveBetsFragment touBaoLiveBetsFragment, View view, long value) {
        this.f$0 = flag;
        this.f$1 = touBaoLiveBetsFragment;
        this.f$2 = view;
        this.f$3 = value;
    }

    @Override
    public final void run() {
        // The arguments are passed in constructor order: flag, fragment, view, long.
        TouBaoLiveBetsFragment._lambda$I1nJ4mkDBdh4KBJ_UCvq6WciSyU(this.f$0, this.f$1, this.f$2, this.f$3);
    }
}
