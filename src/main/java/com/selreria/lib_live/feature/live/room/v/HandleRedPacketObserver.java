/*
 * Forwards each RedPacket emission to BaseLiveRoomInfoFragment.handleRedPacket, together with the
 * view model and fragment captured at construction, so the handler can reach model state and the
 * view in one call.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.redpacket.RedPacket;
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

public final class HandleRedPacketObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;
    public final BaseLiveRoomInfoFragment fragment;

    public HandleRedPacketObserver(LiveRoomInfoViewModel liveRoomInfoViewModel, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.viewModel = liveRoomInfoViewModel;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The argument order is view model, fragment, value, which must stay in step with
        // handleRedPacket's parameters.
        BaseLiveRoomInfoFragment.handleRedPacket(this.viewModel, this.fragment, (RedPacket) obj);
    }
}
