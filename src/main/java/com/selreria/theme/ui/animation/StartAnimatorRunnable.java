/*
 * Runnable that captures one Animator and, when run, passes it to a static helper on
 * SpanTextHelper.RestartListener, so that call can be posted and run later.
 */
package com.selreria.theme.ui.animation;

import android.animation.Animator;

public final /* synthetic */ class StartAnimatorRunnable implements Runnable {
    public final /* synthetic */ Animator f$0;

    public /* synthetic */ StartAnimatorRunnable(Animator animator) {
        this.f$0 = animator;
    }

    @Override
    public final void run() {
        SpanTextHelper.RestartListener._lambda$waxLOhD9Sv66hqPmkYMs1iet8qM(this.f$0);
    }
}
