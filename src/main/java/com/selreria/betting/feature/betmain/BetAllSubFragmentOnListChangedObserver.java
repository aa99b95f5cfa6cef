/*
 * Relays each List emitted by a LiveData to BetAllSubFragment.onListChanged, together with the
 * sub-fragment captured at construction. The raw List goes through unchecked.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BetAllSubFragmentOnListChangedObserver implements Observer {
    public final BetAllSubFragment fragment;

    public BetAllSubFragmentOnListChangedObserver(BetAllSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        BetAllSubFragment.onListChanged(this.fragment, (List) obj);
    }
}
