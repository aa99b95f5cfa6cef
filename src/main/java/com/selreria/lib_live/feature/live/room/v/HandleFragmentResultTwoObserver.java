/*
 * Receives a fragment result as a request key and a Bundle. It passes both, with the stored
 * fragment, to BaseLiveRoomInfoFragment.handleFragmentResultTwo, a handler separate from
 * handleFragmentResult.
 */
package com.selreria.lib_live.feature.live.room.v;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class HandleFragmentResultTwoObserver implements FragmentResultListener {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleFragmentResultTwoObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String str, Bundle bundle) {
        BaseLiveRoomInfoFragment.handleFragmentResultTwo(this.fragment, str, bundle);
    }
}
