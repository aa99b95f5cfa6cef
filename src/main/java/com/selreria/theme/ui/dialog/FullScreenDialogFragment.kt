package com.selreria.theme.ui.dialog

import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Dialog whose window fills the screen; subclasses inflate their own content and may size the
 * window again after super.onStart().
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class FullScreenDialogFragment : BaseDialogFragment() {

    @CallSuper
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
