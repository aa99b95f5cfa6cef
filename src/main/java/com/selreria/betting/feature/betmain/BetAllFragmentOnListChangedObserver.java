/*
 * Relays each List emitted by a LiveData to BetAllFragment.onListChanged, passing the fragment and
 * BetAllViewModel fixed at construction so the static handler can reach both the view and its
 * model.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BetAllFragmentOnListChangedObserver implements Observer {
    public final BetAllFragment fragment;
    public final BetAllViewModel model;

    public BetAllFragmentOnListChangedObserver(BetAllFragment fragment, BetAllViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onChanged(Object obj) {
        // A null emission passes through the cast unchanged.
        BetAllFragment.onListChanged(this.fragment, this.model, (List) obj);
    }
}
