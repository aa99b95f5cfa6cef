/*
 * Singleton that shows an update prompt and then its download progress. show builds the dialog
 * once and reuses it while the held reference is non-null. updateProgress hides the update button
 * and shows the progress bar and text. At 100 it dismisses the dialog and drops the reference, so
 * the next show builds a fresh dialog. Cancelling also drops the reference, but dismiss keeps it.
 */
package com.selreria.update

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
object UpdateDialog {
    private var dialog: AlertDialog? = null
    private var dialogView: View? = null
    fun updateProgress(value: Double) {
        if (dialog != null) {
            dialogView?.findViewById<TextView>(R.id.updateProgress)?.visibility = View.VISIBLE
            dialogView?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            dialogView?.findViewById<TextView>(R.id.tvImmUpdate)?.visibility = View.GONE
            // Exact equality: only 100.0 closes the dialog, while 99.9 leaves it open with the bar
            // at 99 after toInt truncation.
            if (value == 100.0) {
                dialog?.dismiss()
                setDialog(null)
            }
            dialogView?.findViewById<ProgressBar>(R.id.progressBar)?.progress = value.toInt()
        }
    }
    fun show(activity: Activity, upgrade: Int, size: String, desc: String, updateCall: View.OnClickListener?) {
        if (dialog == null) {
            val builder = AlertDialog.Builder(activity, R.style.HsballNoticeDialog)
            dialogView = LayoutInflater.from(activity).inflate(R.layout.updatelocal_dialog_update_local, null)
            dialogView?.findViewById<TextView>(R.id.tvUpdateVersion)?.text =
                ResUtils.string(R.string.updatelocal_new_pub,size)

            dialogView?.findViewById<TextView>(R.id.tvUpdateContent)?.text = desc

            // An upgrade value of 1 blocks back presses and outside taps from closing the dialog;
            // any other value allows cancelling, which reaches onDialogCancel.
            if (upgrade == 1) builder.setCancelable(false) else builder.setCancelable(true)
            builder.setOnCancelListener { onDialogCancel(it) }
            builder.setView(dialogView)
            dialog = builder.create()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Settings.canDrawOverlays(activity)
            }
            showDialog(activity)
            dialogView?.findViewById<TextView>(R.id.tvImmUpdate)?.clickWithTrigger {
                updateCall?.onClick(it)
            }
        } else {
            showDialog(activity)
        }
    }
    fun setDialog(newDialog: AlertDialog?) {
        dialog = newDialog
    }
    /**
     * Does nothing for a finishing or destroyed activity, so no window is attached to an activity
     * that is going away.
     */
    private fun showDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        dialog?.show()
    }

    private fun onDialogCancel(di: DialogInterface) {
        setDialog(null)
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
