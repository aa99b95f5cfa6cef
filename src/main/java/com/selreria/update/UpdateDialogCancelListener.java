/*
 * When the dialog is cancelled, calls UpdateDialog.onDialogCancel with both the stored
 * UpdateDialog and the DialogInterface that reported the cancel.
 */
package com.selreria.update;

import android.content.DialogInterface;

public final class UpdateDialogCancelListener
    implements DialogInterface.OnCancelListener
{

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        UpdateDialog.onDialogCancel(dialog, dialoginterface);
    }

    public final UpdateDialog dialog;

    public UpdateDialogCancelListener(UpdateDialog updatedialog)
    {
        dialog = updatedialog;
    }
}
