/*
 * Defers a call to FloatPlayerView's static onRoomType with the captured LiveRoomType and view, so
 * the caller picks the thread or time by where it posts this runnable.
 */
package com.selreria.lib_live.ui.widget;

import com.selreria.common.data.entitys.live.LiveRoomType;

public final class FloatPlayerViewRoomTypeRunnable implements Runnable {
    public final LiveRoomType type;
    public final FloatPlayerView view;
    public FloatPlayerViewRoomTypeRunnable(LiveRoomType type, FloatPlayerView view) {
        this.type = type;
        this.view = view;
    }
    @Override
    public final void run() {
        FloatPlayerView.onRoomType(type,view);
    }
}
