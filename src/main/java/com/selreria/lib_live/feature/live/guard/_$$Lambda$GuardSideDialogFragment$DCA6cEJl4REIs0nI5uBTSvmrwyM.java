/*
 * Observer that hands each emitted String and the captured GuardSideDialogFragment to one of the
 * fragment's static handlers.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GuardSideDialogFragment$DCA6cEJl4REIs0nI5uBTSvmrwyM implements Observer {
    public final /* synthetic */ GuardSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardSideDialogFragment$DCA6cEJl4REIs0nI5uBTSvmrwyM(GuardSideDialogFragment guardSideDialogFragment) {
        this.f$0 = guardSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Null is forwarded unchanged, and only a non-String value throws here.
        GuardSideDialogFragment._lambda$DCA6cEJl4REIs0nI5uBTSvmrwyM(this.f$0, (String) obj);
    }
}
