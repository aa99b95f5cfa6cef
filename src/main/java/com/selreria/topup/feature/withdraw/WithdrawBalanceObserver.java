/*
 * Passes each balance value it observes, cast to Double, to WithdrawActivity.onBalanceChanged
 * together with the activity captured at construction.
 */
package com.selreria.topup.feature.withdraw;

import androidx.lifecycle.Observer;

public final class WithdrawBalanceObserver
    implements Observer
{

    @Override
    public final void onChanged(Object obj)
    {
        WithdrawActivity.onBalanceChanged(activity, (Double)obj);
    }

    public final WithdrawActivity activity;

    public WithdrawBalanceObserver(WithdrawActivity withdrawactivity)
    {
        activity = withdrawactivity;
    }
}
