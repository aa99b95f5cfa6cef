/*
 * Routes RadioGroup selection changes to a static method on SendRedPacketFragment, along with the
 * fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.redpacket;

import android.widget.RadioGroup;

public final class _$$Lambda$SendRedPacketFragment$JGx_Qx5lRjHZ_7jdjIT_mVDRZjo implements RadioGroup.OnCheckedChangeListener {
    public final SendRedPacketFragment f$0;

    public _$$Lambda$SendRedPacketFragment$JGx_Qx5lRjHZ_7jdjIT_mVDRZjo(SendRedPacketFragment sendRedPacketFragment) {
        this.f$0 = sendRedPacketFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The int is the id of the newly checked button, or -1 when the group's check is cleared.
        SendRedPacketFragment._lambda$JGx_Qx5lRjHZ_7jdjIT_mVDRZjo(this.f$0, radioGroup, i);
    }
}
