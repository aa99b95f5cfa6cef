/*
 * Hands each MatchAllBean emitted by a LiveData to BetAllFragment.onMatchChanged, with the
 * fragment and BetAllViewModel fixed at construction. Any value of another type fails the cast
 * with ClassCastException.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.net.MatchAllBean;

public final class BetAllFragmentOnMatchChangedObserver implements Observer {
    public final BetAllFragment fragment;
    public final BetAllViewModel model;

    public BetAllFragmentOnMatchChangedObserver(BetAllFragment fragment, BetAllViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onChanged(Object obj) {
        BetAllFragment.onMatchChanged(this.fragment, this.model, (MatchAllBean) obj);
    }
}
