/*
 * Sends each ToyChangeTimes emission to BaseLiveRoomInfoFragment.handleToyChangeTimes, together
 * with the fragment and view model fixed at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.toy.ToyChangeTimes;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleToyChangeTimesObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;
    public final LiveRoomInfoViewModel viewModel;

    public HandleToyChangeTimesObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, LiveRoomInfoViewModel liveRoomInfoViewModel) {
        this.fragment = baseLiveRoomInfoFragment;
        this.viewModel = liveRoomInfoViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The fragment comes first and the view model second, the order handleToyChangeTimes
        // expects; a value of another type throws ClassCastException before the handler runs.
        BaseLiveRoomInfoFragment.handleToyChangeTimes(this.fragment, this.viewModel, (ToyChangeTimes) obj);
    }
}
