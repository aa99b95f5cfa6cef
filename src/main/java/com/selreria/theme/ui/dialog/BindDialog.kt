/*
 * Shows a message dialog with negative, positive and cancel buttons, configured through
 * constructor arguments. onCreateView inflates a fixed layout, and onViewCreated fills in the
 * texts, applies cancelability and wires each button. A button's callback receives the dialog if
 * one was supplied; otherwise the click dismisses the dialog.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.clickWithTrigger
open class BindDialog(
    protected val title: String? = null,
    protected val msg: String = "",
    protected var negative: String? = null,
    protected var positive: String? = null,
    protected var cancel: String? = null,
    protected val negativeOnClick: ((DialogFragment) -> Unit)? = null,
    protected val positiveOnClick: ((DialogFragment) -> Unit)? = null,
    protected val cancelOnClick: ((DialogFragment) -> Unit)? = null,
    protected val canCancel: Boolean = false,
    protected val gravity: Int = Gravity.CENTER
) : BaseAlertDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.theme_dialog_bind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // canCancel governs both back-press cancelling and touch-outside dismissal. It defaults to
        // false, so by default neither one closes the dialog.
        isCancelable = canCancel
        dialog?.setCanceledOnTouchOutside(canCancel)

        requireView().findViewById<TextView>(R.id.tvMsg).text = msg
        requireView().findViewById<TextView>(R.id.tvMsg).gravity = gravity

        requireView().findViewById<TextView>(R.id.tvNegative).text = negative
        // The elvis falls back to dismiss() only when negativeOnClick is null, so a supplied
        // callback must close the dialog itself if that is wanted. The same rule holds for the
        // positive and cancel buttons.
        requireView().findViewById<View>(R.id.tvNegative).clickWithTrigger { negativeOnClick?.invoke(this) ?: dismiss() }
        // A null or blank positive text hides both the positive button and its gap view. For
        // example, positive = " " leaves only the negative and cancel buttons.
        if (positive.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
            requireView().findViewById<View>(R.id.vPositiveGap).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.vPositiveGap).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPositive).text = positive
            requireView().findViewById<View>(R.id.tvPositive).clickWithTrigger { positiveOnClick?.invoke(this) ?: dismiss() }
        }
        // A null or empty cancel falls back to the theme_cancel string, so cancel = "" still shows
        // the default label.
        requireView().findViewById<TextView>(R.id.tvCancel).text = if (cancel.isNullOrEmpty()) getString(R.string.theme_cancel) else cancel
        requireView().findViewById<View>(R.id.tvCancel).clickWithTrigger {
            cancelOnClick?.invoke(this) ?: dismiss()
        }
    }

}
