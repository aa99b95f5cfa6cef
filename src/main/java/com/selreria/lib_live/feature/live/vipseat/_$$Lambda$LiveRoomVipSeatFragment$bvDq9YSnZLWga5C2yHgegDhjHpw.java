/*
 * Forwards each LiveData change, cast to LiveRoomUserRelationship, to a static handler on
 * LiveRoomVipSeatFragment, along with the fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.vipseat;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveRoomUserRelationship;

public final class _$$Lambda$LiveRoomVipSeatFragment$bvDq9YSnZLWga5C2yHgegDhjHpw implements Observer {
    public final LiveRoomVipSeatFragment f$0;

    public _$$Lambda$LiveRoomVipSeatFragment$bvDq9YSnZLWga5C2yHgegDhjHpw(LiveRoomVipSeatFragment liveRoomVipSeatFragment) {
        this.f$0 = liveRoomVipSeatFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Null passes the cast and reaches the handler as null.
        LiveRoomVipSeatFragment._lambda$bvDq9YSnZLWga5C2yHgegDhjHpw(this.f$0, (LiveRoomUserRelationship)obj);
    }
}
