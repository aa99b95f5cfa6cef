package com.selreria.main.feature.record

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.selreria.common.analytics.RouteNavigator

/**
 * Click target for the customer service name in the details tip.
 */
class ServiceLinkSpan : ClickableSpan() {
    override fun onClick(view: View) {
        RouteNavigator.openCustomerService()
    }

    // Leaves the paint untouched: no underline or link color is applied
    override fun updateDrawState(ds: TextPaint) {}
}
