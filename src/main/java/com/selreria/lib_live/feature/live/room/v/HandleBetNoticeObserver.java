/*
 * Hands each BetWSNoticeData emission to BaseLiveRoomInfoFragment.handleBetNotice, using the view
 * model and fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.bet.BetWSNoticeData;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleBetNoticeObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;
    public final BaseLiveRoomInfoFragment fragment;

    public HandleBetNoticeObserver(LiveRoomInfoViewModel liveRoomInfoViewModel, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.viewModel = liveRoomInfoViewModel;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Unlike the anchor-setting and bet-game observers, this one passes the view model first
        // and the fragment second, matching the parameter order of handleBetNotice.
        BaseLiveRoomInfoFragment.handleBetNotice(this.viewModel, this.fragment, (BetWSNoticeData) obj);
    }
}
