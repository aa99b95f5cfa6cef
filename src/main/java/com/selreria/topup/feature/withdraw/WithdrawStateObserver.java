/*
 * Passes each observed loading flag, cast to Boolean, to WithdrawActivity.onLoadingChanged. It
 * supplies both the activity and the WithdrawViewModel it captured, so the handler can reach the
 * model without looking it up.
 */
package com.selreria.topup.feature.withdraw;

import androidx.lifecycle.Observer;

public final class WithdrawStateObserver
    implements Observer
{

    @Override
    public final void onChanged(Object obj)
    {
        WithdrawActivity.onLoadingChanged(activity, model, (Boolean)obj);
    }

    public final WithdrawActivity activity;
    public final WithdrawViewModel model;

    public WithdrawStateObserver(WithdrawActivity withdrawactivity, WithdrawViewModel withdrawviewmodel)
    {
        activity = withdrawactivity;
        model = withdrawviewmodel;
    }
}
