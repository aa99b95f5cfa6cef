/*
 * Extends CommonDialog so its positive button starts disabled and grey, counting down the
 * configured seconds in its label, then becomes clickable with the positive colour.
 */
package com.selreria.lib_live.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.lifecycle.coroutineScope

import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.CommonDialog
import com.alberio.muf.plugin.ModuleAnnotation

import kotlinx.coroutines.delay

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CountdownCommonDialog : CommonDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val param = arguments?.getParcelable<CommonDialog.CommonDialogParam>("ARG_DIALOG_PARAM")
        val text: String = param?.positive ?: ""
        // A missing param gives an empty label and zero seconds, so the loop is skipped and the
        // button is enabled at once.
        val seconds: Int = param?.second ?: 0
        // launchWhenResumed suspends while the dialog is not resumed, so the countdown stalls in
        // the background.
        lifecycle.coroutineScope.launchWhenResumed {
            // Keep the positive button disabled until the countdown has finished
            positiveTextView?.let {
                it.setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                it.isClickable = false
                for (i in seconds downTo 1) {
                    // With text "OK" and 3 seconds, the label shows OK(3s), OK(2s), OK(1s), then
                    // OK.
                    it.text = "$text($i" + "s)"
                    delay(1000)
                }
                it.text = text
                it.isClickable = true
                it.setTextColor(ResUtils.color(R.color.theme_textColorPositiveButton))
            }
        }
    }

    companion object
}
