/*
 * Observes game info for the fragment: each new value is cast to LotteryGameInfo and handed, with
 * the held fragment, to BaiJiaLeFragment.onGameInfoChanged; a value of another type fails the
 * cast.
 */
package com.selreria.game.reconsitution.main;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo;

public final class BaiJiaLeFragmentGameInfoObserver implements Observer {
    public final BaiJiaLeFragment fragment;

    public BaiJiaLeFragmentGameInfoObserver(BaiJiaLeFragment baiJiaLeFragment) {
        this.fragment = baiJiaLeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaiJiaLeFragment.onGameInfoChanged(this.fragment, (LotteryGameInfo) obj);
    }
}
