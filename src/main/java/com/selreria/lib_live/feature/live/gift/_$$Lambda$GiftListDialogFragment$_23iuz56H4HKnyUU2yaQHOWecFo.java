/*
 * Relays each Integer emitted to it, together with the captured GiftListDialogFragment, into a
 * static handler on that fragment.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$_23iuz56H4HKnyUU2yaQHOWecFo implements Observer {
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$_23iuz56H4HKnyUU2yaQHOWecFo(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value passes the cast, so the handler receives a null Integer as-is.
        GiftListDialogFragment._lambda$_23iuz56H4HKnyUU2yaQHOWecFo(this.f$0, (Integer) obj);
    }
}
