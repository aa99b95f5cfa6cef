/*
 * Shows a message with a single positive button, reading mMsg, mPositiveText and mPositiveOnClick
 * only when the view is created. The class is open and its fields protected, so subclasses fill
 * them in before the view exists. The button dismisses the dialog unless a callback is set, in
 * which case the callback decides whether to close it.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class NormalMsgDialogFragment : BaseAlertDialogFragment() {

    /**
     * Passed to setText as given, so a null message leaves the text view empty.
     */
    protected var mMsg: String? = null
    protected var mPositiveText: String? = null
    protected var mPositiveOnClick: ((dialog: DialogFragment) -> Unit)? = null

    companion object NormalMsgFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.theme_dialog_fragment_normal_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatTextView>(R.id.tvMsg).setText(mMsg)

        // Both null and empty labels keep the layout's default button text.
        if (!mPositiveText.isNullOrEmpty()) {
            view.findViewById<GradientRoundedButton>(R.id.btnPositive).text = mPositiveText
        }

        view.findViewById<GradientRoundedButton>(R.id.btnPositive).clickWithTrigger {
            if (mPositiveOnClick == null) {
                dismiss()
            } else {
                mPositiveOnClick?.also {
                    it.invoke(this)
                }
            }
        }
    }
}
