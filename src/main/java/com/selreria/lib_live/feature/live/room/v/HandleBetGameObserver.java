/*
 * Passes each BetGameInfo emission to BaseLiveRoomInfoFragment.handleBetGame, together with the
 * fragment and view model held since construction. The static handler can therefore update the
 * view and read or change model state in one call.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.bet.BetGameInfo;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleBetGameObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;
    public final LiveRoomInfoViewModel viewModel;

    public HandleBetGameObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, LiveRoomInfoViewModel liveRoomInfoViewModel) {
        this.fragment = baseLiveRoomInfoFragment;
        this.viewModel = liveRoomInfoViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A null value passes the cast and reaches handleBetGame as null; a value of another type
        // throws ClassCastException.
        BaseLiveRoomInfoFragment.handleBetGame(this.fragment, this.viewModel, (BetGameInfo) obj);
    }
}
