/*
 * Keeps no state, so one shared INSTANCE serves every registration, and the private constructor
 * blocks any other; each String goes to the static BetMainFragment.onMessage, which takes no
 * fragment.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BetMainFragmentOnMessageObserver implements Observer {
    public static final BetMainFragmentOnMessageObserver INSTANCE = new BetMainFragmentOnMessageObserver();

    private BetMainFragmentOnMessageObserver() {
    }

    @Override
    public void onChanged(Object obj) {
        BetMainFragment.onMessage((String) obj);
    }
}
