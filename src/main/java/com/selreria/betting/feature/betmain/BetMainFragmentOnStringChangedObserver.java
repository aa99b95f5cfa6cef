/*
 * Forwards each String emitted by a LiveData to BetMainFragment.onStringChanged, together with the
 * fragment captured at construction. A non-String value fails the cast.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BetMainFragmentOnStringChangedObserver implements Observer {
    public final BetMainFragment fragment;

    public BetMainFragmentOnStringChangedObserver(BetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        BetMainFragment.onStringChanged(this.fragment, (String) obj);
    }
}
