/*
 * Forwards each Long emission to BaseLiveRoomInfoFragment.handleLong, along with the stored
 * fragment and a DecimalFormat.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import java.text.DecimalFormat;

public final class HandleLongObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;
    public final DecimalFormat format;

    public HandleLongObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, DecimalFormat decimalFormat) {
        this.fragment = baseLiveRoomInfoFragment;
        this.format = decimalFormat;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The same DecimalFormat instance given to the constructor is reused for every value; none
        // is created per call.
        BaseLiveRoomInfoFragment.handleLong(this.fragment, this.format, (Long) obj);
    }
}
