/*
 * Forwards each Double emitted by a LiveData to BettingDialog.onDoubleChanged with the stored
 * dialog. A null emission reaches the handler as null, not 0.0.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BettingDialogOnDoubleChangedObserver implements Observer {
    public final BettingDialog dialog;

    public BettingDialogOnDoubleChangedObserver(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object obj) {
        BettingDialog.onDoubleChanged(this.dialog, (Double) obj);
    }
}
