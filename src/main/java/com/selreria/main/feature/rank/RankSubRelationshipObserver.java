/*
 * Relays each observed LiveRoomUserRelationship to RankSubFragment's static handler with the
 * captured fragment; a value of any other type makes the cast throw ClassCastException.
 */
package com.selreria.main.feature.rank;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveRoomUserRelationship;

public final class RankSubRelationshipObserver implements Observer {
    public final RankSubFragment fragment;

    public RankSubRelationshipObserver(RankSubFragment rankSubFragment) {
        this.fragment = rankSubFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        RankSubFragment.handleRelationship(this.fragment, (LiveRoomUserRelationship) obj);
    }
}
