/*
 * Bridges a LiveData observer to LiveRoomRankFragment: each change goes to a static handler on the
 * fragment, together with the fragment and view model captured at construction.
 */
package com.selreria.lib_live.feature.live.rank;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.rank.LiveRank;

public final class _$$Lambda$LiveRoomRankFragment$0AiPnzYoIubepGFN78MNNpujYbY implements Observer {
    public final LiveRoomRankFragment f$0;
    public final LiveRoomRankViewModel f$1;

    public _$$Lambda$LiveRoomRankFragment$0AiPnzYoIubepGFN78MNNpujYbY(LiveRoomRankFragment liveRoomRankFragment, LiveRoomRankViewModel liveRoomRankViewModel) {
        this.f$0 = liveRoomRankFragment;
        this.f$1 = liveRoomRankViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value passes the cast unchanged, while any value that is not a LiveRank throws
        // ClassCastException here.
        LiveRoomRankFragment._lambda$0AiPnzYoIubepGFN78MNNpujYbY(this.f$0, this.f$1, (LiveRank ) obj);
    }
}
