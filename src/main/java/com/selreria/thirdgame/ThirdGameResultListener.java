/*
 * Fragment result listener that forwards the request key and result bundle, with the captured
 * fragment, to ThirdGameFragment.handleFragmentResult; this class does no key check itself.
 */
package com.selreria.thirdgame;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class ThirdGameResultListener implements FragmentResultListener {
    private final ThirdGameFragment fragment;

    public ThirdGameResultListener(ThirdGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        ThirdGameFragment.handleFragmentResult(fragment, requestKey, bundle);
    }
}
