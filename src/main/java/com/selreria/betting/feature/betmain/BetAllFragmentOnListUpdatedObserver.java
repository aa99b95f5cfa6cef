/*
 * Passes every List emitted by the observed LiveData, unchecked and raw, to
 * BetAllFragment.onListUpdated, along with the fragment stored at construction.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BetAllFragmentOnListUpdatedObserver implements Observer {
    public final BetAllFragment fragment;

    public BetAllFragmentOnListUpdatedObserver(BetAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        BetAllFragment.onListUpdated(this.fragment, (List) obj);
    }
}
