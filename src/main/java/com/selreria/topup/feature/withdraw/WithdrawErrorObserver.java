/*
 * Passes each observed value, cast to Exception, to WithdrawActivity.showError with the activity
 * supplied at construction.
 */
package com.selreria.topup.feature.withdraw;

import androidx.lifecycle.Observer;

public final class WithdrawErrorObserver
    implements Observer
{

    @Override
    public final void onChanged(Object obj)
    {
        WithdrawActivity.showError(activity, (Exception)obj);
    }

    public final WithdrawActivity activity;

    public WithdrawErrorObserver(WithdrawActivity withdrawactivity)
    {
        activity = withdrawactivity;
    }
}
