/*
 * Routes each List emitted by an observed LiveData to ReverseAllSubFragment.onListChanged, pairing
 * it with the sub-fragment captured at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ReverseAllSubFragmentListObserver implements Observer {
    public final ReverseAllSubFragment fragment;

    public ReverseAllSubFragmentListObserver(ReverseAllSubFragment reverseAllSubFragment) {
        this.fragment = reverseAllSubFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The raw cast checks no element type.
        ReverseAllSubFragment.onListChanged(this.fragment, (List) obj);
    }
}
