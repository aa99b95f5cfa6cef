/*
 * Holds a BaseWSMessage, an accompanying string and a FloatPlayerView, and on run hands all three
 * in that order to FloatPlayerView's static processMessage; nothing is used before run.
 */
package com.selreria.lib_live.ui.widget;

import com.selreria.common.data.entitys.ws.BaseWSMessage;

public final class FloatPlayerViewMessageRunnable implements Runnable {
    public final BaseWSMessage message;
    public final String text;
    public final FloatPlayerView view;
    public FloatPlayerViewMessageRunnable(BaseWSMessage message, String s, FloatPlayerView view) {
        this.message = message;
        text = s;
        this.view = view;
    }
    @Override
    public final void run() {
        FloatPlayerView.processMessage(message,text,view);
    }
}
