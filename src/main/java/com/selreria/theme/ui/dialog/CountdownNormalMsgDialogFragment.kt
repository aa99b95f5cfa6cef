/*
 * Extends the normal message dialog by locking its positive button for mSecond seconds and
 * appending the remaining time to its text, then restoring the text and re-enabling clicks.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.coroutineScope
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay

/**
 * 带有倒计时的dialog
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class CountdownNormalMsgDialogFragment : NormalMsgDialogFragment() {

    private var mSecond: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //倒计时
        lifecycle.coroutineScope.launchWhenResumed {
            val btnPositive = getView()?.findViewById<GradientRoundedButton>(R.id.btnPositive)
                ?: return@launchWhenResumed
            btnPositive.isClickable = false
            // For mSecond = 3, the label reads (3s), (2s), (1s), one second apart; a value of zero
            // or less goes straight to the restore.
            for (i in mSecond downTo 1) {
                btnPositive.text = mPositiveText + "(" + i + "s)"
                delay(1000)
            }
            btnPositive.text = mPositiveText
            btnPositive.isClickable = true
        }
    }

    companion object
}
