/*
 * Forwards each String from an observed LiveData to ReverseBettingDialog.onStringChanged, paired
 * with the dialog held since construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseBettingDialogStringObserver implements Observer {
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogStringObserver(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null reaches the handler as null.
        ReverseBettingDialog.onStringChanged(this.dialog, (String) obj);
    }
}
