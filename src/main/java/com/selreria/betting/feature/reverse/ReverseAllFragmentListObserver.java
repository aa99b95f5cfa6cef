/*
 * Relays each List emitted by an observed LiveData to ReverseAllFragment.onListChanged, together
 * with the captured fragment.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ReverseAllFragmentListObserver implements Observer {
    public final ReverseAllFragment fragment;

    public ReverseAllFragmentListObserver(ReverseAllFragment reverseAllFragment) {
        this.fragment = reverseAllFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The raw List cast checks no element type.
        ReverseAllFragment.onListChanged(this.fragment, (List) obj);
    }
}
