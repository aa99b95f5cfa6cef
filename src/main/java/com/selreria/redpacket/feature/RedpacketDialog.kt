/*
 * Presents one red packet in a centered dialog and switches its layout among locked, countdown,
 * openable, received and sold-out states. The factory writes the room id and cancel flag into the
 * packet info and stores it in the fragment arguments. initViews reads the info back and picks the
 * first state from show_status. onActivityCreated builds the view model and observes its claim
 * result and its errors, which move the dialog to the received or sold-out state. The caller's
 * callback runs when either of those states is drawn and again on dismiss.
 */
package com.selreria.redpacket.feature

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.common.extensions.toFloatOrZero
import com.selreria.common.extensions.toIntOrZero
import com.selreria.common.extensions.toLongOrZero
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SoundPoolUtil
import com.selreria.common.utils.Toaster
import com.selreria.redpacket.R
import com.selreria.theme.ui.animation.ViewAnimations
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.redpacket_dialog_redpacket.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("05e18d8c9278e2ee71cfc928b929e2c32b54db93")
class RedpacketDialog : BaseCenterDialog() {

    /**
     * Spin animation started by the open button; final states cancel it, while an error only sets
     * its repeat count to zero instead of cancelling it.
     */
    private var buttonAnimator: ObjectAnimator? = null
    /**
     * Null until onActivityCreated, so a claim from the open button is skipped by the safe call
     * before then.
     */
    private var mViewModel: RedpacketModel? = null
    /**
     * Invoked by both final states and by onDismiss, so it can run more than once for one dialog.
     */
    private var callback: (() -> Unit)? = null

    private var conditionCountDownJob: Job? = null  //红包倒计时展示

    companion object {
        /**
         * Builds the dialog without showing it, so showDialog must be called afterwards. The room
         * id and cancel flag are set on the passed info object itself before it is parcelled, so
         * the caller's instance changes too.
         */
        fun create(
            manager: FragmentManager,
            redpacketInfo: CommonRedPacketInfo,
            liveRoomId: String,
            isCancel: Boolean,
            callback: (() -> Unit)?
        ): RedpacketDialog {
            val dialog = RedpacketDialog()
            dialog.mFragmentManager = manager
            dialog.callback = callback
            val args = Bundle()
            redpacketInfo.liveRoomId = liveRoomId
            redpacketInfo.cancelable = isCancel
            args.putParcelable("ARG_PARCELABLE", redpacketInfo)
            dialog.arguments = args
            return dialog
        }
    }

    override fun layoutId(): Int = R.layout.redpacket_dialog_redpacket

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the same key as create. If the argument is missing, no view model or observers are
        // set up.
        val redpacketInfo = arguments?.getParcelable<CommonRedPacketInfo>("ARG_PARCELABLE")
        if (redpacketInfo != null) {
            // Tapping outside dismisses the dialog only when it was created as cancelable.
            dialog?.setCanceledOnTouchOutside(redpacketInfo.cancelable)
            mViewModel = ViewModelProvider(this).get(RedpacketModel::class.java)
            mViewModel?.mRedpacketReceive?.observe(this, { receiveBean ->
                Log.d("websocket-receiveOver", "it=${receiveBean}")
                // A missing or non-positive amount counts as not received. For example, amount
                // "0.5" gives 0.5 and shows the received state, while null gives 0 and shows the
                // sold-out state.
                val receive = receiveBean?.amount?.toFloatOrZero() ?: 0f
                if (receive > 0) {
                    // The callback runs here and runs again inside rpStatusOk.
                    callback?.invoke()
                    SoundPoolUtil.INSTANCE.playSound()
                    // Copies the amount into the info so rpStatusOk can display it.
                    redpacketInfo.receive_amount = receiveBean?.amount
                    rpStatusOk(redpacketInfo)
                } else {
                    Log.d("websocket-receiveOver", "2")
                    rpStatusOver(redpacketInfo)
                }
            })

            // Error code "10300" is shown as the sold-out state. Any other error is toasted with
            // its message, and nothing is shown if the message is null.
            mViewModel?.mError?.observe(this) { it ->
                buttonAnimator?.repeatCount = 0
                if (it is ErrorCodeException && it.code == "10300") {
                    Log.d("websocket-receiveOver", "3")
                    rpStatusOver(redpacketInfo)
                } else {
                    it.message?.run { Toaster.show(this) }
                }
            }
        }
    }

    override fun initViews() {
        val redpacketInfo = arguments?.getParcelable<CommonRedPacketInfo>("ARG_PARCELABLE")
        // Chooses the first layout from show_status codes "1" to "7". Null info or any other code
        // matches no branch and leaves the layout as inflated.
        when (redpacketInfo?.show_status) {
            "1" -> {
                rpStatusTimeLimit(redpacketInfo)
            }
            "2" -> {
                rpStatusTomorrow()
            }
            "3" -> {
                rpStatusOk(redpacketInfo)
            }
            "4" -> {
                rpStatusAvailable(redpacketInfo)
            }
            "5" -> {
                rpStatusVipLimit(redpacketInfo)
            }
            "6" -> {
                rpStatusConditionLimit(redpacketInfo)
            }
            "7" -> {
                rpStatusOver(redpacketInfo)
            }
        }
    }

    //红包已领完
    private fun rpStatusOver(redpacketInfo: CommonRedPacketInfo) {
        // The callback runs first, then the spin is cancelled and the open button is removed.
        callback?.invoke()
        buttonAnimator?.cancel()
        ivButton.visibility = View.GONE
        ivRedpacketBg.setBackgroundResource(R.drawable.theme_ic_redpacket_over)
        layoutOpenInfo.visibility = View.VISIBLE
        tvRpOpenTitle.visibility = View.INVISIBLE
        tvRpAmount.visibility = View.VISIBLE
        tvRpOpenNotice.visibility = View.VISIBLE
        tvRpOpenNotice.text = ResUtils.string(R.string.redpacket_over)
        // The sold-out state shows the total issued amount, not a received amount.
        tvRpAmount.text = MoneyFormat.format(redpacketInfo.total_issue_amount)
        tvRpNotice.visibility = View.VISIBLE
        tvRpNotice.text = ResUtils.string(R.string.redpacket_next)
        tvRpOpenNotice.setTextColor(Color.parseColor("#C4A46E"))
        tvRpAmount.setTextColor(Color.parseColor("#C4A46E"))
        tvRpNotice.setTextColor(Color.parseColor("#333333"))
    }

    //红包可拆 点击拆红包
    private fun rpStatusAvailable(redpacketInfo: CommonRedPacketInfo) {
        ivButton.visibility = View.VISIBLE
        ivButton.setBackgroundResource(R.drawable.theme_ic_rpbtn_open)
        // Each tap starts a new spin and sends a claim through the view model. If type is null,
        // the spin still starts but no claim is sent.
        ivButton.clickWithTrigger {
            if (!redpacketInfo.cancelable == true) {
                this.dialog?.setCanceledOnTouchOutside(true)
            }
            // Overwrites the field, so only the most recent spin can later be cancelled or have
            // its repeat count cleared.
            buttonAnimator = ViewAnimations.spin(ivButton)
            redpacketInfo.type?.run {
                mViewModel?.systemReceive(
                    this,
                    redpacketInfo.liveRoomId,
                    redpacketInfo.toString()
                )
            }
        }
        tvRpNotice.visibility = View.GONE
        tvRpCondition.visibility = View.GONE
    }

    //还不到倒计时   还剩多少秒
    private fun rpStatusTimeLimit(redpacketInfo: CommonRedPacketInfo) {
        // Draws the shared locked layout, then fills the condition line with start_time.
        rpStatusLock()
        tvRpCondition.text =
            ResUtils.string(R.string.redpacket_condition_time, redpacketInfo.start_time)
    }

    //还不到时间 请明天再来
    private fun rpStatusTomorrow() {
        ivRedpacketBg.setBackgroundResource(R.drawable.theme_ic_redpacket_close)
        ivButton.visibility = View.VISIBLE
        tvRpCondition.visibility = View.VISIBLE
        tvRpNotice.visibility = View.VISIBLE
        ivButton.setBackgroundResource(R.drawable.theme_ic_rpbtn_lock)
        // Registers an empty handler, so tapping the lock button does nothing.
        ivButton.clickWithTrigger {
        }
        tvRpCondition.text = ResUtils.string(R.string.redpacket_tomorrow)
        tvRpNotice.text = ResUtils.string(R.string.redpacket_remember)
    }

    //vip等级限制
    private fun rpStatusVipLimit(redpacketInfo: CommonRedPacketInfo) {
        rpStatusLock()
        // Replaces the reminder text that rpStatusLock has just set.
        tvRpNotice.text =
            ResUtils.string(R.string.redpacket_more, MoneyFormat.format(redpacketInfo.vip_target))
        tvRpCondition.text = ResUtils.string(R.string.redpacket_vip, redpacketInfo.vip)

    }

    /**
     * Gives the common locked look used by the time, VIP and condition states. Callers fill
     * tvRpCondition afterwards and may override tvRpNotice.
     */
    private fun rpStatusLock() {
        ivRedpacketBg.setBackgroundResource(R.drawable.theme_ic_redpacket_close)
        ivButton.visibility = View.VISIBLE
        tvRpNotice.visibility = View.VISIBLE
        tvRpCondition.visibility = View.VISIBLE
        ivButton.setBackgroundResource(R.drawable.theme_ic_rpbtn_lock)
        ivButton.clickWithTrigger {

        }
        tvRpNotice.setTextColor(Color.parseColor("#F9DD71"))
        tvRpNotice.text = ResUtils.string(R.string.redpacket_remember)
    }

    //完成条件  门槛红包失效  洗码参与条件不足
    private fun rpStatusConditionLimit(redpacketInfo: CommonRedPacketInfo) {
        rpStatusLock()
        // Conditions "1" and "2" show a formatted target amount, and "3" runs a watch countdown in
        // seconds. Any other value leaves the condition text unset.
        when (redpacketInfo.issue_condition) {
            "1" -> {
                tvRpCondition.text =
                    ResUtils.string(
                        R.string.redpacket_condition_bet,
                        MoneyFormat.format(redpacketInfo.issue_target)
                    )
            }

            "2" -> {
                tvRpCondition.text =
                    ResUtils.string(
                        R.string.redpacket_condition_spend,
                        MoneyFormat.format(redpacketInfo.issue_target)
                    )
            }

            "3" -> {
                //观看倒计时
                tvRpCondition.text =
                    ResUtils.string(R.string.redpacket_condition_look, redpacketInfo.issue_target)
                // Cancels any earlier countdown so two loops never write the same text view.
                conditionCountDownJob?.cancel()
                conditionCountDownJob = viewLifecycleOwner.lifecycle.coroutineScope.launch {
                    // For example, issue_target "90" shows 90, 89 … 1 through secToTimeMS, one
                    // step per second, and the packet becomes openable about 90 seconds later. A
                    // value of zero or less skips the loop and opens the packet at once.
                    var time = redpacketInfo.issue_target?.toLongOrZero() ?: 0L
                    while (time > 0) {
                        tvRpCondition.text =
                            ResUtils.string(
                                R.string.redpacket_condition_look,
                                DateUtils.secToTimeMS(time)
                            )
                        delay(1000)
                        time--
                    }
                    // The lifecycle scope runs on the main thread, so views can be updated here.
                    // If the view is destroyed first, the coroutine is cancelled and this line is
                    // never reached.
                    rpStatusAvailable(redpacketInfo)
                }
            }
        }
    }

    //获得红包 拆开该红包
    private fun rpStatusOk(redpacketInfo: CommonRedPacketInfo) {
        callback?.invoke()
        buttonAnimator?.cancel()
        ivButton.visibility = View.GONE
        tvRpCondition.visibility = View.GONE
        tvRpCommand.visibility = View.GONE
        tvRpInput.visibility = View.GONE
        ivRedpacketBg.setBackgroundResource(R.drawable.theme_ic_redpacket_open)
        layoutOpenInfo.visibility = View.VISIBLE
        tvRpOpenTitle.text = ResUtils.string(R.string.redpacket_get)
        tvRpOpenNotice.text = ResUtils.string(R.string.redpacket_deposit)
        tvRpAmount.text = MoneyFormat.format(redpacketInfo.receive_amount)
        // A null audit multiple, or one not above zero, hides the notice. Otherwise the notice is
        // filled with the whole-number multiple.
        val needAuditAmount =
            redpacketInfo.audit_multiple?.toIntOrZero() ?: 0
        if (needAuditAmount > 0) {
            tvRpNotice.visibility = View.VISIBLE
            tvRpNotice.text = ResUtils.string(
                R.string.redpacket_audit, needAuditAmount
            )
        } else {
            tvRpNotice.visibility = View.GONE
        }
        tvRpOpenNotice.setTextColor(Color.parseColor("#FFFFFF"))
        tvRpAmount.setTextColor(Color.parseColor("#FFFFFF"))
        tvRpNotice.setTextColor(Color.parseColor("#FFFFFF"))
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before the base dismissal handling.
        callback?.invoke()
        super.onDismiss(dialog)
    }

    fun showDialog() {
        // Does nothing when no manager was stored, which happens when the dialog was not built
        // through create.
        mFragmentManager?.let { showDialog(it, tag) }
    }
}
