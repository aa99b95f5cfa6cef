/*
 * Turns off autofill for a view and its whole subtree, but only on API 26 and 27.
 */
package com.selreria.theme.utils

import android.os.Build
import android.view.View

@com.alberio.muf.plugin.ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
object CompatHelper {

    /**
     * 在 Android 8.0 和 8.1 上对传入的 View 禁用自动填充
     */
    fun handleAutofillError(view: View?) {
        // A null view is ignored, and on any other API level the view's autofill setting is left
        // unchanged.
        view?.run {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // 禁用自动填充
                importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            }

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                // 禁用自动填充
                importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            }
        }
    }

}
