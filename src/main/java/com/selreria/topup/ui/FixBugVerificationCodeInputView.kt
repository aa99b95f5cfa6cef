/*
 * Wraps the verification-code input view so the autofill helper is applied at construction, and
 * any exception the parent throws when detached from its window is swallowed.
 */
package com.selreria.topup.ui

import android.content.Context
import android.util.AttributeSet
import com.selreria.common.WebViewHelper
import com.alberio.muf.plugin.ModuleAnnotation
import com.wynsbin.vciv.VerificationCodeInputView

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class FixBugVerificationCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerificationCodeInputView(context, attrs, defStyleAttr) {

    init {
        WebViewHelper.fixAutofill(this)
    }

    // 忽略父类在脱离窗口时抛出的异常
    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (e: Exception) {
        }
    }
}
