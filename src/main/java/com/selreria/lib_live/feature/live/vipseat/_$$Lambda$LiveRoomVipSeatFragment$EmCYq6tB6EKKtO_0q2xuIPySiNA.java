/*
 * Observes a LiveData list and forwards each change to a static handler on
 * LiveRoomVipSeatFragment, passing the view model and fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.vipseat;

import androidx.lifecycle.Observer;

import java.util.List;

public final class _$$Lambda$LiveRoomVipSeatFragment$EmCYq6tB6EKKtO_0q2xuIPySiNA implements Observer {
    public final LiveRoomVipSeatViewModel f$0;
    public final LiveRoomVipSeatFragment f$1;

    public _$$Lambda$LiveRoomVipSeatFragment$EmCYq6tB6EKKtO_0q2xuIPySiNA(LiveRoomVipSeatViewModel liveRoomVipSeatViewModel, LiveRoomVipSeatFragment liveRoomVipSeatFragment) {
        this.f$0 = liveRoomVipSeatViewModel;
        this.f$1 = liveRoomVipSeatFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The arguments go in constructor order: view model first, then fragment, then the raw
        // List.
        LiveRoomVipSeatFragment._lambda$EmCYq6tB6EKKtO_0q2xuIPySiNA(this.f$0, this.f$1, (List)obj);
    }
}
