/*
 * Shows a centered dialog where the user types an amount and then confirms or cancels it. The
 * caller supplies a title, a hint and a callback through newInstance. Title and hint travel in the
 * arguments bundle and are applied in onViewCreated, while the callback lives only in this
 * instance. Confirm passes the converted amount and the dialog itself to the callback, which
 * decides on dismissal; Cancel dismisses directly. onStart sizes and centers the window once the
 * dialog exists.
 */
package com.selreria.game.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selreria.common.extensions.toLongOrZero
import com.selreria.game.R
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.CompatEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 金额输入对话框
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class AmountInputDialogFragment : BaseDialogFragment {

    /**
     * Held only in this field, not in the arguments, so a fragment the system recreates through
     * the no-arg constructor has no callback; onCreate closes such a restored dialog.
     */
    private var callback: ((Long, DialogFragment) -> Unit)? = null

    constructor()

    constructor(callback: ((Long, DialogFragment) -> Unit)? = null) {
        this.callback = callback
    }

    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_HINT = "hint"

        /**
         * Title and hint go into the arguments so that they survive recreation, while the callback
         * reaches only the constructor. Either string may be null, in which case the title text or
         * the hint is set to null.
         */
        fun newInstance(
            title: String?, hint: String?, callback: ((Long, DialogFragment) -> Unit)?
        ): AmountInputDialogFragment {
            val fragment = AmountInputDialogFragment(callback)
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_HINT, hint)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored by the system has no callback for Confirm, so it is closed.
        if (savedInstanceState != null && callback == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_amount_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<TextView>(R.id.tvCancel)?.clickWithTrigger { dismiss() }
        this.view?.findViewById<TextView>(R.id.tvConfirm)?.clickWithTrigger {
            val etAmountInput = this.view?.findViewById<CompatEditText>(R.id.etAmountInput)
            // The string template turns a missing field into the text "null"; otherwise it takes
            // the field's current text, which toLongOrZero then converts.
            val amount = "${etAmountInput?.text}"
            try {
                // The dialog is not dismissed here when the conversion succeeds: the callback
                // receives this fragment and chooses whether to close it. When there is no
                // callback, the tap does nothing.
                callback?.invoke(amount.toLongOrZero(), this)
            } catch (e: NumberFormatException) {
                // 转换失败
                e.printStackTrace()
                // If the conversion throws, the callback is never reached, so the dialog only
                // closes.
                dismiss()
            }
        }

        arguments?.let {
            val title = it.getString(ARG_TITLE)
            val hint = it.getString(ARG_HINT)

            // The view is non-null here because onViewCreated runs after onCreateView has returned
            // the inflated layout.
            this.view!!.findViewById<TextView>(R.id.tvTitle).text = title
            this.view!!.findViewById<CompatEditText>(R.id.etAmountInput).hint = hint
        }
    }

    override fun onStart() {
        super.onStart()
        // Attributes are changed in onStart because the dialog's window exists by then; assigning
        // them back makes the window apply the new size and gravity.
        dialog?.window?.let {
            val wl = it.attributes
            // The fixed width of 293 dp is converted to pixels for the screen density, for example
            // about 879 px at density 3.
            wl.width = SmartUtil.dp2px(293f)
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            wl.gravity = Gravity.CENTER
            it.attributes = wl

            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older versions skip
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }
    }
}
