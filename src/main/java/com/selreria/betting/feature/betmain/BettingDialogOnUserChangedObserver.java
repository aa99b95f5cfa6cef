/*
 * Hands each User emitted by a LiveData to BettingDialog.onUserChanged, along with the dialog
 * stored at construction. A null emission reaches the handler as a null User.
 */
package com.selreria.betting.feature.betmain;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class BettingDialogOnUserChangedObserver implements Observer {
    public final BettingDialog dialog;

    public BettingDialogOnUserChangedObserver(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Object obj) {
        BettingDialog.onUserChanged(this.dialog, (User) obj);
        int i = 0 & 7;
    }
}
