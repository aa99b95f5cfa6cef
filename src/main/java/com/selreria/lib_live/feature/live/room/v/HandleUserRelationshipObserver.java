/*
 * Casts each delivered value to LiveRoomUserRelationship and forwards it with the stored fragment
 * to BaseLiveRoomInfoFragment.handleUserRelationship, so each relationship update reaches that
 * single handler.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveRoomUserRelationship;

public final class HandleUserRelationshipObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleUserRelationshipObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleUserRelationship(this.fragment, (LiveRoomUserRelationship) obj);
    }
}
