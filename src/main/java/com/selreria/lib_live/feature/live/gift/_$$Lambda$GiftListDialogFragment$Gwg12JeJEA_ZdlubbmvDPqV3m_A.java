/*
 * Observer that casts each emitted value to a raw List and forwards it, with the captured
 * GiftListDialogFragment, to that fragment's static handler.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

import java.util.List;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$Gwg12JeJEA_ZdlubbmvDPqV3m_A implements Observer {
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$Gwg12JeJEA_ZdlubbmvDPqV3m_A(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The raw cast checks only that the value is a List, not what its elements are.
        GiftListDialogFragment._lambda$Gwg12JeJEA_ZdlubbmvDPqV3m_A(this.f$0, (List) obj);
    }
}
