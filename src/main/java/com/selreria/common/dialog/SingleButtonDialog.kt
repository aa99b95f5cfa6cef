/*
 * A centred message dialog with one confirm button, built by newInstance. The message and the
 * button label travel in a SimpleDialogParam in the argument bundle. The manager and a
 * SimpleCallback are held in fields. initViews fills in the text. The base class is told the
 * dialog cannot be cancelled, so the confirm button is the dialog's own way to close it. A confirm
 * tap first dismisses the dialog and then runs the callback. showDialog shows it through the
 * stored manager and does nothing when none was set.
 */
package com.selreria.common.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selreria.common.R
import com.selreria.common.callback.SimpleCallback
import com.selreria.common.data.entitys.SimpleDialogParam
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class SingleButtonDialog : BaseCenterDialog() {

    /**
     * Kept only in this field and not in the argument bundle. An instance that did not come
     * through newInstance has a null callback, and confirm then only dismisses.
     */
    private var callback: SimpleCallback? = null

    override val canCancel: Boolean
        get() = false
    /**
     * 280 dp converted to pixels.
     */
    override val portraitWidth: Int
        get() = SmartUtil.dp2px(280f)

    override fun layoutId(): Int = R.layout.common_dialog_single_button

    override fun initViews() {
        val dialogParam = arguments?.getParcelable<SimpleDialogParam>("ARG_PARCELABLE")
        dialog?.findViewById<TextView>(R.id.tvContent)?.text =
            dialogParam?.content
        // A null or blank label, such as "  ", leaves the button text from the layout unchanged.
        if (dialogParam?.positive != null && dialogParam.positive!!.isNotBlank()) {
            dialog?.findViewById<TextView>(R.id.btnConfirm)?.text = dialogParam.positive
        }
        dialog?.findViewById<TextView>(R.id.btnConfirm)?.clickWithTrigger {
            // The dialog is dismissed before the callback runs, so the callback can open a new
            // dialog.
            dialog?.dismiss()
            callback?.invoke()
        }
    }

    fun showDialog() {
        this@SingleButtonDialog.mFragmentManager?.let {
            this@SingleButtonDialog.showDialog(
                it,
                this@SingleButtonDialog.tag
            )
        }
    }

    companion object {
        /**
         * confirmTxt and content are passed to SimpleDialogParam in that order.
         */
        fun newInstance(
            manager: FragmentManager,
            confirmTxt: String,
            content: String,
            callback: SimpleCallback
        ) =
            SingleButtonDialog().apply {
                mFragmentManager = manager
                this.callback = callback
                arguments = Bundle().apply {
                    putParcelable(
                        "ARG_PARCELABLE", SimpleDialogParam(
                            confirmTxt,
                            content
                        )
                    )
                }
            }
    }
}
