/*
 * Keeps no state, so one shared INSTANCE serves every registration, and the private constructor
 * blocks any other; each String goes to the static BetAllFragment.onMessage, which takes no
 * fragment.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BetAllFragmentOnMessageObserver implements Observer {
    public static final BetAllFragmentOnMessageObserver INSTANCE = new BetAllFragmentOnMessageObserver();

    private BetAllFragmentOnMessageObserver() {
    }

    @Override
    public void onChanged(Object obj) {
        BetAllFragment.onMessage((String) obj);
    }
}
