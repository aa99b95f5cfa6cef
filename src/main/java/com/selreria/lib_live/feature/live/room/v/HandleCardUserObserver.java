/*
 * Forwards each LiveCardUserInfo emission to BaseLiveRoomInfoFragment.handleCardUser, with the
 * view model and fragment captured at construction, so the handler can work with both sides for
 * every delivered value.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveCardUserInfo;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleCardUserObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;
    public final BaseLiveRoomInfoFragment fragment;

    public HandleCardUserObserver(LiveRoomInfoViewModel liveRoomInfoViewModel, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.viewModel = liveRoomInfoViewModel;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The order here is view model, fragment, value; changing the field order or the handler
        // signature means updating this call to match.
        BaseLiveRoomInfoFragment.handleCardUser(this.viewModel, this.fragment, (LiveCardUserInfo) obj);
    }
}
