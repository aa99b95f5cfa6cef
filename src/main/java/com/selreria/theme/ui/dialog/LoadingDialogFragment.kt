/*
 * Shows a non-cancelable loading dialog with an optional message. show(msg, ...) stores the
 * message before showing the dialog. onStart copies the message into tvMsg and hides that view
 * when the message is null or empty. onDismiss clears the stored message, so a later plain
 * show(fragmentManager, tag) displays no text.
 */
package com.selreria.theme.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.selreria.theme.R

class LoadingDialogFragment() : BaseDialogFragment() {
    private var mMsg: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off back-press and outside-touch dismissal, so only code can close the dialog.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog =
            AlertDialog.Builder(requireContext()).setView(R.layout.theme_dialog_fragment_loading)
                .setCancelable(false).create()
        // Removing the dim and using a transparent window background leaves only the layout's own
        // content visible over the screen.
        alertDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        alertDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        return alertDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mMsg = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val msgView = it.findViewById<TextView>(R.id.tvMsg)
            // The null check skips message handling if the layout has no tvMsg view.
            if (msgView != null) {
                msgView.text = mMsg
                // The text is read back from the TextView, so a null message, shown as empty text,
                // also hides the view.
                val msg = msgView.text
                msgView.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    fun show(msg: String?, fragmentManager: FragmentManager, tag: String?) {
        // This must be set before show, because onStart reads it when the dialog appears.
        mMsg = msg
        show(fragmentManager, tag)
    }
}
