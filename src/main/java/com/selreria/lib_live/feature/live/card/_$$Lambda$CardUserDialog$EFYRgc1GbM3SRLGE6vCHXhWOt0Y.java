/*
 * Observes LiveUserGet values and hands each one to a static handler on CardUserDialog. The dialog
 * and the LiveCardUserInfo given to the constructor go along with it.
 */
package com.selreria.lib_live.feature.live.card;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveCardUserInfo;
import com.selreria.common.data.entitys.live.LiveUserGet;

public final /* synthetic */ class _$$Lambda$CardUserDialog$EFYRgc1GbM3SRLGE6vCHXhWOt0Y implements Observer {
    public final /* synthetic */ CardUserDialog f$0;
    /**
     * Set once at construction, so every later emission is paired with this same user info and
     * never with a newer one.
     */
    public final /* synthetic */ LiveCardUserInfo f$1;

    public /* synthetic */ _$$Lambda$CardUserDialog$EFYRgc1GbM3SRLGE6vCHXhWOt0Y(CardUserDialog cardUserDialog, LiveCardUserInfo liveCardUserInfo) {
        this.f$0 = cardUserDialog;
        this.f$1 = liveCardUserInfo;
    }

    @Override
    public final void onChanged(Object obj) {
        CardUserDialog._lambda$EFYRgc1GbM3SRLGE6vCHXhWOt0Y(this.f$0, this.f$1, (LiveUserGet) obj);
    }
}
