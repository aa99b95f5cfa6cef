/*
 * LiveData observer that casts each emitted value to InviteDetail and hands it, with the
 * InviteActivity held since construction, to InviteActivity.onInviteDetailChanged.
 */
package com.selreria.main.feature.invite;

import androidx.lifecycle.Observer;

import com.selreria.main.bean.InviteDetail;

public final class InviteDetailObserver implements Observer {
    public final InviteActivity activity;

    public InviteDetailObserver(InviteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        InviteActivity.onInviteDetailChanged(activity, (InviteDetail) object);
    }
}
