/*
 * Relays each Map emitted by a LiveData to BetMainFragment.onMapChanged, together with the
 * fragment and BetMainViewModel captured at construction. The raw Map's key and value types go
 * unchecked.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class BetMainFragmentOnMapChangedObserver implements Observer {
    public final BetMainFragment fragment;
    public final BetMainViewModel model;

    public BetMainFragmentOnMapChangedObserver(BetMainFragment fragment, BetMainViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onChanged(Object obj) {
        BetMainFragment.onMapChanged(this.fragment, this.model, (Map) obj);
    }
}
