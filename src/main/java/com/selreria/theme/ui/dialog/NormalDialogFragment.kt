/*
 * Builds a confirm dialog with a title, a message and one or two buttons, configured through
 * public properties. The properties must be set before the view is created, because onViewCreated
 * copies them into the views only once. With no negative text, the negative button is hidden and
 * the positive button becomes a compact wrap-content button. A button with no callback dismisses
 * the dialog. With a callback, the fragment is passed on and the dialog stays open until the
 * callback dismisses it.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.NormalNegativeRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

class NormalDialogFragment : BaseAlertDialogFragment() {
    companion object

    var mTitle:String? = null
    var mMsg:String? = null
    var mPositiveText:String? = null
    var mNegativeText:String? = null
    var mPositiveOnClick:((DialogFragment) -> Unit)? = null
        get() = field
    var mNegativeOnClick:((DialogFragment) -> Unit)?  = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.theme_dialog_fragment_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = mTitle
        requireView().findViewById<AppCompatTextView>(R.id.tvMsg).text = mMsg
        // Null and empty are treated alike here: either one switches to the single-button layout.
        if(mNegativeText.isNullOrEmpty()){
            requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).visibility = View.GONE
            // The 20dp side padding and 100dp minimum width are converted to pixels with
            // SmartUtil.dp2px. They keep the lone button readable once it is no longer stretched.
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).setPadding(SmartUtil.dp2px(20f),0, SmartUtil.dp2px(20f),0)
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).minWidth = SmartUtil.dp2px(100f)
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // reassign the params so the changed width is applied
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).layoutParams = requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).layoutParams
        }else{
            requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).text = mNegativeText
        }
        // A null label keeps the layout's default positive text, while an empty string would blank
        // the button.
        if(mPositiveText != null) {
            requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).text = mPositiveText
        }

        requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).clickWithTrigger {
            // Unlike DatePicketDialog, having a callback means no automatic dismiss, so the
            // callback must close the dialog itself.
            if(mNegativeOnClick == null){
                dismiss()
            }else{
                mNegativeOnClick?.invoke(this@NormalDialogFragment)
            }
        }
        requireView().findViewById<GradientRoundedButton>(R.id.btnPositive).clickWithTrigger {
            if(mPositiveOnClick == null){
                dismiss()
            }else{
                mPositiveOnClick?.invoke(this@NormalDialogFragment)
            }
        }
    }


}
