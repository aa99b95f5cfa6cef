/*
 * Adapts FragmentResultListener to the static ActivityWrapDialogFragment.onRouletteResult,
 * delivering the request key and result Bundle together with two references captured at
 * construction: the wrapping dialog fragment and a RouletteWheelFragment.
 */
package com.selreria.activitys.feature.activitys;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.selreria.activitys.feature.activitys.wheel.RouletteWheelFragment;

public final class ActivityWrapRouletteResultListener implements FragmentResultListener {
    public final ActivityWrapDialogFragment fragment;
    /**
     * Kept alongside the dialog so that onRouletteResult receives the specific roulette fragment
     * this listener was built for.
     */
    public final RouletteWheelFragment rouletteFragment;

    public ActivityWrapRouletteResultListener(ActivityWrapDialogFragment fragment, RouletteWheelFragment rouletteFragment) {
        this.fragment = fragment;
        this.rouletteFragment = rouletteFragment;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // Key and bundle go through untouched, and no key is checked here.
        ActivityWrapDialogFragment.onRouletteResult(this.fragment, this.rouletteFragment, str, bundle);
    }
}
