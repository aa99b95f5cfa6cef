/*
 * Forwards each String emitted by a LiveData to BettingDialog.onStringChanged, together with the
 * dialog captured at construction. A non-String value fails the cast.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

public final class BettingDialogOnStringChangedObserver implements Observer {
    public final BettingDialog dialog;

    public BettingDialogOnStringChangedObserver(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object obj) {
        BettingDialog.onStringChanged(this.dialog, (String) obj);
    }
}
