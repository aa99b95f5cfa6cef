/*
 * Forwards each LiveEnterExtraInfo emission to BaseLiveRoomInfoFragment.handleExtraInfoOne with
 * only the stored view model. No fragment is captured, so that handler receives no view reference
 * from this path.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveEnterExtraInfo;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleExtraInfoOneObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;

    public HandleExtraInfoOneObserver(LiveRoomInfoViewModel liveRoomInfoViewModel) {
        this.viewModel = liveRoomInfoViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleExtraInfoOne(this.viewModel, (LiveEnterExtraInfo) obj);
    }
}
