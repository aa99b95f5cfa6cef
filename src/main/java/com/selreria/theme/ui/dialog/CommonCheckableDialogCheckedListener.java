/*
 * Check-change listener bound to one CommonCheckableDialog; each time a CompoundButton is toggled,
 * it forwards that dialog, the button and the new checked state, in that order, to a static
 * CommonCheckableDialog helper.
 */
package com.selreria.theme.ui.dialog;

import android.widget.CompoundButton;

public final /* synthetic */ class CommonCheckableDialogCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final /* synthetic */ CommonCheckableDialog f$0;

    public /* synthetic */ CommonCheckableDialogCheckedListener(CommonCheckableDialog commonCheckableDialog) {
        this.f$0 = commonCheckableDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        CommonCheckableDialog._lambda$onViewCreated$alberioApmTrace0(this.f$0, compoundButton, z);
    }
}
