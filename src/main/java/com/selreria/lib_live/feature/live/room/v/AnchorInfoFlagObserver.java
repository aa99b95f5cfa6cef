/*
 * Forwards each Boolean delivered to this observer to the static
 * AnchorInfoDialogFragment.handleFlag, along with the dialog fragment fixed at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class AnchorInfoFlagObserver implements Observer {
    public final AnchorInfoDialogFragment fragment;

    public AnchorInfoFlagObserver(AnchorInfoDialogFragment anchorInfoDialogFragment) {
        this.fragment = anchorInfoDialogFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        AnchorInfoDialogFragment.handleFlag(this.fragment, (Boolean) obj);
    }
}
