/*
 * Passes each ReverseMatch emitted by an observed LiveData to
 * ReverseLiveAllFrag.onReverseMatchChanged, together with the frag stored at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.reverse.ReverseMatch;

public final class ReverseLiveAllFragMatchObserver implements Observer {
    public final ReverseLiveAllFrag frag;

    public ReverseLiveAllFragMatchObserver(ReverseLiveAllFrag reverseLiveAllFrag) {
        this.frag = reverseLiveAllFrag;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value of any other type throws ClassCastException here.
        ReverseLiveAllFrag.onReverseMatchChanged(this.frag, (ReverseMatch) obj);
    }
}
