/*
 * Passes each observed value, cast to BankCard, to WithdrawActivity.onBankCardChanged along with
 * the activity it was built with. A value of another type throws ClassCastException.
 */
package com.selreria.topup.feature.withdraw;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.BankCard;

public final class WithdrawBankCardObserver
    implements Observer
{

    @Override
    public final void onChanged(Object obj)
    {
        WithdrawActivity.onBankCardChanged(activity, (BankCard)obj);
    }

    public final WithdrawActivity activity;

    public WithdrawBankCardObserver(WithdrawActivity withdrawactivity)
    {
        activity = withdrawactivity;
    }
}
