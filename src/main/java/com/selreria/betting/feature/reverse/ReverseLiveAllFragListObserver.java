/*
 * Routes each List emitted by an observed LiveData to ReverseLiveAllFrag.onListChanged, with the
 * frag captured at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ReverseLiveAllFragListObserver implements Observer {
    public final ReverseLiveAllFrag frag;

    public ReverseLiveAllFragListObserver(ReverseLiveAllFrag reverseLiveAllFrag) {
        this.frag = reverseLiveAllFrag;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The raw cast checks no element type.
        ReverseLiveAllFrag.onListChanged(this.frag, (List) obj);
    }
}
