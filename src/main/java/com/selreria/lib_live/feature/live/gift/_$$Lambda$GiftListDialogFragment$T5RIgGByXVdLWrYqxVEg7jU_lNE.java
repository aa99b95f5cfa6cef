/*
 * Forwards each emitted String, with the captured GiftListDialogFragment, to one of that
 * fragment's static handlers. It holds no other state.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$T5RIgGByXVdLWrYqxVEg7jU_lNE implements Observer {
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$T5RIgGByXVdLWrYqxVEg7jU_lNE(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a String fails this cast with ClassCastException, while null passes
        // through.
        GiftListDialogFragment._lambda$T5RIgGByXVdLWrYqxVEg7jU_lNE(this.f$0, (String) obj);
    }
}
