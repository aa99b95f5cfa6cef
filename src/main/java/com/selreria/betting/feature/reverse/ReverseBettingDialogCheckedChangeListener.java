/*
 * Forwards CompoundButton check-state changes to ReverseBettingDialog.onCheckedChanged, with the
 * captured dialog, the changed button and its new state.
 */
package com.selreria.betting.feature.reverse;

import android.widget.CompoundButton;

public final class ReverseBettingDialogCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ReverseBettingDialog dialog;

    public ReverseBettingDialogCheckedChangeListener(ReverseBettingDialog reverseBettingDialog) {
        this.dialog = reverseBettingDialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The button is passed on so the handler can tell which one changed.
        ReverseBettingDialog.onCheckedChanged(this.dialog, compoundButton, isChecked);
    }
}
