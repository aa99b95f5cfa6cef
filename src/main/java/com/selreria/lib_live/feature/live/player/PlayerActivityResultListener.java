/*
 * Forwards every fragment result it is registered for to PlayerActivity's static result handler,
 * passing the activity, request key and bundle.
 */
package com.selreria.lib_live.feature.live.player;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class PlayerActivityResultListener implements FragmentResultListener {
    public final PlayerActivity activity;

    public PlayerActivityResultListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        // No check on the request key happens here, so every result delivered to this listener
        // reaches the handler.
        PlayerActivity.onFragmentResultReceived(this.activity, str, bundle);
    }
}
