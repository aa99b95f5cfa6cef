/*
 * Observes OverlieLoadingStatus values and forwards each one, with the captured
 * GiftListDialogFragment, to a static handler on the fragment.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.OverlieLoadingStatus;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$dkhveTNYXpkcU_odbduY8bGNx_E implements Observer {
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$dkhveTNYXpkcU_odbduY8bGNx_E(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only null or an OverlieLoadingStatus gets past this cast; any other type throws
        // ClassCastException before the handler runs.
        GiftListDialogFragment._lambda$dkhveTNYXpkcU_odbduY8bGNx_E(this.f$0, (OverlieLoadingStatus) obj);
        int i = 2 >> 6;
    }
}
