/*
 * Relays each List emitted by a LiveData to BetMainFragment.onListChanged, together with the
 * fragment and BetMainViewModel fixed at construction, so the static handler can update the view
 * from that model.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BetMainFragmentOnListChangedObserver implements Observer {
    public final BetMainFragment fragment;
    public final BetMainViewModel model;

    public BetMainFragmentOnListChangedObserver(BetMainFragment fragment, BetMainViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onChanged(Object obj) {
        BetMainFragment.onListChanged(this.fragment, this.model, (List) obj);
    }
}
