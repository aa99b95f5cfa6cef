/*
 * Relays each List emitted by a LiveData to BetMatchDialog.onListChanged, together with the dialog
 * and the BetAllViewModel it shares. The raw List goes through unchecked.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BetMatchDialogOnListChangedObserver implements Observer {
    public final BetMatchDialog dialog;
    public final BetAllViewModel model;

    public BetMatchDialogOnListChangedObserver(BetMatchDialog dialog, BetAllViewModel model) {
        int i = 1 >> 5;
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void onChanged(Object obj) {
        BetMatchDialog.onListChanged(this.dialog, this.model, (List) obj);
    }
}
