/*
 * Passes each ReverseMatch emitted by an observed LiveData on to
 * ReverseAllFragment.onReverseMatchChanged, with the fragment given at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.reverse.ReverseMatch;

public final class ReverseAllFragmentMatchObserver implements Observer {
    public final ReverseAllFragment fragment;

    public ReverseAllFragmentMatchObserver(ReverseAllFragment reverseAllFragment) {
        this.fragment = reverseAllFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value of any other type throws ClassCastException here.
        ReverseAllFragment.onReverseMatchChanged(this.fragment, (ReverseMatch) obj);
    }
}
