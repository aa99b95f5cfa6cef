/*
 * Forwards each LiveData change, cast to LiveRoomUserRelationship, to a static handler on
 * LiveRoomRankFragment, together with the fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.rank;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveRoomUserRelationship;

public final class _$$Lambda$LiveRoomRankFragment$dtdfTO8VwmbbqPnl6XAV6I2dNug implements Observer {
    public final LiveRoomRankFragment f$0;

    public _$$Lambda$LiveRoomRankFragment$dtdfTO8VwmbbqPnl6XAV6I2dNug(LiveRoomRankFragment liveRoomRankFragment) {
        this.f$0 = liveRoomRankFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // If the LiveData holds null, the handler receives null.
        LiveRoomRankFragment._lambda$dtdfTO8VwmbbqPnl6XAV6I2dNug(this.f$0, (LiveRoomUserRelationship ) obj);
    }
}
