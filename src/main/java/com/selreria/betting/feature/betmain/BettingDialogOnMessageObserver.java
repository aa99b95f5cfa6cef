/*
 * Keeps no state, so one shared INSTANCE serves every registration, and the private constructor
 * blocks any other; each String goes to the static BettingDialog.onMessage, which takes no dialog.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BettingDialogOnMessageObserver implements Observer {
    public static final BettingDialogOnMessageObserver INSTANCE = new BettingDialogOnMessageObserver();

    private BettingDialogOnMessageObserver() {
    }

    @Override
    public void onChanged(Object obj) {
        BettingDialog.onMessage((String) obj);
    }
}
