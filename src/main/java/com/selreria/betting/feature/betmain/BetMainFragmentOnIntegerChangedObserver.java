/*
 * Forwards each Integer emitted by a LiveData to BetMainFragment.onIntegerChanged with the stored
 * fragment. A null emission arrives as a null Integer, not zero.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BetMainFragmentOnIntegerChangedObserver implements Observer {
    public final BetMainFragment fragment;

    public BetMainFragmentOnIntegerChangedObserver(BetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        BetMainFragment.onIntegerChanged(this.fragment, (Integer) obj);
    }
}
