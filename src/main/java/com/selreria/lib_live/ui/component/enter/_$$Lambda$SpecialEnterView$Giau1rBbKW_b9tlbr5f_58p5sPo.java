/*
 * Defers a call to a static method on SpecialEnterView until run is called, holding a view, a chat
 * message and a string captured at construction.
 */
package com.selreria.lib_live.ui.component.enter;

import android.view.View;

import com.selreria.common.data.entitys.ws.ChatMessage;

public final class _$$Lambda$SpecialEnterView$Giau1rBbKW_b9tlbr5f_58p5sPo implements Runnable {
    public final View f$0;
    public final ChatMessage.Chat f$1;
    public final String f$2;

    public _$$Lambda$SpecialEnterView$Giau1rBbKW_b9tlbr5f_58p5sPo(View view, ChatMessage.Chat chat, String str) {
        this.f$0 = view;
        this.f$1 = chat;
        this.f$2 = str;
    }

    @Override
    public final void run() {
        // The fields are read when run executes and are passed in constructor order.
        SpecialEnterView._lambda$Giau1rBbKW_b9tlbr5f_58p5sPo(this.f$0, this.f$1, this.f$2);
    }
}
