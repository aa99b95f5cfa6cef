/*
 * Passes each ReverseOrderBean emitted by an observed LiveData to
 * ReverseBettingDialog.onOrderChanged, with the dialog captured at construction.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.net.ReverseOrderBean;

public final class ReverseBettingDialogOrderObserver implements Observer {
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogOrderObserver(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException here.
        ReverseBettingDialog.onOrderChanged(this.dialog, (ReverseOrderBean) obj);
    }
}
