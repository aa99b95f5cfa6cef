/*
 * Observer that routes each LotteryGameInfo update, together with the YDHongLvLiveFragment it was
 * built with, to a static handler on that fragment.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo;

public final class _$$Lambda$YDHongLvLiveFragment$ytSKkdobJdG06p8Dtaz5JHT72Zg implements Observer {
    public final YDHongLvLiveFragment f$0;

    public _$$Lambda$YDHongLvLiveFragment$ytSKkdobJdG06p8Dtaz5JHT72Zg(YDHongLvLiveFragment yDHongLvLiveFragment) {
        this.f$0 = yDHongLvLiveFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast throws ClassCastException for any non-LotteryGameInfo value.
        YDHongLvLiveFragment._lambda$ytSKkdobJdG06p8Dtaz5JHT72Zg(this.f$0, (LotteryGameInfo) obj);
    }
}
