/*
 * Forwards each User emitted to this observer, along with the captured GiftListDialogFragment, to
 * the fragment's static handler.
 */
package com.selreria.lib_live.feature.live.gift;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final /* synthetic */ class _$$Lambda$GiftListDialogFragment$nH7Jtq1MXPIoTaSbiS4VdH00ydA implements Observer {
    public final /* synthetic */ GiftListDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GiftListDialogFragment$nH7Jtq1MXPIoTaSbiS4VdH00ydA(GiftListDialogFragment giftListDialogFragment) {
        this.f$0 = giftListDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The handler gets the User exactly as emitted, null included, with no filtering done in
        // this class.
        GiftListDialogFragment._lambda$nH7Jtq1MXPIoTaSbiS4VdH00ydA(this.f$0, (User) obj);
    }
}
