/*
 * Passes each User emitted by an observed LiveData to PlayerActivity's static handler with the
 * activity captured at construction.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class PlayerActivityUserObserver implements Observer {
    public final PlayerActivity activity;

    public PlayerActivityUserObserver(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A null User reaches the handler as null, and a non-User value throws ClassCastException.
        PlayerActivity.onUserLoaded(this.activity, (User) obj);
    }
}
