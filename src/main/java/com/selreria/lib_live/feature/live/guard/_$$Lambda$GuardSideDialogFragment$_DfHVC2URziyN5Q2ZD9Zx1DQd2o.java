/*
 * Forwards each RoomGuard.GuardStatus value, with the captured GuardSideDialogFragment, to a
 * static handler on that fragment.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.guard.RoomGuard;

public final /* synthetic */ class _$$Lambda$GuardSideDialogFragment$_DfHVC2URziyN5Q2ZD9Zx1DQd2o implements Observer {
    public final /* synthetic */ GuardSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardSideDialogFragment$_DfHVC2URziyN5Q2ZD9Zx1DQd2o(GuardSideDialogFragment guardSideDialogFragment) {
        this.f$0 = guardSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast targets the nested GuardStatus type, not RoomGuard itself, so a plain RoomGuard
        // value would throw ClassCastException.
        GuardSideDialogFragment._lambda$_DfHVC2URziyN5Q2ZD9Zx1DQd2o(this.f$0, (RoomGuard.GuardStatus) obj);
    }
}
