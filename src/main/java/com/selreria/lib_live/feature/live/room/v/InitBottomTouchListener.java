/*
 * Passes every touch event on the attached view, with the view itself, to
 * BaseLiveRoomInfoFragment.initBottomTouch and returns that method's result. Under the
 * OnTouchListener contract, true consumes the event.
 */
package com.selreria.lib_live.feature.live.room.v;

import android.view.MotionEvent;
import android.view.View;

public final class InitBottomTouchListener implements View.OnTouchListener {
    public final BaseLiveRoomInfoFragment fragment;

    public InitBottomTouchListener(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return BaseLiveRoomInfoFragment.initBottomTouch(this.fragment, view, motionEvent);
    }
}
