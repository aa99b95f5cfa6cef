/*
 * Forwards each LiveEnterExtraInfo emission to BaseLiveRoomInfoFragment.handleExtraInfoTwo. Unlike
 * the "one" variant, it passes both the view model and the fragment.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveEnterExtraInfo;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleExtraInfoTwoObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;
    public final BaseLiveRoomInfoFragment fragment;

    public HandleExtraInfoTwoObserver(LiveRoomInfoViewModel liveRoomInfoViewModel, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.viewModel = liveRoomInfoViewModel;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The view model is passed first and the fragment second, matching the parameter order of
        // handleExtraInfoTwo.
        BaseLiveRoomInfoFragment.handleExtraInfoTwo(this.viewModel, this.fragment, (LiveEnterExtraInfo) obj);
    }
}
