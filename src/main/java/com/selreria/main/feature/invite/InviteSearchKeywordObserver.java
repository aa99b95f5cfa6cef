/*
 * Observer that casts each emitted value to String and passes it, with the held
 * InviteSearchActivity, to onSearchKeywordChanged; a value of another type fails the cast.
 */
package com.selreria.main.feature.invite;

import androidx.lifecycle.Observer;

public final class InviteSearchKeywordObserver implements Observer {
    public final InviteSearchActivity activity;

    public InviteSearchKeywordObserver(InviteSearchActivity inviteSearchActivity) {
        super();
        this.activity = inviteSearchActivity;
    }

    @Override
    public final void onChanged(Object object) {
        InviteSearchActivity.onSearchKeywordChanged(this.activity, (String) object);
    }
}
