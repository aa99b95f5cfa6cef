/*
 * WebView ValueCallback that keeps one string. On receiving a value, it casts the value to String
 * and passes both strings to the static BaseH5Fragment.onEvaluateJavascriptResult.
 */
package com.selreria.common.base;

import android.webkit.ValueCallback;

public final class BaseH5FragmentValueCallback implements ValueCallback {
    
    public final String text;

    public BaseH5FragmentValueCallback(String text) {
        this.text = text;
    }

    @Override
    public final void onReceiveValue(Object value) {
        BaseH5Fragment.onEvaluateJavascriptResult(text, (String) value);
    }
}
