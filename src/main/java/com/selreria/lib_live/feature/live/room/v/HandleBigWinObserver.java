/*
 * Casts each delivered value to BigWinWsMessage.BinWinContent and forwards it with the stored
 * fragment to BaseLiveRoomInfoFragment.handleBigWin.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.ws.BigWinWsMessage;

public final class HandleBigWinObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleBigWinObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleBigWin(this.fragment, (BigWinWsMessage.BinWinContent) obj);
    }
}
