/*
 * Passes each LiveListCategoryParams emitted by an observed LiveData to PlayerActivity's static
 * handler, together with the activity captured at construction.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveListCategoryParams;

public final class PlayerActivityCategoryParamsObserver implements Observer {
    public final PlayerActivity activity;

    public PlayerActivityCategoryParamsObserver(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null passes this cast unchanged, and a value of any other type throws
        // ClassCastException.
        PlayerActivity.onCategoryParamsChanged(this.activity, (LiveListCategoryParams) obj);
    }
}
