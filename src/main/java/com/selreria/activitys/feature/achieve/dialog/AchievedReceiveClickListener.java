/*
 * Turns a view click into a call to the static AchievedReceiveDialogFragment.onReceiveClick,
 * handing over the clicked view and the dialog fragment held since construction.
 */
package com.selreria.activitys.feature.achieve.dialog;

import android.view.View;

public final class AchievedReceiveClickListener implements View.OnClickListener {
    public final AchievedReceiveDialogFragment fragment;

    public AchievedReceiveClickListener(AchievedReceiveDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed on unchanged, so the same listener can serve more than one
        // view.
        AchievedReceiveDialogFragment.onReceiveClick(this.fragment, view);
    }
}
