/*
 * Cancel listener that holds no state and is shared through its single INSTANCE; each cancel event
 * forwards the cancelled DialogInterface to a static BaseCenterDialog helper.
 */
package com.selreria.theme.ui.dialog;

import android.content.DialogInterface;

public final /* synthetic */ class CenterDialogCancelListener implements DialogInterface.OnCancelListener {
    public static final /* synthetic */ CenterDialogCancelListener INSTANCE = new CenterDialogCancelListener();

    /**
     * The private constructor leaves INSTANCE as the only object, which works because nothing per
     * dialog is stored.
     */
    private /* synthetic */ CenterDialogCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        BaseCenterDialog._lambda$o39p1Ke6Tn3HX1aq__rBt_u4WeQ(dialogInterface);
    }
}
