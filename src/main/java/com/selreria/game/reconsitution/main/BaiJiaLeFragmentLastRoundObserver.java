/*
 * Observes the last finished lottery round: each new value is cast to LotteryGameLastRound and
 * passed, with the fragment and the LotteryGameViewModel captured when the observer was made, to
 * BaiJiaLeFragment.onLastRoundChanged.
 */
package com.selreria.game.reconsitution.main;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameLastRound;
import com.selreria.game.reconsitution.vm.LotteryGameViewModel;

public final class BaiJiaLeFragmentLastRoundObserver implements Observer {
    public final BaiJiaLeFragment fragment;
    /**
     * Kept so the handler can reach this view model when a round arrives, fixed at construction
     * even if the fragment later obtains another instance.
     */
    public final LotteryGameViewModel viewModel;

    public BaiJiaLeFragmentLastRoundObserver(BaiJiaLeFragment baiJiaLeFragment, LotteryGameViewModel lotteryGameViewModel) {
        this.fragment = baiJiaLeFragment;
        this.viewModel = lotteryGameViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaiJiaLeFragment.onLastRoundChanged(this.fragment, this.viewModel, (LotteryGameLastRound) obj);
    }
}
