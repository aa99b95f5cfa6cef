/*
 * Passes each emitted List, cast without checking its elements, into a static handler on
 * GuardSideDialogFragment together with the captured fragment.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

import java.util.List;

public final /* synthetic */ class _$$Lambda$GuardSideDialogFragment$6kMvqUkEotnI1PPxz9mxWTmpvhY implements Observer {
    public final /* synthetic */ GuardSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardSideDialogFragment$6kMvqUkEotnI1PPxz9mxWTmpvhY(GuardSideDialogFragment guardSideDialogFragment) {
        this.f$0 = guardSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // An empty list is forwarded like any other, since this class never looks inside it.
        GuardSideDialogFragment._lambda$6kMvqUkEotnI1PPxz9mxWTmpvhY(this.f$0, (List) obj);
    }
}
