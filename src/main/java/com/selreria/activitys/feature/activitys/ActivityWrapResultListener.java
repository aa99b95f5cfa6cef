/*
 * Adapts FragmentResultListener to the static ActivityWrapDialogFragment.onResult, passing the
 * held fragment plus the request key and result Bundle that the FragmentManager delivers.
 */
package com.selreria.activitys.feature.activitys;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class ActivityWrapResultListener implements FragmentResultListener {
    public final ActivityWrapDialogFragment fragment;

    public ActivityWrapResultListener(ActivityWrapDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // No key check happens here, so every result this listener receives reaches onResult.
        ActivityWrapDialogFragment.onResult(this.fragment, str, bundle);
    }
}
