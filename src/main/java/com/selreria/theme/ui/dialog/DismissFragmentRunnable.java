/*
 * Runnable bound to one BaseDialogFragment that, when executed, passes it to a static
 * BaseDialogFragment helper, so that call can be posted and run later.
 */
package com.selreria.theme.ui.dialog;

public final /* synthetic */ class DismissFragmentRunnable implements Runnable {
    public final /* synthetic */ BaseDialogFragment f$0;

    public /* synthetic */ DismissFragmentRunnable(BaseDialogFragment baseDialogFragment) {
        this.f$0 = baseDialogFragment;
    }

    @Override
    public final void run() {
        BaseDialogFragment._lambda$4MYRUFPp_JP2N1gFIUx6m6qWWOE(this.f$0);
    }
}
