/*
 * Casts each delivered value to Boolean and forwards it to
 * BaseLiveRoomInfoFragment.handleFlagFour, together with the view model and fragment fixed at
 * construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleFlagFourObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;
    public final BaseLiveRoomInfoFragment fragment;

    public HandleFlagFourObserver(LiveRoomInfoViewModel liveRoomInfoViewModel, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.viewModel = liveRoomInfoViewModel;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A null value reaches handleFlagFour as null rather than false, because no unboxing
        // happens in this call.
        BaseLiveRoomInfoFragment.handleFlagFour(this.viewModel, this.fragment, (Boolean) obj);
    }
}
