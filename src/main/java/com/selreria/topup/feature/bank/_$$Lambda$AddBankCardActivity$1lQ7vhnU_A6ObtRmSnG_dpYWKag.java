/*
 * Relays each User value from an observed source to AddBankCardActivity.onUserChanged, together
 * with the activity stored at construction.
 */
package com.selreria.topup.feature.bank;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$AddBankCardActivity$1lQ7vhnU_A6ObtRmSnG_dpYWKag implements Observer {
    public final AddBankCardActivity activity;

    /**
     * A null value passes the cast and reaches the handler as null; any value that is not a User
     * throws ClassCastException here.
     */
    @Override
    public final void onChanged(Object value) {
        AddBankCardActivity.onUserChanged(activity, (User) value);
    }

    public _$$Lambda$AddBankCardActivity$1lQ7vhnU_A6ObtRmSnG_dpYWKag(AddBankCardActivity activity) {
        this.activity = activity;
    }
}
