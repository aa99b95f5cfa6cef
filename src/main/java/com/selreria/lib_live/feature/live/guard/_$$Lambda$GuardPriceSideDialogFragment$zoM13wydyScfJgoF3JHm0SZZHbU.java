/*
 * Relays each OverlieLoadingStatus to a static handler on GuardPriceSideDialogFragment. The
 * fragment captured when this observer was created is passed along with it.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.OverlieLoadingStatus;

public final /* synthetic */ class _$$Lambda$GuardPriceSideDialogFragment$zoM13wydyScfJgoF3JHm0SZZHbU implements Observer {
    public final /* synthetic */ GuardPriceSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$zoM13wydyScfJgoF3JHm0SZZHbU(GuardPriceSideDialogFragment guardPriceSideDialogFragment) {
        this.f$0 = guardPriceSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only null or an OverlieLoadingStatus gets through; any other value throws
        // ClassCastException before the handler is reached.
        GuardPriceSideDialogFragment._lambda$zoM13wydyScfJgoF3JHm0SZZHbU(this.f$0, (OverlieLoadingStatus) obj);
    }
}
