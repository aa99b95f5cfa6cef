/*
 * Observer that hands each LotteryGameCurrentRound update, with the held YDHongLvLiveFragment, to
 * a static handler on that fragment.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameCurrentRound;

public final class _$$Lambda$YDHongLvLiveFragment$mPOtAVPuRtqqM4wyiqCRg3Rx1Fc implements Observer {
    public final YDHongLvLiveFragment f$0;

    public _$$Lambda$YDHongLvLiveFragment$mPOtAVPuRtqqM4wyiqCRg3Rx1Fc(YDHongLvLiveFragment yDHongLvLiveFragment) {
        this.f$0 = yDHongLvLiveFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException; null passes through.
        YDHongLvLiveFragment._lambda$mPOtAVPuRtqqM4wyiqCRg3Rx1Fc(this.f$0, (LotteryGameCurrentRound) obj);
    }
}
