/*
 * Shows a command red packet in a centred dialog and drives it through its states. The packet info
 * comes in through the arguments Bundle, and the callback is passed in by the caller. initView
 * picks a layout from the packet status. A countdown coroutine can move the packet from COUNT_DOWN
 * to PROGRESS and then call initView again. In PROGRESS, tapping the button starts a claim through
 * RedpacketModel. The model's LiveData results then switch the dialog to the received view or the
 * finished view, and each outcome is reported to the callback as a ReceiveResult.
 */
package com.selreria.redpacket.feature

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.data.enums.RedPacketStatusEnum
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SoundPoolUtil
import com.selreria.common.utils.Toaster
import com.selreria.redpacket.R
import com.selreria.theme.ui.animation.ViewAnimations
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CommandRedPacketDialog : BaseCenterDialog() {
    /**
     * Holds the spin animation started by the open-button tap, so an error can stop its repeats
     * and a success can cancel it.
     */
    private var buttonAnimator : ObjectAnimator? = null
    var mViewModel: RedpacketModel? = null
    /**
     * Holds the countdown coroutine; it runs in the view lifecycle scope, so it stops when the
     * view is destroyed.
     */
    var mCountDownJob: Job? = null
    /**
     * Counts the seconds the countdown has already run; it is saved and restored so a recreated
     * dialog resumes instead of restarting from start_countdown.
     */
    private var mCountdownElapsed = 0
    /**
     * Called with RECEIVED and "", INPUT and the command text, or RECEIVE_FINISH and null.
     */
    private var callback: ((ReceiveResult, String?) -> Unit)? = null

    companion object {
        /**
         * Builds the dialog from packet info and a room id. The room id is written onto the
         * passed-in info object before it is parceled, so the caller's object is changed too.
         */
        fun newInstance(
            commandRedPacketInfo: CommandRedPacketInfo,
            liveRoomId: String,
            callback: ((ReceiveResult, String?) -> Unit)?,
        ): CommandRedPacketDialog {
            return CommandRedPacketDialog().also {
                // The callback lives only in a field, not in the Bundle. A dialog the system
                // recreates from its arguments has no callback; onCreate closes such a dialog.
                it.callback = callback
                val bundle = Bundle().apply {
                    commandRedPacketInfo.liveRoomId = liveRoomId
                    putParcelable("ARG_PARCELABLE", commandRedPacketInfo)
                }
                it.arguments = bundle
            }
        }
    }

    override fun layoutId() = R.layout.redpacket_dialog_redpacket

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored by the system has no callback to hand its result to, so it is closed.
        if (savedInstanceState != null && callback == null) dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this dialog, so its LiveData observers and the claim request
        // belong to this dialog instance.
        mViewModel = ViewModelProvider(this).get(RedpacketModel::class.java)
        mViewModel?.apply {
            toast.observe(this@CommandRedPacketDialog) { Toaster.show(it) }
            toastStrId.observe(this@CommandRedPacketDialog) { Toaster.show(it) }
            // Fires when a claim succeeds: it shows the amount, plays the coin sound loaded in the
            // PROGRESS branch, then reports RECEIVED.
            mRedpacketReceive.observe(this@CommandRedPacketDialog) {
                // UI
                showReceivedView(it.amount.orEmpty())
                // SOUND
                SoundPoolUtil.INSTANCE.playSound()
                callback?.invoke(ReceiveResult.RECEIVED, "")
            }
            mError.observe(this@CommandRedPacketDialog) {
                // Setting repeatCount to 0 lets the spin finish its current cycle and then stop,
                // instead of repeating forever after a failed claim.
                buttonAnimator?.repeatCount = 0
                if (it is ErrorCodeException){
                    // Error code "10300" swaps in the finished view and returns before the toast;
                    // any other error, or a non-ErrorCodeException, only shows its message.
                    when(it.code) {
                        "10300" -> {
                            arguments?.getParcelable<CommandRedPacketInfo>("ARG_PARCELABLE")?.let {
                                showReceiveFinish(it)
                            }
                            return@observe
                        }
                    }
                }
                it.message?.let { Toaster.show(it)}
            }
        }
        // Restores the elapsed seconds before initView runs, because the countdown loop subtracts
        // this value from start_countdown.
        mCountdownElapsed = savedInstanceState?.getInt("ARG_COUNTDOWN_ELAPSED") ?: 0
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("ARG_COUNTDOWN_ELAPSED", mCountdownElapsed)
    }

    /**
     * Dispatches on the packet status read from the arguments. It runs once from onActivityCreated
     * and again when the countdown ends. A status matching none of the three branches leaves the
     * layout as inflated.
     */
    fun initView() {
        arguments?.getParcelable<CommandRedPacketInfo>("ARG_PARCELABLE")?.let {
            when (it.status) {
                RedPacketStatusEnum.COUNT_DOWN.value() -> {
                    requireView().findViewById<TextView>(R.id.tvRpCondition).apply {
                        visibility = View.VISIBLE
                        text = getString(R.string.redpacket_command)
                    }
                    requireView().findViewById<TextView>(R.id.tvRpCommand).apply {
                        visibility = View.VISIBLE
                        SpannableString("\"${it.command}\"").apply {
                            // The underline spans the whole text, including the added quote marks.
                            setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            text = this
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvRpInput).apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.tvRpNotice).apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<ImageView>(R.id.ivRedPacketTips).apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.tvRpNotice).apply {
                        // Fills the notice with the total packet count and the total amount,
                        // formatted by MoneyFormat.
                        text = getString(R.string.redpacket_command_total, it.total_number, MoneyFormat.format(it.total_issue_amount))
                    }
                    // The tips icon opens an info dialog in the child fragment manager; that
                    // dialog has only an acknowledge button.
                    requireView().findViewById<ImageView>(R.id.ivRedPacketTips).clickWithTrigger {
                        CommonDialog.newInstance(
                            null,
                            getString(R.string.redpacket_dialog_msg_command_red_packet_tips),
                            null,
                            getString(R.string.theme_know)
                        ).show(childFragmentManager, "")
                    }
                    // Only availability "1" starts the countdown. Any other value shows the lock
                    // button and an underlined input link instead.
                    if (it.availability == "1") {
                        requireView().findViewById<ImageView>(R.id.ivButton).setImageResource(R.drawable.theme_ic_rpbtn_countdown)
                        requireView().findViewById<TextView>(R.id.tvRpInput)
                            .setText(getString(R.string.redpacket_qualified))
                        mCountDownJob = viewLifecycleOwner.lifecycle.coroutineScope.launch {
                            requireView().findViewById<TextView>(R.id.tvRpCountdown)
                                .setVisibility(View.VISIBLE)
                            // For example, with start_countdown 60 and 15 seconds restored, the
                            // loop runs 45 one-second ticks. If the result is 0 or below, the loop
                            // is skipped and the packet switches to PROGRESS at once.
                            var countdown = it.start_countdown - mCountdownElapsed
                            while (countdown > 0) {
                                requireView().findViewById<TextView>(R.id.tvRpCountdown).text =
                                    DateUtils.secToTimeMS(countdown)
                                // The text shows the remaining seconds before each delay, so the
                                // last value shown is 1 second, not 0.
                                delay(1000L)
                                countdown--
                                mCountdownElapsed++
                            }
                            requireView().findViewById<TextView>(R.id.tvRpCountdown)
                                .setVisibility(View.GONE)
                            // Marks the packet as in progress and runs initView again, so the
                            // PROGRESS branch replaces the countdown UI with the open button.
                            it.status = RedPacketStatusEnum.PROGRESS.value()
                            initView()
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivButton)
                            .setImageResource(R.drawable.theme_ic_rpbtn_lock)
                        SpannableString(getString(R.string.redpacket_input)).apply {
                            setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            requireView().findViewById<TextView>(R.id.tvRpInput).setText(this)
                        }
                        requireView().findViewById<TextView>(R.id.tvRpInput)
                            .clickWithTrigger { _ ->
                                dismiss()
                                // The dialog closes first, then the callback receives the command
                                // text so the caller can handle the input.
                                callback?.invoke(ReceiveResult.INPUT, it.command)
                            }
                    }
                }
                RedPacketStatusEnum.PROGRESS.value() -> {
                    // Branch order matters: an earlier claim is checked before sold-out, so a user
                    // who already claimed sees their amount even when no packets remain.
                    if (it.is_receive == "1") {//已经抢过
                        showReceivedView(it.receive_amount ?: "")
                    } else if (it.number_end == "1") {
                        showReceiveFinish(it)
                    } else {
                        if (it.availability == "1") { //满足抢红包条件
                            // The coin sound is loaded here, ahead of any tap, so playSound in the
                            // receive observer has it ready.
                            SoundPoolUtil.INSTANCE.loadRes(context, R.raw.common_sound_coin)
                            requireView().findViewById<ImageView>(R.id.ivRedPacketTips).apply {
                                visibility = View.GONE
                            }
                            requireView().findViewById<TextView>(R.id.tvRpCondition)
                                .apply { visibility = View.GONE }
                            requireView().findViewById<TextView>(R.id.tvRpCommand)
                                .apply { visibility = View.GONE }
                            requireView().findViewById<TextView>(R.id.tvRpInput).apply {
                                visibility = View.GONE
                            }
                            requireView().findViewById<TextView>(R.id.tvRpNotice).apply {
                                visibility = View.GONE
                            }
                            requireView().findViewById<ImageView>(R.id.ivButton)
                                .setImageResource(R.drawable.theme_ic_rpbtn_open)
                            // Each tap starts a new spin animator and overwrites buttonAnimator,
                            // then sends the claim request with the room id stored by newInstance.
                            requireView().findViewById<ImageView>(R.id.ivButton).clickWithTrigger { _ ->
                                buttonAnimator = ViewAnimations.spin(requireView().findViewById<ImageView>(R.id.ivButton))
                                // Each tap sends another request; clickWithTrigger is the only guard
                                // against repeated taps.
                                mViewModel?.commandReceive(it.liveRoomId)
                            }
                        } else { //不满足抢红包条件
                            requireView().findViewById<ImageView>(R.id.ivButton)
                                .setImageResource(R.drawable.theme_ic_rpbtn_lock)
                            // Unqualified users see the closed background and lock button, with no
                            // click handler, so they cannot claim from this state.
                            requireView().findViewById<ImageView>(R.id.ivRedpacketBg)
                                .setImageResource(R.drawable.theme_ic_redpacket_close)
                            requireView().findViewById<TextView>(R.id.tvRpCondition).text =
                                getString(R.string.redpacket_unqualified)
                            requireView().findViewById<TextView>(R.id.tvRpNotice)
                                .setText(getString(R.string.redpacket_command_notice))
                        }
                    }
                }
                // FINISHED has no branch body, so the inflated layout stays unchanged.
                RedPacketStatusEnum.FINISHED.value() -> {
                }
            }
        }
    }

    /**
     * Reached from PROGRESS when number_end is "1", or from the error observer. It shows the total
     * issued amount in place of a personal amount and hides the button. It always reports
     * RECEIVE_FINISH with a null second argument.
     */
    private fun showReceiveFinish(info: CommandRedPacketInfo) {
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg)
            .setImageResource(R.drawable.theme_ic_redpacket_over)
        requireView().findViewById<LinearLayout>(R.id.layoutOpenInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpAmount).apply {
            text = MoneyFormat.format(info.total_issue_amount)
        }
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).apply {
            text = getString(R.string.redpacket_over)
        }
        requireView().findViewById<TextView>(R.id.tvRpAmount).setTextColor(Color.parseColor("#C4A46E"))
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).setTextColor(Color.parseColor("#C4A46E"))
        // The notice view is reused to hold the text for the next packet, with the primary text
        // colour in place of the earlier styling.
        requireView().findViewById<TextView>(R.id.tvRpNotice).text = getString(R.string.redpacket_next)
        requireView().findViewById<TextView>(R.id.tvRpNotice).setTextColor(
            ResUtils.color(R.color.theme_textColorPrimary)
        )
        callback?.invoke(ReceiveResult.RECEIVE_FINISH, null)
    }

    /**
     * Cancels any running spin and switches to the opened layout with the formatted amount. It
     * does not call the callback; only the receive observer reports RECEIVED, so reopening an
     * already-claimed packet reports nothing.
     */
    private fun showReceivedView(amount: String) {
        buttonAnimator?.cancel()
        requireView().findViewById<ImageView>(R.id.ivRedpacketBg)
            .setImageResource(R.drawable.theme_ic_redpacket_open)
        requireView().findViewById<ImageView>(R.id.ivButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpCondition).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpCommand).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpInput).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvRpNotice).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutOpenInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvRpOpenTitle).text = getString(R.string.redpacket_get)
        // A null amount reaches here as "", through orEmpty in the observer or the elvis in
        // initView, before MoneyFormat sees it.
        requireView().findViewById<TextView>(R.id.tvRpAmount).text = MoneyFormat.format(amount)
        requireView().findViewById<TextView>(R.id.tvRpOpenNotice).text = getString(R.string.redpacket_deposit)
    }

    /**
     * Each result carries a numeric value, but only the constant itself is passed to the callback.
     */
    enum class ReceiveResult(private val value: Int) {
        RECEIVED(1), INPUT(2), RECEIVE_FINISH(3)
    }
}
