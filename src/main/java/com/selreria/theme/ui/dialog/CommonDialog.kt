/*
 * Shows a generic alert dialog whose texts, cancelability and message alignment come from a
 * CommonDialogParam that newInstance parcels into the fragment arguments, while the button
 * callbacks are held as fields on the instance. onCreateView inflates the layout, then
 * onViewCreated reads the param back, hides the title when its text is null or empty, hides the
 * negative button and its divider in the same case, and wires both buttons. A button with no
 * callback dismisses the dialog; a button with a callback leaves dismissing to that callback.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

/**
 * 通用的dialog
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class CommonDialog : BaseAlertDialogFragment() {

    /**
     * Carries the display options through the arguments Bundle; options left unset fall back to
     * the defaults applied in onViewCreated.
     */
    @Parcelize
    data class CommonDialogParam(
        val title: String? = null,
        val msg: String? = null,
        val negative: String? = null,
        val positive: String? = null,
        val canCancel: Boolean = false,
        val gravity: Int = Gravity.CENTER,
        val second: Int = 0,
        val checkboxMsg: String? = null
    ) : Parcelable

    /**
     * Invoked with this dialog when the positive button is tapped; when it is set, the dialog is
     * not dismissed automatically.
     */
    protected var positiveOnClick: ((DialogFragment) -> Unit)? = null

    protected var negativeOnClick: ((DialogFragment) -> Unit)? = null

    /**
     * Null before the view is created or after it is destroyed, because it looks the button up
     * through view.
     */
    val positiveTextView: TextView?
        get() = view?.findViewById(R.id.tvPositive)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.theme_dialog_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key must match the one newInstance writes; with no arguments, param is null and
        // every option takes its default.
        val param: CommonDialogParam? = arguments?.getParcelable("ARG_DIALOG_PARAM")
        val canCancel = param?.canCancel ?: false
        val gravity = param?.gravity ?: Gravity.CENTER
        // Back-press cancel and outside-touch cancel both follow the same canCancel flag, which is
        // false by default.
        isCancelable = canCancel
        dialog?.setCanceledOnTouchOutside(canCancel)

        getView()?.findViewById<TextView>(R.id.tvMsg)?.text = param?.msg
        getView()?.findViewById<TextView>(R.id.tvMsg)?.gravity = gravity

        // 标题为空则隐藏
        if (param?.title.isNullOrEmpty()) {
            getView()?.findViewById<TextView>(R.id.tvTitle)?.visibility = View.GONE
        } else {
            getView()?.findViewById<TextView>(R.id.tvTitle)?.visibility = View.VISIBLE
            getView()?.findViewById<TextView>(R.id.tvTitle)?.text = param?.title
        }

        // The divider shows and hides together with the negative button.
        if (param?.negative.isNullOrEmpty()) {
            getView()?.findViewById<View>(R.id.horizontalPartingLine)?.visibility = View.GONE
            getView()?.findViewById<TextView>(R.id.tvNegative)?.visibility = View.GONE
        } else {
            getView()?.findViewById<View>(R.id.horizontalPartingLine)?.visibility = View.VISIBLE
            getView()?.findViewById<TextView>(R.id.tvNegative)?.visibility = View.VISIBLE
            getView()?.findViewById<TextView>(R.id.tvNegative)?.text = param?.negative
        }

        // A null or empty positive text falls back to the theme_confirm string, so the positive
        // button always gets a label.
        getView()?.findViewById<TextView>(R.id.tvPositive)?.text =
            if (param?.positive.isNullOrEmpty()) {
                getString(R.string.theme_confirm)
            } else {
                param?.positive
            }

        getView()?.findViewById<TextView>(R.id.tvNegative)?.clickWithTrigger {
            // invoke returns Unit, which is never null, so dismiss runs only when no callback is
            // set.
            negativeOnClick?.invoke(this) ?: dismiss()
        }

        getView()?.findViewById<TextView>(R.id.tvPositive)?.clickWithTrigger {
            positiveOnClick?.invoke(this) ?: dismiss()
        }
    }

    companion object {
        fun newInstance(
            title: String? = null,
            msg: String? = null,
            negative: String? = null,
            positive: String? = null,
            negativeOnClick: ((DialogFragment) -> Unit)? = null,
            positiveOnClick: ((DialogFragment) -> Unit)? = null,
            canCancel: Boolean = false,
            gravity: Int = Gravity.CENTER
        ): CommonDialog {
            // Callbacks are assigned on the instance, while the other options go into the
            // arguments Bundle.
            return CommonDialog().apply {
                this.negativeOnClick = negativeOnClick
                this.positiveOnClick = positiveOnClick
                val args = Bundle()
                val param = CommonDialogParam(
                    title = title,
                    msg = msg,
                    negative = negative,
                    positive = positive,
                    canCancel = canCancel,
                    gravity = gravity
                )
                args.putParcelable("ARG_DIALOG_PARAM", param)
                arguments = args
            }
        }
    }
}
