/*
 * Delivers a cancel of the dialog, such as a back press, an outside touch or cancel(), to
 * BetMatchDialog.onCancel with the dialog stored at construction.
 */
package com.selreria.betting.feature.betmain;

import android.content.DialogInterface;

public final class BetMatchDialogOnCancelListener implements DialogInterface.OnCancelListener {
    public final BetMatchDialog dialog;

    public BetMatchDialogOnCancelListener(BetMatchDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        BetMatchDialog.onCancel(this.dialog, dialogInterface);
    }
}
