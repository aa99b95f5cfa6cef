/*
 * Observer that sends a stream of String values to a static handler on GiftListDialogFragment. The
 * fragment captured at construction is passed as the first argument.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$X5sogCDrKFLZb8uyYUx3KC1IA5k implements Observer {
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$X5sogCDrKFLZb8uyYUx3KC1IA5k(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each change is handled at once, with nothing buffered or compared against the previous
        // value here.
        GiftListDialogFragment._lambda$X5sogCDrKFLZb8uyYUx3KC1IA5k(this.f$0, (String) obj);
    }
}
