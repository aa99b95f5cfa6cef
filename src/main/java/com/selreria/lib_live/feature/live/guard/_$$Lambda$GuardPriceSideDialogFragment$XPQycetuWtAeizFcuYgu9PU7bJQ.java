/*
 * Observes Boolean values and relays each one, with the captured GuardPriceSideDialogFragment, to
 * one of that fragment's static handlers.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GuardPriceSideDialogFragment$XPQycetuWtAeizFcuYgu9PU7bJQ implements Observer {
    public final /* synthetic */ GuardPriceSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$XPQycetuWtAeizFcuYgu9PU7bJQ(GuardPriceSideDialogFragment guardPriceSideDialogFragment) {
        this.f$0 = guardPriceSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null passes this cast unchanged, and only a non-Boolean value throws
        // ClassCastException here.
        GuardPriceSideDialogFragment._lambda$XPQycetuWtAeizFcuYgu9PU7bJQ(this.f$0, (Boolean) obj);
    }
}
