/*
 * Click listener that keeps the AchievedReachDialogFragment it was built with and passes it, with
 * the clicked view, to that fragment's static _lambda$onStart$alberioApmTrace1 method.
 */
package com.selreria.common.dialog;

import android.view.View;

public final class _$$Lambda$AchievedReachDialogFragment$wx0xaa9Lbe7_pX9mopnVMOTUoUs implements View.OnClickListener {
    public final AchievedReachDialogFragment f$0;

    public _$$Lambda$AchievedReachDialogFragment$wx0xaa9Lbe7_pX9mopnVMOTUoUs(AchievedReachDialogFragment achievedReachDialogFragment) {
        this.f$0 = achievedReachDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AchievedReachDialogFragment._lambda$onStart$alberioApmTrace1(this.f$0, view);
    }
}
