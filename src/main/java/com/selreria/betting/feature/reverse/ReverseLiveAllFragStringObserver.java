/*
 * Hands each String from an observed LiveData to ReverseLiveAllFrag.onStringChanged, along with
 * the captured frag.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseLiveAllFragStringObserver implements Observer {
    public final ReverseLiveAllFrag frag;

    public ReverseLiveAllFragStringObserver(ReverseLiveAllFrag reverseLiveAllFrag) {
        this.frag = reverseLiveAllFrag;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null reaches the handler as null.
        ReverseLiveAllFrag.onStringChanged(this.frag, (String) obj);
    }
}
