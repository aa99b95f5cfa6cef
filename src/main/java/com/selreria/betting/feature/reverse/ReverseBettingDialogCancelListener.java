/*
 * Forwards a cancel of the dialog it is registered on to ReverseBettingDialog.onDialogCancel. It
 * passes both the captured dialog and the cancelled DialogInterface.
 */
package com.selreria.betting.feature.reverse;

import android.content.DialogInterface;

public final class ReverseBettingDialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Owner passed to the static handler on each cancel.
     */
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogCancelListener(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        ReverseBettingDialog.onDialogCancel(this.dialog, dialogInterface);
    }
}
