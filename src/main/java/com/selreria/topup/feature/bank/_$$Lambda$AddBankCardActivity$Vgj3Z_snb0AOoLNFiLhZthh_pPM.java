/*
 * Relays each Exception from an observed source to AddBankCardActivity.onErrorChanged, together
 * with the activity stored at construction.
 */
package com.selreria.topup.feature.bank;

import androidx.lifecycle.Observer;

public final class _$$Lambda$AddBankCardActivity$Vgj3Z_snb0AOoLNFiLhZthh_pPM implements Observer {
    public final AddBankCardActivity activity;

    /**
     * Null reaches onErrorChanged as null; a value of any other type throws ClassCastException at
     * the cast.
     */
    @Override
    public final void onChanged(Object value) {
        AddBankCardActivity.onErrorChanged(activity, (Exception) value);
    }

    public _$$Lambda$AddBankCardActivity$Vgj3Z_snb0AOoLNFiLhZthh_pPM(AddBankCardActivity activity) {
        this.activity = activity;
    }
}
