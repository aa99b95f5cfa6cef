/*
 * Forwards each String emitted by a LiveData to BetMatchDialog.onStringChanged, along with the
 * dialog captured at construction.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BetMatchDialogOnStringChangedObserver implements Observer {
    public final BetMatchDialog dialog;

    public BetMatchDialogOnStringChangedObserver(BetMatchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object obj) {
        BetMatchDialog.onStringChanged(this.dialog, (String) obj);
    }
}
