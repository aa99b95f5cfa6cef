/*
 * Forwards each Boolean emitted by a LiveData to BettingDialog.onBooleanChanged with the stored
 * dialog. A null emission stays null and is not treated as false.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BettingDialogOnBooleanChangedObserver implements Observer {
    public final BettingDialog dialog;

    public BettingDialogOnBooleanChangedObserver(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object obj) {
        BettingDialog.onBooleanChanged(this.dialog, (Boolean) obj);
    }
}
