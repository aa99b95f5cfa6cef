/*
 * Relays each Double emitted by an observed LiveData to ReverseBettingDialog.onDoubleChanged,
 * together with the captured dialog.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseBettingDialogDoubleObserver implements Observer {
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogDoubleObserver(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null passes the cast unchanged.
        ReverseBettingDialog.onDoubleChanged(this.dialog, (Double) obj);
    }
}
