/*
 * Adapts FragmentResultListener to the static ActivityWrapDialogFragment.onWheelRecordsResult,
 * delivering the request key and result Bundle together with two references captured at
 * construction: the wrapping dialog fragment and a WheelRecordsFragment.
 */
package com.selreria.activitys.feature.activitys;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.selreria.activitys.feature.activitys.wheel.WheelRecordsFragment;

public final class ActivityWrapWheelRecordsResultListener implements FragmentResultListener {
    public final ActivityWrapDialogFragment fragment;
    /**
     * Kept alongside the dialog so that onWheelRecordsResult receives the specific records
     * fragment this listener was built for.
     */
    public final WheelRecordsFragment recordsFragment;

    public ActivityWrapWheelRecordsResultListener(ActivityWrapDialogFragment fragment, WheelRecordsFragment recordsFragment) {
        this.fragment = fragment;
        this.recordsFragment = recordsFragment;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // Key and bundle go through untouched, and no key is checked here.
        ActivityWrapDialogFragment.onWheelRecordsResult(this.fragment, this.recordsFragment, str, bundle);
    }
}
