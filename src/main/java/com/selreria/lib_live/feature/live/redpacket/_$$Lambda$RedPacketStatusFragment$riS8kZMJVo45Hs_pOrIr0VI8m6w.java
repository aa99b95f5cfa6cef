/*
 * Forwards each LiveData change, cast to RedPacketStatusDetails, to a static handler on
 * RedPacketStatusFragment, with the fragment captured at construction as the first argument.
 */
package com.selreria.lib_live.feature.live.redpacket;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails;

public final class _$$Lambda$RedPacketStatusFragment$riS8kZMJVo45Hs_pOrIr0VI8m6w implements Observer {
    public final RedPacketStatusFragment f$0;

    public _$$Lambda$RedPacketStatusFragment$riS8kZMJVo45Hs_pOrIr0VI8m6w(RedPacketStatusFragment redPacketStatusFragment) {
        this.f$0 = redPacketStatusFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A null value reaches the handler as null.
        RedPacketStatusFragment._lambda$riS8kZMJVo45Hs_pOrIr0VI8m6w(this.f$0, (RedPacketStatusDetails ) obj);
    }
}
