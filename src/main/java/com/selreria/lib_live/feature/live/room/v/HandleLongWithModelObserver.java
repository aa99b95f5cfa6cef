/*
 * Casts each delivered value to Long and forwards it to
 * BaseLiveRoomInfoFragment.handleLongWithModel, together with the fragment and view model captured
 * at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleLongWithModelObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;
    public final LiveRoomInfoViewModel viewModel;

    public HandleLongWithModelObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, LiveRoomInfoViewModel liveRoomInfoViewModel) {
        this.fragment = baseLiveRoomInfoFragment;
        this.viewModel = liveRoomInfoViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A null emission passes through as a null Long. No unboxing to long happens in this
        // class.
        BaseLiveRoomInfoFragment.handleLongWithModel(this.fragment, this.viewModel, (Long) obj);
    }
}
