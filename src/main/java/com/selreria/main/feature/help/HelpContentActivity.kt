/*
 * Displays one help article. The routed content string is rendered by a RichTextFragment, and the
 * title falls back to a default when it is empty. A tip line below colors the customer service
 * phrase and makes it tappable to open customer service.
 */
package com.selreria.main.feature.help

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseActivity
import com.selreria.common.fragment.RichTextFragment
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import kotlinx.android.synthetic.main.main_activity_help_content.*

@Route(path = "/main/my_help_content_activity")
class HelpContentActivity : BaseActivity() {
    @JvmField
    @Autowired(name = "arg_content")
    var content: String = ""

    @JvmField
    @Autowired(name = "arg_title")
    var title: String = ""

    override fun layoutId() = R.layout.main_activity_help_content
    override fun initView() {
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the restored fragment instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) supportFragmentManager.beginTransaction()
            .add(R.id.container, RichTextFragment.newInstance(content)).commit()

        setCustomTitle(if (TextUtils.isEmpty(title)) ResUtils.string(R.string.main_help_center) else title)

        val customerServiceTip = ResUtils.string(R.string.common_online_cs)
        val tips = ResUtils.string(R.string.main_help_tips, customerServiceTip)
        val style = SpannableString(tips)
        // Finds the customer service phrase inside the formatted tip. If the string resource omits
        // the phrase, indexOf returns -1 and the tip is shown without styling.
        val start = tips.indexOf(customerServiceTip)
        if (start >= 0) {
            style.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.main_textColorTipsHighlight)),
                start,
                start + customerServiceTip.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The clickable span covers the same range as the color span, so the highlighted
            // phrase is exactly the tap target.
            style.setSpan(
                CustomerServiceSpan(),
                start,
                start + customerServiceTip.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        tvTips.text = style
        // LinkMovementMethod is required for the ClickableSpan to receive taps. The transparent
        // highlight hides the press background.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        tvTips.highlightColor = ResUtils.color(android.R.color.transparent)
    }

    class CustomerServiceSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            RouteNavigator.openCustomerService()
        }

        // Left empty so the default link underline and color are not applied
        override fun updateDrawState(ds: TextPaint) {
        }
    }
}
