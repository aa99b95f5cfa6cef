package com.selreria.main.feature.invite;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.InviteUser;

/**
 * Observer that casts each emitted value to InviteUser and hands it, with the held
 * InviteSearchActivity, to InviteSearchActivity.onSearchResultChanged.
 */
public final class InviteSearchResultObserver implements Observer {
    public final InviteSearchActivity activity;

    public InviteSearchResultObserver(InviteSearchActivity inviteSearchActivity) {
        super();
        this.activity = inviteSearchActivity;
    }

    @Override
    public final void onChanged(Object object) {
        // A null emission passes the cast unchanged and reaches the handler as null.
        InviteSearchActivity.onSearchResultChanged(this.activity, (InviteUser) object);
    }
}
