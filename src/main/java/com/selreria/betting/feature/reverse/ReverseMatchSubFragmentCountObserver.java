/*
 * Forwards each ReverseCount emitted by an observed LiveData to
 * ReverseMatchSubFragment.onReverseCountChanged, paired with the sub-fragment captured at
 * construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.reverse.ReverseCount;

public final class ReverseMatchSubFragmentCountObserver implements Observer {
    public final ReverseMatchSubFragment fragment;

    public ReverseMatchSubFragmentCountObserver(ReverseMatchSubFragment reverseMatchSubFragment) {
        this.fragment = reverseMatchSubFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException; null passes through.
        ReverseMatchSubFragment.onReverseCountChanged(this.fragment, (ReverseCount) obj);
    }
}
