/*
 * Receives a WebView ValueCallback result, casts it to String and passes it to
 * BetsRecordsDetailsActivity.onEvaluateResult, together with the string captured at construction;
 * it holds no activity.
 */
package com.selreria.game.feature.game.record;

import android.webkit.ValueCallback;

public final class BetsRecordsDetailsActivityValueCallback implements ValueCallback {
    public final String value;

    public BetsRecordsDetailsActivityValueCallback(String str) {
        this.value = str;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        BetsRecordsDetailsActivity.onEvaluateResult(this.value, (String) obj);
    }
}
