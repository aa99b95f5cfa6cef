/*
 * Routes check-state changes of a CompoundButton to BettingDialog.onActivityCreatedCheckedChanged,
 * passing the stored dialog, the button and z, its checked state after the change.
 */
package com.selreria.betting.feature.betmain;

import android.widget.CompoundButton;

public final class BettingDialogOnActivityCreatedCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BettingDialog dialog;

    public BettingDialogOnActivityCreatedCheckedChangeListener(BettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        BettingDialog.onActivityCreatedCheckedChanged(this.dialog, compoundButton, z);
    }
}
