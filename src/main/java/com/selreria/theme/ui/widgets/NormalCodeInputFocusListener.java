/*
 * Forwards focus changes to the static NormalCodeInputView.onEditFocusChanged, passing the input
 * view captured at construction so one static handler serves every instance.
 */
package com.selreria.theme.ui.widgets;

import android.view.View;

/**
 * 焦点监听器
 */
public final class NormalCodeInputFocusListener implements View.OnFocusChangeListener {
    private final NormalCodeInputView inputView;

    public NormalCodeInputFocusListener(NormalCodeInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        NormalCodeInputView.onEditFocusChanged(inputView, view, hasFocus);
    }
}
