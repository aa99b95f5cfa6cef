/*
 * Hands the sequence reported by the PIN entry field's completion callback to
 * ChangeTradersPwdActivity.onPinEntered, together with the activity stored at construction.
 */
package com.selreria.topup.feature.pwd;

import com.alimuzaffar.lib.pin.PinEntryEditText;

public final class _$$Lambda$ChangeTradersPwdActivity$CRZaj0vxX_tpq7xEkcKQC4aMqNo implements PinEntryEditText.OnPinEnteredListener {
    public final ChangeTradersPwdActivity activity;

    /**
     * The CharSequence is forwarded as given, not turned into a String, so the handler sees
     * whatever type the field supplies.
     */
    @Override
    public final void onPinEntered(CharSequence sequence) {
        ChangeTradersPwdActivity.onPinEntered(activity, sequence);
    }

    public _$$Lambda$ChangeTradersPwdActivity$CRZaj0vxX_tpq7xEkcKQC4aMqNo(ChangeTradersPwdActivity activity) {
        this.activity = activity;
    }
}
