/*
 * Delivers a cancel of the betting dialog, from a back press, an outside touch or cancel(), to
 * BettingDialog.onCancel with the dialog stored at construction.
 */
package com.selreria.betting.feature.betmain;

import android.content.DialogInterface;

public final class BettingDialogOnCancelListener implements DialogInterface.OnCancelListener {
    public final BettingDialog dialog;

    public BettingDialogOnCancelListener(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        BettingDialog.onCancel(this.dialog, dialogInterface);
    }
}
