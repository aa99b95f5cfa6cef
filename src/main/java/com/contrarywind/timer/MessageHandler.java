/*
 * Turns message codes into wheel calls on the thread of the handler's looper: 2000 starts a
 * fling-type smooth scroll, 1000 redraws and 3000 reports the selected item. Any other code is
 * ignored.
 */
package com.contrarywind.timer;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public final class MessageHandler extends Handler {

    private final WheelView wheelView;

    /**
     * Instantiates a new wheel handler.
     *
     * @param view the wheel view
     */
    public MessageHandler(WheelView view) {
        this.wheelView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 1000:
                wheelView.invalidate();
                break;
            case 3000:
                wheelView.onItemSelected();
                break;
            default:
                break;
        }
    }
}
