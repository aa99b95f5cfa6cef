/*
 * Forwards each observed AccountMonthStatistics value to AccountRecordActivity's static statistics
 * handler with the activity captured at construction, so the handler receives both in one call.
 */
package com.selreria.main.feature.record;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.record.AccountMonthStatistics;

public final class AccountRecordStatisticsObserver implements Observer {
    public final AccountRecordActivity activity;

    public AccountRecordStatisticsObserver(AccountRecordActivity accountRecordActivity) {
        this.activity = accountRecordActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        AccountRecordActivity.handleStatistics(this.activity, (AccountMonthStatistics) obj);
    }
}
