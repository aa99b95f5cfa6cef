/*
 * Shows a payment information screen: the current user's show_id appears in two copyable text
 * views, a tips block is built from the remark, and a customer service phrase becomes a tappable
 * link. The confirm button hands mPayUrl to any app that can view it. initView reads the three
 * fields, so they must already hold the intent values when it runs. Pressing back asks for
 * confirmation instead of leaving at once.
 */
package com.selreria.topup.feature.topup

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.selreria.common.base.BaseActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.router.TopupRouter
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.topup_activity_mall_pay_info.*

@Route(path = "/topup/mall_pay_info_activity")
class MallPayInfoActivity: BaseActivity() {
    override fun layoutId() = R.layout.topup_activity_mall_pay_info
    // Public JvmField so the injector class can assign it directly; it is null when the intent
    // lacked the extra.
    @JvmField
    var mTitle: String? = ""
    @JvmField
    var mRemark: String? = ""
    @JvmField
    var mPayUrl: String? = ""
    override fun initView() {
        setCustomTitle(mTitle ?: "")
        initTips(mRemark)
        val user = UserLiveData.getInstance().value
        // With no user loaded, both text views keep their layout text.
        if (user != null){
            tvUserID.text = user.show_id
            tvRemark.text = user.show_id
        }

        ivCopyId.clickWithTrigger {
            SystemHelper.copyToClipboard(this, tvUserID.text)
            showToast(R.string.common_copy_success)
        }

        ivCopyRemark.clickWithTrigger {
            SystemHelper.copyToClipboard(this, tvRemark.text)
            showToast(R.string.common_copy_success)
        }

        btnConfirm.clickWithTrigger {
            try {
                // Uri.parse throws on a null mPayUrl, and startActivity throws when no app handles
                // the URI; both cases are caught and only logged, so the tap then does nothing
                // visible.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mPayUrl)))
            }catch (e: Exception){
                LogUtils.e(e)
            }
        }
    }

    private fun initTips(remark: String?) {
        // A null or empty remark leaves tvTips unchanged; otherwise it becomes the styled heading,
        // a blank line, then the remark.
        if (remark != null && remark.isNotEmpty()) {
            tvTips.text = SpannableStringBuilder().apply {
                // The spans cover only this heading string, so the remark appended later keeps the
                // view's default style.
                append(SpannableString(getString(R.string.topup_title_tips)).apply {
                    setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(SmartUtil.dp2px(12f)),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                // The first newline ends the heading and the second leaves one empty line before
                // the remark.
                appendLine()
                appendLine()
                append(remark)
            }
        }

        val tips = getString(R.string.common_contact_cs)
        tvCs.text = SpannableString(
            getString(
                R.string.topup_tips_contact_the_customer_service,
                tips
            )
        ).apply {
            // indexOf finds the first occurrence of the inserted label; if the formatted text does
            // not contain it, start is -1 and no span is set.
            val start = this.indexOf(tips)
            val end = start + tips.length
            if (start >= 0 && end <= length) {
                setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.topup_textColorHighLight)),
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // For example, a label found at index 10 with length 4 makes characters 10 to 13
                // both coloured and tappable.
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            TopupRouter.openPaymentHelp()
                        }

                        // Left empty so the link keeps the colour span and gets no underline
                        override fun updateDrawState(ds: TextPaint) {
                        }
                    },
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tvCs.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onBackPressed() {
        // The negative button finishes the activity, while the positive button only dismisses the
        // dialog, so the user stays on this screen.
        CommonDialog.newInstance(
            msg = getString(R.string.topup_dialog_msg_offline_on_back),
            positive = ResUtils.string(R.string.theme_confirm),
            negative  = ResUtils.string(R.string.topup_leave),
            negativeOnClick = {
                finish()
            },
            positiveOnClick = DismissDialogAction.DISMISS_ACTION
        ).show(supportFragmentManager,"")
    }

}
