package com.selreria.common.callback

import androidx.fragment.app.DialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

/** The item picked in a dialog, with the dialog so the receiver can close it. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
interface DialogCallback<T> {
    fun onDialogResult(item: T?, dialog: DialogFragment)
}
