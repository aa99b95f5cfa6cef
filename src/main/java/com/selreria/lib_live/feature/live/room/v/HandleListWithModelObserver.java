/*
 * Casts each delivered value to a raw List and forwards it to
 * BaseLiveRoomInfoFragment.handleListWithModel, along with the fragment and view model captured at
 * construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

import java.util.List;

public final class HandleListWithModelObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;
    public final LiveRoomInfoViewModel viewModel;

    public HandleListWithModelObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, LiveRoomInfoViewModel liveRoomInfoViewModel) {
        this.fragment = baseLiveRoomInfoFragment;
        this.viewModel = liveRoomInfoViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Because the list is raw, its element types are not checked here; a wrong element type
        // can only fail later, inside the handler.
        BaseLiveRoomInfoFragment.handleListWithModel(this.fragment, this.viewModel, (List) obj);
    }
}
