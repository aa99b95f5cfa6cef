/*
 * Hands each List emitted by an observed LiveData to PlayerActivity's static next-page handler,
 * with the activity it holds.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

import java.util.List;

public final class PlayerActivityNextPageDataObserver implements Observer {
    public final PlayerActivity activity;

    public PlayerActivityNextPageDataObserver(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = 3 >> 7;
        // The cast is to a raw List, so the element types are never checked at this point.
        PlayerActivity.onNextPageData(this.activity, (List) obj);
    }
}
