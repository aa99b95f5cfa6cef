/*
 * Shows the details of one account record. initView builds a help tip in which the
 * customer-service phrase is colored and tappable. It then fills the amount, type, content, serial
 * number and time from record, and sets up a button that copies the serial number. initView reads
 * record as it stands at that moment, so a null record leaves every record view unset while the
 * tip and copy button still work.
 */
package com.selreria.main.feature.record

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_account_record_details.*

@Route(path = "/main/account_record_details_activity")
class AccountRecordDetailsActivity : BaseActivity() {

    // Filled in by the ARouter syringe from the "arg_account_record" extra
    @JvmField
    var record: AccountRecord? = null

    override fun layoutId(): Int = R.layout.main_activity_account_record_details

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.main_record_details))
        val string = ResUtils.string(R.string.common_online_cs)
        val spannableString = SpannableString(ResUtils.string(R.string.main_help_tips, string))
        // If the formatted tip does not contain the phrase, indexOf returns -1 and the tip is
        // shown with no color and no link.
        val indexOfRecharge = spannableString.indexOf(string)
        if (indexOfRecharge >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.main_textColorTipsHighlight)),
                indexOfRecharge,
                indexOfRecharge + string.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // A second span over the same range opens customer service when the phrase is tapped.
            spannableString.setSpan(
                ServiceLinkSpan(),
                indexOfRecharge,
                indexOfRecharge + string.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        tvTips.text = spannableString
        // Without LinkMovementMethod, the TextView never passes taps on to the ClickableSpan.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        // The transparent highlight hides the press highlight over the tapped phrase.
        tvTips.highlightColor = ResUtils.color(android.R.color.transparent)
        record?.apply {
            // Only direction 1 counts as outgoing and gets a minus and the expense color. Null or
            // any other value, for example 2, shows a plus and the income color.
            if (direction == null || direction != 1) {
                tvMoney.text = "+" + MoneyFormat.format(amount)
                tvMoney.setTextColor(ResUtils.color(R.color.main_textColorIncome))
                tvSuccess.setTextColor(ResUtils.color(R.color.main_textColorIncome))
            } else {
                tvMoney.text = "-" + MoneyFormat.format(amount)
                tvMoney.setTextColor(ResUtils.color(R.color.main_textColorExpend))
                tvSuccess.setTextColor(ResUtils.color(R.color.main_textColorExpend))
            }
            tvType.text = type_name
            tvContent.text = content
            tvOrder.text = serial_number
            tvTime.text = dealed_at
        }
        ivCopy.clickWithTrigger {
            // Copies whatever tvOrder shows, so with a null record it copies the text tvOrder
            // already had.
            SystemHelper.copyToClipboard(this, tvOrder.text)
            showToast(R.string.common_copy_success)
        }
    }

}
