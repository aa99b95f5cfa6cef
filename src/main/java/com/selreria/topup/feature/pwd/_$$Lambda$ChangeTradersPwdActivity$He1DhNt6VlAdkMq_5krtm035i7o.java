/*
 * Relays each Integer status from an observed source to ChangeTradersPwdActivity.onStatusChanged,
 * together with the activity stored at construction.
 */
package com.selreria.topup.feature.pwd;

import androidx.lifecycle.Observer;

public final class _$$Lambda$ChangeTradersPwdActivity$He1DhNt6VlAdkMq_5krtm035i7o implements Observer {
    public final ChangeTradersPwdActivity activity;

    /**
     * The cast keeps the value boxed, so a null status reaches onStatusChanged as null rather than
     * failing here.
     */
    @Override
    public final void onChanged(Object value) {
        ChangeTradersPwdActivity.onStatusChanged(activity, (Integer) value);
    }

    public _$$Lambda$ChangeTradersPwdActivity$He1DhNt6VlAdkMq_5krtm035i7o(ChangeTradersPwdActivity activity) {
        this.activity = activity;
    }
}
