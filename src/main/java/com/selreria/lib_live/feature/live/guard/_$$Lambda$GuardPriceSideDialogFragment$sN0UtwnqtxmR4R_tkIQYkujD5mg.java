/*
 * Forwards each User emitted to this observer into a static handler on
 * GuardPriceSideDialogFragment. The fragment stored at construction goes along with it.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final /* synthetic */ class _$$Lambda$GuardPriceSideDialogFragment$sN0UtwnqtxmR4R_tkIQYkujD5mg implements Observer {
    /**
     * Final and assigned once, so all emissions are delivered against this one fragment instance.
     */
    public final /* synthetic */ GuardPriceSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardPriceSideDialogFragment$sN0UtwnqtxmR4R_tkIQYkujD5mg(GuardPriceSideDialogFragment guardPriceSideDialogFragment) {
        this.f$0 = guardPriceSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GuardPriceSideDialogFragment._lambda$sN0UtwnqtxmR4R_tkIQYkujD5mg(this.f$0, (User) obj);
    }
}
