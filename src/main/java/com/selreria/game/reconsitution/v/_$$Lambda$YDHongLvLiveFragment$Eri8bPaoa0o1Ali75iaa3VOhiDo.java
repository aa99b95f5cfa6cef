/*
 * Observer that routes each LotteryGameLastRound update, with the held YDHongLvLiveFragment, to a
 * static handler on that fragment; unlike the YDHongLvFragment counterpart, it passes no view
 * model.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameLastRound;

public final class _$$Lambda$YDHongLvLiveFragment$Eri8bPaoa0o1Ali75iaa3VOhiDo implements Observer {
    public final YDHongLvLiveFragment f$0;

    public _$$Lambda$YDHongLvLiveFragment$Eri8bPaoa0o1Ali75iaa3VOhiDo(YDHongLvLiveFragment yDHongLvLiveFragment) {
        this.f$0 = yDHongLvLiveFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException.
        YDHongLvLiveFragment._lambda$Eri8bPaoa0o1Ali75iaa3VOhiDo(this.f$0, (LotteryGameLastRound) obj);
    }
}
