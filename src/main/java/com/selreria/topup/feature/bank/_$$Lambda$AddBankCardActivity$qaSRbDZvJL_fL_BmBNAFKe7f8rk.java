/*
 * Relays each String message from an observed source to AddBankCardActivity.onMessageChanged,
 * together with the activity stored at construction.
 */
package com.selreria.topup.feature.bank;

import androidx.lifecycle.Observer;

public final class _$$Lambda$AddBankCardActivity$qaSRbDZvJL_fL_BmBNAFKe7f8rk implements Observer {
    public final AddBankCardActivity activity;

    /**
     * Null passes through as null; a value that is not a String throws ClassCastException at the
     * cast.
     */
    @Override
    public final void onChanged(Object value) {
        AddBankCardActivity.onMessageChanged(activity, (String) value);
    }

    public _$$Lambda$AddBankCardActivity$qaSRbDZvJL_fL_BmBNAFKe7f8rk(AddBankCardActivity activity) {
        this.activity = activity;
    }
}
