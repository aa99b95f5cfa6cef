package com.selreria.main.feature.invite;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.invite.InviteStatistics;

/**
 * Observer bound to one InviteStatisticsActivity. Each emitted value is cast to InviteStatistics
 * and passed with that activity to onStatisticsChanged, and a value of another type throws on the
 * cast.
 */
public final class InviteStatisticsObserver implements Observer {
    public final InviteStatisticsActivity activity;

    public InviteStatisticsObserver(InviteStatisticsActivity inviteStatisticsActivity) {
        super();
        this.activity = inviteStatisticsActivity;
    }

    @Override
    public final void onChanged(Object object) {
        InviteStatisticsActivity.onStatisticsChanged(this.activity, (InviteStatistics) object);
    }
}
