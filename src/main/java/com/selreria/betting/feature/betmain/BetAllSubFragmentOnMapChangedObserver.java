/*
 * Forwards each Map emitted by a LiveData to BetAllSubFragment.onMapChanged, along with the
 * sub-fragment stored at construction. The Map goes through unchecked.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class BetAllSubFragmentOnMapChangedObserver implements Observer {
    public final BetAllSubFragment fragment;

    public BetAllSubFragmentOnMapChangedObserver(BetAllSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        BetAllSubFragment.onMapChanged(this.fragment, (Map) obj);
    }
}
