/*
 * Bundles a ChatMessage with a FloatPlayerView so a later run passes both to FloatPlayerView's
 * static onChatMessage, message first and view second.
 */
package com.selreria.lib_live.ui.widget;

import com.selreria.common.data.entitys.ws.ChatMessage;

public final class FloatPlayerViewChatRunnable implements Runnable {
    public final ChatMessage message;
    public final FloatPlayerView view;
    public FloatPlayerViewChatRunnable(ChatMessage message, FloatPlayerView view) {
        this.message = message;
        this.view = view;
    }
    @Override
    public final void run() {
        FloatPlayerView.onChatMessage(message,view);
    }
}
