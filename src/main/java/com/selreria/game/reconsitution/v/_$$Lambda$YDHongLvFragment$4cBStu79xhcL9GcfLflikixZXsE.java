/*
 * Observer that routes each LotteryGameInfo update, with the held YDHongLvFragment, to a static
 * handler on that fragment.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo;

public final class _$$Lambda$YDHongLvFragment$4cBStu79xhcL9GcfLflikixZXsE implements Observer {
    public final YDHongLvFragment f$0;

    public _$$Lambda$YDHongLvFragment$4cBStu79xhcL9GcfLflikixZXsE(YDHongLvFragment yDHongLvFragment) {
        this.f$0 = yDHongLvFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Any other value type throws ClassCastException at this cast.
        YDHongLvFragment._lambda$4cBStu79xhcL9GcfLflikixZXsE(this.f$0, (LotteryGameInfo) obj);
    }
}
