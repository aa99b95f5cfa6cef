/*
 * Receives the value that a WebView reports through ValueCallback and casts it to String. It then
 * passes that value, with the text and fragment captured at construction, to
 * BetNoticeCoroutine.handleResult.
 */
package com.selreria.lib_live.feature.live.room.v;

import android.webkit.ValueCallback;

public final class BetNoticeValueCallback implements ValueCallback {
    public final String text;
    public final BaseLiveRoomInfoFragment fragment;

    public BetNoticeValueCallback(String str, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.text = str;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        BetNoticeCoroutine.handleResult(this.text, this.fragment, (String) obj);
    }
}
