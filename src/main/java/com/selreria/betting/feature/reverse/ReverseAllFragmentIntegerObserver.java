/*
 * Forwards each Integer emitted by an observed LiveData to the static
 * ReverseAllFragment.onIntegerChanged, passing along the fragment stored at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseAllFragmentIntegerObserver implements Observer {
    public final ReverseAllFragment fragment;

    public ReverseAllFragmentIntegerObserver(ReverseAllFragment reverseAllFragment) {
        this.fragment = reverseAllFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null passes the cast unchanged.
        ReverseAllFragment.onIntegerChanged(this.fragment, (Integer) obj);
    }
}
