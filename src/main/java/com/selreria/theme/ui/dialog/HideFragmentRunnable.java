/*
 * Runnable bound to one BaseDialogFragment that, when executed, hands it to a static
 * BaseDialogFragment helper, letting that call be deferred by posting it.
 */
package com.selreria.theme.ui.dialog;

public final /* synthetic */ class HideFragmentRunnable implements Runnable {
    public final /* synthetic */ BaseDialogFragment f$0;

    public /* synthetic */ HideFragmentRunnable(BaseDialogFragment baseDialogFragment) {
        this.f$0 = baseDialogFragment;
    }

    @Override
    public final void run() {
        BaseDialogFragment._lambda$JkdRW0RZW7lLDNUId5n9BcXxY2I(this.f$0);
    }
}
