/*
 * Observer that hands each LotteryGameCurrentRound update, together with the YDHongLvFragment it
 * was built with, to a static handler on that fragment.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameCurrentRound;

public final class _$$Lambda$YDHongLvFragment$EjhcMcmKHI36ubxC_oIHALaywEw implements Observer {
    public final YDHongLvFragment f$0;

    public _$$Lambda$YDHongLvFragment$EjhcMcmKHI36ubxC_oIHALaywEw(YDHongLvFragment yDHongLvFragment) {
        this.f$0 = yDHongLvFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value passes the cast unchanged into the handler.
        YDHongLvFragment._lambda$EjhcMcmKHI36ubxC_oIHALaywEw(this.f$0, (LotteryGameCurrentRound) obj);
    }
}
