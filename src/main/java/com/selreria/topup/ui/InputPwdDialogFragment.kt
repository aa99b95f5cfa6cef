/*
 * Collects a PIN in a non-cancelable dialog and hands the entered string to the optional callback.
 * mInputPwdType drives a small state machine. Type 0 passes each completed entry straight through.
 * Types 1 and 2 ask for a new password and then a confirmation, and pass it on only when both
 * match. onStart switches to type 1 when the current user reports no withdraw password set.
 * showError clears the field and shows a message, and dismissal hides the keyboard.
 */
package com.selreria.topup.ui

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.alberio.muf.plugin.ModuleAnnotation
import com.wynsbin.vciv.KeyboardUtils

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class InputPwdDialogFragment(private val callback: ((String) -> Unit)?) :
    BaseDialogFragment() {

    /**
     * Holds the entry made in type 1 so that type 2 can compare the confirmation against it.
     */
    private var settingPwd: String? = null

    // 0: 输入密码, 1: 设置密码, 2: 再次输入确认
    private var mInputPwdType = 0
    /**
     * Only types 1 and 2 change the title, so type 0 keeps the title from the layout. Every call
     * clears the PIN field, so the next entry starts empty.
     */
    private fun setUiType(type: Int) {
        mInputPwdType = type
        when (mInputPwdType) {
            1 -> {
                view?.findViewById<TextView>(R.id.tvTitle)?.setText(ResUtils.string(R.string.topup_setting_trader_pwd))
            }
            2 -> {
                view?.findViewById<TextView>(R.id.tvTitle)
                    ?.setText(ResUtils.string(R.string.topup_please_fill_in_again_for_confirmation))
            }
        }
        view?.findViewById<PinEntryEditText>(R.id.pinEntry)?.text = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_Base_InputDialog)
        // Back presses and outside taps do not close the dialog; ivClose or an explicit dismiss
        // does.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.topup_dialog_fragment_input_pwd, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is 80% of the physical screen width, truncated: for example, 1080 px gives 864
        // px. The height wraps the content.
        dialog?.window?.setLayout(
            (Resources.getSystem().displayMetrics.widthPixels * 0.8f).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // Only a true result switches the mode. A null user or null flag leaves type 0.
        if (UserLiveData.getInstance().value?.isNotSetWithdrawPwd() == true) {
            setUiType(1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger { dismiss() }

        view.findViewById<PinEntryEditText>(R.id.pinEntry)?.setOnPinEnteredListener {
            when (mInputPwdType) {
                // The dialog is not dismissed here. It stays open after the callback, so showError
                // can then report a rejected PIN.
                0 -> callback?.invoke(it.toString())
                1 -> {
                    settingPwd = it.toString()
                    setUiType(2)
                }
                2 -> {
                    val pwd = it.toString()
                    // An empty or mismatched confirmation returns to type 1, so the user must
                    // enter both the new password and its confirmation again.
                    if (pwd.isEmpty()) {
                        Toaster.show(R.string.topup_pwd_must_be_not_null)
                        setUiType(1)
                    } else if (settingPwd != pwd) {
                        Toaster.show(R.string.topup_two_different_passwords)
                        setUiType(1)
                    } else callback?.invoke(pwd)
                }
            }
        }
        view.findViewById<PinEntryEditText>(R.id.pinEntry)?.requestFocus()
    }

    fun showError(error: String) {
        // Clears the PIN field before showing the message, so the user starts a fresh entry.
        view?.findViewById<PinEntryEditText>(R.id.pinEntry)?.text = null
        view?.findViewById<TextView>(R.id.tvError)?.apply {
            text = error
            this.visibility = View.VISIBLE
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Hides the soft keyboard from the host activity before the base dismiss handling runs.
        KeyboardUtils.hideKeyboard(activity)
        super.onDismiss(dialog)
    }
}
