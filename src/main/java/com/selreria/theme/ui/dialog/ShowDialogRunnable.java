/*
 * Runnable that captures a FragmentManager, a BaseDialogFragment and a String at construction and,
 * when run, passes all three in that order to a static BaseDialogFragment helper, so the call can
 * be deferred by posting the runnable.
 */
package com.selreria.theme.ui.dialog;

import androidx.fragment.app.FragmentManager;

public final /* synthetic */ class ShowDialogRunnable implements Runnable {
    public final /* synthetic */ FragmentManager f$0;
    public final /* synthetic */ BaseDialogFragment f$1;
    public final /* synthetic */ String f$2;

    public /* synthetic */ ShowDialogRunnable(FragmentManager fragmentManager, BaseDialogFragment baseDialogFragment, String str) {
        this.f$0 = fragmentManager;
        this.f$1 = baseDialogFragment;
        this.f$2 = str;
    }

    @Override
    public final void run() {
        BaseDialogFragment._lambda$pmrqT7zT_h2pY7LrORSLm_kZdO0(this.f$0, this.f$1, this.f$2);
    }
}
