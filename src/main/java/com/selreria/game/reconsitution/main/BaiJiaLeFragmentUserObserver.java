/*
 * Observes the user for the fragment: each new value is cast to User and passed, with the held
 * fragment, to BaiJiaLeFragment.onUserChanged; a value of another type fails the cast.
 */
package com.selreria.game.reconsitution.main;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class BaiJiaLeFragmentUserObserver implements Observer {
    public final BaiJiaLeFragment fragment;

    public BaiJiaLeFragmentUserObserver(BaiJiaLeFragment baiJiaLeFragment) {
        this.fragment = baiJiaLeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaiJiaLeFragment.onUserChanged(this.fragment, (User) obj);
    }
}
