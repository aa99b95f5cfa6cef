/*
 * Relays each observed User value to MineFragment's static user handler, along with the fragment
 * and view model captured at construction.
 */
package com.selreria.main.feature.main.mine;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class MineUserObserver implements Observer {
    public final MineFragment fragment;
    public final MineViewModel model;

    public MineUserObserver(MineFragment fragment, MineViewModel mineViewModel) {
        this.fragment = fragment;
        this.model = mineViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value passes the cast unchanged and reaches the handler as null.
        MineFragment.handleUser(this.fragment, this.model, (User) obj);
    }
}
