/*
 * Observes the current lottery round for the fragment: each new value is cast to
 * LotteryGameCurrentRound and passed, with the held fragment, to
 * BaiJiaLeFragment.onCurrentRoundChanged; any other value type fails the cast.
 */
package com.selreria.game.reconsitution.main;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameCurrentRound;

public final class BaiJiaLeFragmentCurrentRoundObserver implements Observer {
    public final BaiJiaLeFragment fragment;

    public BaiJiaLeFragmentCurrentRoundObserver(BaiJiaLeFragment baiJiaLeFragment) {
        this.fragment = baiJiaLeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaiJiaLeFragment.onCurrentRoundChanged(this.fragment, (LotteryGameCurrentRound) obj);
    }
}
