/*
 * Casts each delivered value to Relation and forwards it with the stored fragment to
 * BaseLiveRoomInfoFragment.handleRelation.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.Relation;

public final class HandleRelationObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleRelationObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleRelation(this.fragment, (Relation) obj);
    }
}
