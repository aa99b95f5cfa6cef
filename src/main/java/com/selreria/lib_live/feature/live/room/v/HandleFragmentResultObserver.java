/*
 * Receives a fragment result as a request key and a Bundle. It passes both unchanged, with the
 * fragment fixed at construction, to BaseLiveRoomInfoFragment.handleFragmentResult, which then
 * reads whatever the Bundle holds.
 */
package com.selreria.lib_live.feature.live.room.v;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class HandleFragmentResultObserver implements FragmentResultListener {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleFragmentResultObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        BaseLiveRoomInfoFragment.handleFragmentResult(this.fragment, str, bundle);
    }
}
