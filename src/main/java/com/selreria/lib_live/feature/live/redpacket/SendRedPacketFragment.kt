/*
 * Collects a red packet's amount, count, command text and validity time for a live room, and
 * passes the raw texts to RedPacketViewModel.sendRedPacket. Each text watcher and the amount-type
 * radio group calls onAmountChange, onSendStatusChange or both, and these reread every field from
 * the view instead of caching values. The validity time is the only input kept in a field, and
 * only the ValidTimeDialogFragment callback sets it, so sending stays disabled until a time is
 * picked.
 */
package com.selreria.lib_live.feature.live.redpacket

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.redpacket.vm.RedPacketViewModel
import com.selreria.theme.ui.widgets.CompatEditText
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SendRedPacketFragment() : BaseVMFragment<RedPacketViewModel>() {
    /**
     * Held only in memory, so it is null after the system recreates the fragment through the
     * no-argument constructor.
     */
    private var dialog: DialogFragment? = null

    /**
     * The room id goes into arguments so it survives recreation, unlike the dialog reference.
     */
    constructor(liveRoomId: String, dialog: DialogFragment) : this() {
        this.dialog = dialog
        arguments = bundleOf("arg_live_room_id" to liveRoomId)
    }

    private val liveRoomId: String get() = arguments?.getString("arg_live_room_id") ?: ""

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_send_red_packet

    /**
     * Minutes chosen in the picker; until then it is null, which keeps the send button disabled
     * and makes its click do nothing.
     */
    var mValidTime: Int? = null

    // 1: amount per packet, 2: total amount
    private var mAmountType = 1

    /**
     * Closes the dialog passed in, or, once restored by the system, the dialog holding this page.
     */
    override fun onPagerFinish() {
        (dialog ?: parentFragment as? DialogFragment)?.dismiss()
    }

    override fun viewModel() = RedPacketViewModel::class.java

    override fun initViewModel(vm: RedPacketViewModel) {
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<GradientRoundedButton>(R.id.btnSend).text = ResUtils.string(R.string.lib_live_send_red_packet_amount,
            MoneyFormat.format(0.0))

        // Switching type changes the amount caption and recomputes the label, since the same
        // amount text means a different total in each mode.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.radioBtnFixedAmount) {
                requireView().findViewById<TextView>(R.id.tvAmount).text = ResUtils.string(R.string.lib_live_single_amount)
                mAmountType = 1
            } else {
                requireView().findViewById<TextView>(R.id.tvAmount).text = ResUtils.string(R.string.lib_live_total_amount)
                mAmountType = 2
            }
            onAmountChange()
        }

        requireView().findViewById<CompatEditText>(R.id.edtAmount).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Amount and count both feed the total and the enabled check, so each of their
            // watchers refreshes both.
            override fun afterTextChanged(s: Editable?) {
                onAmountChange()
                onSendStatusChange()
            }

        })

        requireView().findViewById<CompatEditText>(R.id.edtCount).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onAmountChange()
                onSendStatusChange()
            }

        })

        requireView().findViewById<CompatEditText>(R.id.edtCommand).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The command only affects whether sending is allowed, not the total.
                onSendStatusChange()
            }
        })

        // Runs after the listener is attached, so if this changes the checked button, the listener
        // also sets the caption and type 1.
        requireView().findViewById<RadioButton>(R.id.radioBtnFixedAmount).isChecked = true

        // Sends the field texts unparsed; with no validity time chosen the click is dropped.
        requireView().findViewById<GradientRoundedButton>(R.id.btnSend).clickWithTrigger {
            mValidTime?.let { validTime ->
                mViewModel.sendRedPacket(
                    liveRoomId,
                    requireView().findViewById<CompatEditText>(R.id.edtCommand).text.toString(),
                    requireView().findViewById<CompatEditText>(R.id.edtCount).text.toString(),
                    mAmountType,
                    requireView().findViewById<CompatEditText>(R.id.edtAmount).text.toString(),
                    validTime
                )
            }
        }

        requireView().findViewById<TextView>(R.id.tvValidTime).clickWithTrigger {
            // The callback shows the minutes and rechecks the enabled state, because a chosen time
            // is one of the send conditions.
            ValidTimeDialogFragment {
                mValidTime = it
                requireView().findViewById<TextView>(R.id.tvValidTime).text =
                    ResUtils.string(R.string.lib_live_num_minute, "$it")
                onSendStatusChange()
            }.show(childFragmentManager, "")
        }
    }

    private fun onAmountChange() {
        val amount = requireView().findViewById<CompatEditText>(R.id.edtAmount).text.toString()
        when (mAmountType) {
            1 -> {
                // Text that is not a whole number, empty text included, counts as 0, so the total
                // stays 0 until both fields hold integers; for example, amount 5 and count 3 give
                // 15.
                val edtAmountNum = amount.toIntOrNull() ?: 0
                val edtCountNum = requireView().findViewById<CompatEditText>(R.id.edtCount).text.toString().toIntOrNull() ?: 0
                val totalAmount = edtAmountNum * edtCountNum
                requireView().findViewById<GradientRoundedButton>(R.id.btnSend).text =
                    ResUtils.string(R.string.lib_live_send_red_packet_amount,
                    MoneyFormat.format("$totalAmount"))
            }

            else -> {
                // In total-amount mode the typed amount is the total itself, so the count plays no
                // part in the label.
                requireView().findViewById<GradientRoundedButton>(R.id.btnSend).text =
                    ResUtils.string(R.string.lib_live_send_red_packet_amount,
                    MoneyFormat.format(amount))
            }
        }
    }

    /**
     * Only checks that amount, count and command are non-empty and that a time is set; their
     * contents are not parsed here.
     */
    fun onSendStatusChange() {
        requireView().findViewById<GradientRoundedButton>(R.id.btnSend).isEnabled =
            !requireView().findViewById<CompatEditText>(R.id.edtAmount).text.isNullOrEmpty() &&
                    !requireView().findViewById<CompatEditText>(R.id.edtCount).text.isNullOrEmpty() &&
                    !requireView().findViewById<CompatEditText>(R.id.edtCommand).text.isNullOrEmpty()
                    && mValidTime != null
    }
}
