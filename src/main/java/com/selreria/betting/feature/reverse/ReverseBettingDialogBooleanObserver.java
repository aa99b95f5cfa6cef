/*
 * Forwards each Boolean emitted by an observed LiveData to ReverseBettingDialog.onBooleanChanged,
 * with the dialog stored at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseBettingDialogBooleanObserver implements Observer {
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogBooleanObserver(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The value stays boxed, so null reaches the handler as null.
        ReverseBettingDialog.onBooleanChanged(this.dialog, (Boolean) obj);
    }
}
