/*
 * Wraps a single fragment so that BaseLiveRoomInfoFragmentTask.handleTask can be run for it by
 * anything that accepts a Runnable.
 */
package com.selreria.lib_live.feature.live.room.v;

public final class BaseLiveRoomInfoFragmentTaskRunnable implements Runnable {
    public final BaseLiveRoomInfoFragment fragment;

    public BaseLiveRoomInfoFragmentTaskRunnable(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseLiveRoomInfoFragmentTask.handleTask(this.fragment);
    }
}
