/*
 * Forwards each String emitted by an observed LiveData to the static
 * BetAllFragment.onErrorMessage, together with the fragment captured when this observer was built.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BetAllFragmentOnErrorMessageObserver implements Observer {
    public final BetAllFragment fragment;

    public BetAllFragmentOnErrorMessageObserver(BetAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        // The raw Observer hands over an Object, so a non-String value fails here with
        // ClassCastException.
        BetAllFragment.onErrorMessage(this.fragment, (String) obj);
    }
}
