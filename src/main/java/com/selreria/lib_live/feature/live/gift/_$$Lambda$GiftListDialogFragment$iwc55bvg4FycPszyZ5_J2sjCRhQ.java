/*
 * Passes every String the observed source emits, plus the GiftListDialogFragment stored at
 * construction, into a static handler on that fragment.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$iwc55bvg4FycPszyZ5_J2sjCRhQ implements Observer {
    /**
     * Holding the fragment here keeps it reachable for as long as this observer stays registered.
     */
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$iwc55bvg4FycPszyZ5_J2sjCRhQ(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GiftListDialogFragment._lambda$iwc55bvg4FycPszyZ5_J2sjCRhQ(this.f$0, (String) obj);
    }
}
