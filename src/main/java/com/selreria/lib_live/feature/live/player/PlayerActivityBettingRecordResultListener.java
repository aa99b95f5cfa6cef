/*
 * Hands each fragment result it receives, meaning the request key and the result bundle, to
 * PlayerActivity's static betting-record handler along with the activity it holds.
 */
package com.selreria.lib_live.feature.live.player;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class PlayerActivityBettingRecordResultListener implements FragmentResultListener {
    public final PlayerActivity activity;

    public PlayerActivityBettingRecordResultListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        // Nothing is filtered or unpacked here, so the key and bundle reach the handler exactly as
        // delivered.
        PlayerActivity.onBettingRecordRequest(this.activity, str, bundle);
    }
}
