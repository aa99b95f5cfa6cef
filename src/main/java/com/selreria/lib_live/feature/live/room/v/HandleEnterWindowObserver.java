/*
 * Sends each LiveEnterWindowInfo emission to BaseLiveRoomInfoFragment.handleEnterWindow, together
 * with the fragment and view model fixed at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveEnterWindowInfo;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleEnterWindowObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;
    public final LiveRoomInfoViewModel viewModel;

    public HandleEnterWindowObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, LiveRoomInfoViewModel liveRoomInfoViewModel) {
        this.fragment = baseLiveRoomInfoFragment;
        this.viewModel = liveRoomInfoViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The fragment comes before the view model here, the same order as the constructor
        // parameters and the order handleEnterWindow expects.
        BaseLiveRoomInfoFragment.handleEnterWindow(this.fragment, this.viewModel, (LiveEnterWindowInfo) obj);
    }
}
