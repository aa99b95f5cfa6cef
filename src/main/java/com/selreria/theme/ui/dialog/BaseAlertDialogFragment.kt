/*
 * Centres the dialog window at 80% width with content height. This is done in onStart, once the
 * window exists.
 */
package com.selreria.theme.ui.dialog

import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Centred alert dialog: subclasses inflate their own content in onCreateView.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class BaseAlertDialogFragment : BaseDialogFragment() {

    @CallSuper
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(percentWidth(0.8f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
