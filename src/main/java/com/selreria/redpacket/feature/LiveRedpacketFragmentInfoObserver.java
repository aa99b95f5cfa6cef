/*
 * An Observer that captures a LiveRedpacketFragment and a RedpacketModel at construction; for each
 * emitted value cast to CommonRedPacketInfo, it calls LiveRedpacketFragment.handleInfo with all
 * three.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo;

public final class LiveRedpacketFragmentInfoObserver implements Observer {
    public final LiveRedpacketFragment f$0;
    /**
     * Set once in the constructor, so handleInfo receives the same model on every emission.
     */
    public final RedpacketModel f$1;

    public LiveRedpacketFragmentInfoObserver(LiveRedpacketFragment liveRedpacketFragment, RedpacketModel redpacketModel) {
        this.f$0 = liveRedpacketFragment;
        this.f$1 = redpacketModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        LiveRedpacketFragment.handleInfo(this.f$0, this.f$1, (CommonRedPacketInfo) obj);
    }
}
