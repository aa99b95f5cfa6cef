/*
 * Observes LiveRoomUserRelationship values and passes each one to a static handler on
 * GuardSideDialogFragment. The fragment captured at construction goes along with it.
 */
package com.selreria.lib_live.feature.live.guard;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveRoomUserRelationship;

public final /* synthetic */ class _$$Lambda$GuardSideDialogFragment$o_y_51chUeakHwTv_I_yBkmVyzY implements Observer {
    public final /* synthetic */ GuardSideDialogFragment f$0;

    public /* synthetic */ _$$Lambda$GuardSideDialogFragment$o_y_51chUeakHwTv_I_yBkmVyzY(GuardSideDialogFragment guardSideDialogFragment) {
        this.f$0 = guardSideDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The handler runs on every change, and this observer keeps no copy of earlier values.
        GuardSideDialogFragment._lambda$o_y_51chUeakHwTv_I_yBkmVyzY(this.f$0, (LiveRoomUserRelationship) obj);
    }
}
