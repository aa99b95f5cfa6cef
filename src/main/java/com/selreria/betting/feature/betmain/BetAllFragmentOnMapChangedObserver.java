/*
 * Relays each Map emitted by a LiveData to BetAllFragment.onMapChanged, together with the fragment
 * and BetAllViewModel captured at construction, so the static handler works on that pair.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class BetAllFragmentOnMapChangedObserver implements Observer {
    public final BetAllFragment fragment;
    public final BetAllViewModel model;

    public BetAllFragmentOnMapChangedObserver(BetAllFragment fragment, BetAllViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onChanged(Object obj) {
        // The Map is cast raw, so its key and value types go unchecked here.
        BetAllFragment.onMapChanged(this.fragment, this.model, (Map) obj);
    }
}
