/*
 * Binds a fragment and a string at construction, so that a later run() calls
 * BaseLiveRoomInfoFragmentTextTask.handleTextTask with both. The string is fixed when the object
 * is built and is not read again.
 */
package com.selreria.lib_live.feature.live.room.v;

public final class BaseLiveRoomInfoFragmentTextTaskRunnable implements Runnable {
    public final BaseLiveRoomInfoFragment fragment;
    public final String text;

    public BaseLiveRoomInfoFragmentTextTaskRunnable(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment, String str) {
        this.fragment = baseLiveRoomInfoFragment;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseLiveRoomInfoFragmentTextTask.handleTextTask(this.fragment, this.text);
    }
}
