/*
 * Stand-in for the VerificationCodeInputView library (com.wynsbin.vciv), which no registry serves: the
 * code input view the app subclasses, a row holding one digit field.
 */
package com.wynsbin.vciv;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerificationCodeInputView extends LinearLayout {

    private final EditText editText;

    public VerificationCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getCode() {
        return editText.getText().toString();
    }
}
