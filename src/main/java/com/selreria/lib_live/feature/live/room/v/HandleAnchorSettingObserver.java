/*
 * Routes each LiveAnchorSettingInfo emission to BaseLiveRoomInfoFragment.handleAnchorSetting. The
 * fragment and the LiveRoomInfoViewModel are both fixed at construction, so the static handler
 * gets the view and the model on every change.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleAnchorSettingObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;
    public final LiveRoomInfoViewModel viewModel;

    public HandleAnchorSettingObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, LiveRoomInfoViewModel liveRoomInfoViewModel) {
        this.fragment = baseLiveRoomInfoFragment;
        this.viewModel = liveRoomInfoViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The arguments go in the order fragment, view model, value, which must match the
        // parameter order of handleAnchorSetting.
        BaseLiveRoomInfoFragment.handleAnchorSetting(this.fragment, this.viewModel, (LiveAnchorSettingInfo) obj);
    }
}
