/*
 * Hands each String from an observed LiveData to ReverseAllFragment.onStringChanged, together with
 * the captured fragment instance.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseAllFragmentStringObserver implements Observer {
    public final ReverseAllFragment fragment;

    public ReverseAllFragmentStringObserver(ReverseAllFragment reverseAllFragment) {
        this.fragment = reverseAllFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null values reach the handler as null.
        ReverseAllFragment.onStringChanged(this.fragment, (String) obj);
    }
}
