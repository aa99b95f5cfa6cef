/*
 * Observer that forwards each LotteryGameLastRound update to a static handler on YDHongLvFragment,
 * along with both the fragment and a LotteryGameViewModel fixed at construction.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameLastRound;
import com.selreria.game.reconsitution.vm.LotteryGameViewModel;

public final class _$$Lambda$YDHongLvFragment$uqJ_e2juDT72lbPdDOSulOhBWRE implements Observer {
    public final YDHongLvFragment f$0;
    /**
     * The view model is captured once, so every update reaches the handler with the same instance.
     */
    public final LotteryGameViewModel f$1;

    public _$$Lambda$YDHongLvFragment$uqJ_e2juDT72lbPdDOSulOhBWRE(YDHongLvFragment yDHongLvFragment, LotteryGameViewModel lotteryGameViewModel) {
        this.f$0 = yDHongLvFragment;
        this.f$1 = lotteryGameViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        // The argument order is fragment, then view model, then the cast round value.
        YDHongLvFragment._lambda$uqJ_e2juDT72lbPdDOSulOhBWRE(this.f$0, this.f$1, (LotteryGameLastRound) obj);
    }
}
