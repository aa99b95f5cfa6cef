/*
 * Relays each Integer emitted by an observed LiveData to ReverseBettingDialog.onIntegerChanged,
 * along with the dialog given at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseBettingDialogIntegerObserver implements Observer {
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogIntegerObserver(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Any non-Integer value throws ClassCastException.
        ReverseBettingDialog.onIntegerChanged(this.dialog, (Integer) obj);
    }
}
