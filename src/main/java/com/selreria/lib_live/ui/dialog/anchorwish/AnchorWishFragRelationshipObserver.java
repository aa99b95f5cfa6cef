/*
 * Casts each observed value to LiveRoomUserRelationship and forwards it with the stored
 * AnchorWishFrag to that class's static onRelationshipChanged; a value of another type throws
 * ClassCastException before the call.
 */
package com.selreria.lib_live.ui.dialog.anchorwish;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveRoomUserRelationship;

public final class AnchorWishFragRelationshipObserver implements Observer {
    public final AnchorWishFrag frag;
    public AnchorWishFragRelationshipObserver(AnchorWishFrag frag) {
        this.frag = frag;
    }
    @Override
    public final void onChanged(Object o) {
        AnchorWishFrag.onRelationshipChanged(frag,(LiveRoomUserRelationship)o);
    }
}
