/*
 * Passes each observed WithdrawDetail to WithdrawActivity.onDetailChanged with the stored
 * activity. The cast throws ClassCastException if the value is of another type.
 */
package com.selreria.topup.feature.withdraw;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.WithdrawDetail;

public final class WithdrawDetailObserver
    implements Observer
{

    @Override
    public final void onChanged(Object obj)
    {
        WithdrawActivity.onDetailChanged(activity, (WithdrawDetail)obj);
    }

    public final WithdrawActivity activity;

    public WithdrawDetailObserver(WithdrawActivity withdrawactivity)
    {
        activity = withdrawactivity;
    }
}
