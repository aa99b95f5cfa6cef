/*
 * Observer that hands each emitted String and the captured GiftListDialogFragment to a static
 * handler on the fragment.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$riObuc8Xwjo5RbZmaCmKW_Lxieg implements Observer {
    /**
     * Final and set only in the constructor, so every emission goes to the same fragment instance.
     */
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$riObuc8Xwjo5RbZmaCmKW_Lxieg(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GiftListDialogFragment._lambda$riObuc8Xwjo5RbZmaCmKW_Lxieg(this.f$0, (String) obj);
    }
}
