/*
 * Relays each List emitted by a LiveData to BettingDialog.onListChanged, along with the dialog
 * captured at construction. The raw List goes through unchecked.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BettingDialogOnListChangedObserver implements Observer {
    public final BettingDialog dialog;

    public BettingDialogOnListChangedObserver(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object obj) {
        BettingDialog.onListChanged(this.dialog, (List) obj);
    }
}
