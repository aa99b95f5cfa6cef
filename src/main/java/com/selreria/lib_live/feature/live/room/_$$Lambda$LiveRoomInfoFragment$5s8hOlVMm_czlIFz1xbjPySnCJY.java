/*
 * Passes every LiveData change, uncast, to a static handler on LiveRoomInfoFragment, together with
 * the fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.room;

import androidx.lifecycle.Observer;

public final class _$$Lambda$LiveRoomInfoFragment$5s8hOlVMm_czlIFz1xbjPySnCJY implements Observer {
    public final LiveRoomInfoFragment f$0;

    public _$$Lambda$LiveRoomInfoFragment$5s8hOlVMm_czlIFz1xbjPySnCJY(LiveRoomInfoFragment liveRoomInfoFragment) {
        this.f$0 = liveRoomInfoFragment;
        int i = 0 >> 0;
    }

    @Override
    public final void onChanged(Object obj) {
        // There is no cast here, so a value of any type, null included, reaches the handler.
        LiveRoomInfoFragment._lambda$5s8hOlVMm_czlIFz1xbjPySnCJY(this.f$0, obj);
    }
}
