/*
 * Forwards each Integer emitted by a LiveData to BettingDialog.onIntegerChanged with the stored
 * dialog. A null emission stays null and is not treated as zero.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BettingDialogOnIntegerChangedObserver implements Observer {
    public final BettingDialog dialog;

    public BettingDialogOnIntegerChangedObserver(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object obj) {
        BettingDialog.onIntegerChanged(this.dialog, (Integer) obj);
    }
}
