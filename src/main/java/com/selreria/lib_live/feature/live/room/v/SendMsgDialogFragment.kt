/*
 * A frameless dialog pinned to the bottom of the screen lets the user type a live-room chat
 * message or a barrage, and sends it through the LiveRoomInfoViewModel owned by the parent
 * fragment. Creation arguments choose how the host activity's window reacts to the soft keyboard
 * and may prefill the text. A checkbox switches the length limit and hint between the two modes.
 * The IME send action routes the trimmed text to sendMsg or sendBarrage. If the view model invokes
 * the lambda it was given, the keyboard is hidden and a recharge prompt follows.
 */
package com.selreria.lib_live.feature.live.room.v

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.KeyboardUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.dialog.CommonDialog
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_dialog_fragment_send_msg.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SendMsgDialogFragment : BaseDialogFragment() {

    /**
     * The owner is the parent fragment, so this dialog must be shown as a child of a fragment.
     * Otherwise requireParentFragment throws when the view model is first accessed on send.
     */
    private val mViewModel by viewModels<LiveRoomInfoViewModel>(ownerProducer = { requireParentFragment() })

    companion object {
        /**
         * @param gameShow 当前game fragment 是否正在展示
         * @param msg 输入框默认文本
         */
        fun newInstance(gameShow: Boolean, msg: String? = null): SendMsgDialogFragment {
            val fragment = SendMsgDialogFragment()
            // msg may be null, and then no text is prefilled.
            val bundle = bundleOf("arg_msg" to msg, "arg_game_show" to gameShow)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Base_InputDialog)
        // Missing arguments read as false, which selects the pan mode.
        val gameShow = arguments?.getBoolean("arg_game_show") == true
        if (gameShow) {
            //GameFragment正显示时，软键盘弹出不调整窗口
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            // Both branches change the activity's window, not the dialog's, and nothing here
            // restores the earlier mode.
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_send_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 50 characters matches the unchecked checkbox state. Replacing the filters only limits
        // further edits, so longer existing text is kept.
        edtSendMsg.filters = arrayOf(InputFilter.LengthFilter(50))
        arguments?.let {
            it.getString("arg_msg")?.also { msg ->
                edtSendMsg.setText(msg)
                //移动光标到输入框尾部
                edtSendMsg.text?.length?.also { len ->
                    edtSendMsg.setSelection(len)
                }
            }
        }
        cbBarrage.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Barrage mode allows 30 characters, for example.
                edtSendMsg.filters = arrayOf(InputFilter.LengthFilter(30))
                // The price comes from the global live config. When liveConfig is null,
                // MoneyFormat.format receives null.
                edtSendMsg.hint = ResUtils.string(
                    R.string.lib_live_hint_each_barrage_price,
                    MoneyFormat.format(AppConfigHolder.liveConfig?.barrage_price)
                )
            } else {
                edtSendMsg.filters = arrayOf(InputFilter.LengthFilter(50))
                edtSendMsg.hint = ResUtils.string(R.string.lib_live_talk_about)
            }
        }
        edtSendMsg.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (cbBarrage.isChecked) {
                    // The trimmed text is passed even when it is empty. Any filtering is left to
                    // the view model.
                    mViewModel.sendBarrage(edtSendMsg.text.toString().trim()) {
                        showLevelNotDialog(
                            getString(R.string.lib_live_sending_barrage_level) + "\n" +
                                    getString(R.string.lib_live_level_insufficient)
                        )
                    }
                } else {
                    mViewModel.sendMsg(edtSendMsg.text.toString().trim()) {
                        showLevelNotDialog(
                            getString(R.string.lib_live_sending_msg_level) + "\n" +
                                    getString(R.string.lib_live_level_insufficient)
                        )
                    }
                }
                // The field is cleared right after the call, even though the lambda may run later.
                edtSendMsg.setText("")
                // Returning true consumes the send action. Other actions fall through to the
                // default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        edtSendMsg.isFocusable = true
        edtSendMsg.isFocusableInTouchMode = true
        edtSendMsg.requestFocus()

    }

    private fun showLevelNotDialog(info: String) {
        // The coroutine belongs to the fragment lifecycle, so it is cancelled if the fragment is
        // destroyed during the delay.
        lifecycle.coroutineScope.launch {
            KeyboardUtils.hideSoftInput(edtSendMsg)
            // The 200 ms pause separates hiding the keyboard from showing the prompt.
            delay(200)
            CommonDialog.newInstance(
                null,
                info,
                getString(R.string.theme_cancel),
                getString(R.string.common_go_recharge),
                null, {
                    it.dismiss()
                    // The positive button closes the prompt and opens top-up with the current
                    // activity, which may be null.
                    RouteNavigator.openTopup(activity)
                }).show(childFragmentManager, "")
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setDimAmount(0f)
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes.gravity = Gravity.BOTTOM
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Reassigning the attributes pushes the mutated width, height and gravity to the
            // window. Mutating the object alone does not apply them.
            window.attributes = window.attributes
        }
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden whenever the dialog pauses.
        activity?.apply { KeyboardUtils.hideSoftInput(this) }
    }
}
