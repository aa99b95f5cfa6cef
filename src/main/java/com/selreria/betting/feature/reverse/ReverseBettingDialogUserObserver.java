/*
 * Delivers each User emitted by an observed LiveData to ReverseBettingDialog.onUserChanged,
 * together with the captured dialog.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class ReverseBettingDialogUserObserver implements Observer {
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogUserObserver(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Other types throw ClassCastException; null passes through.
        ReverseBettingDialog.onUserChanged(this.dialog, (User) obj);
    }
}
