/*
 * Shows one offline top-up channel, read from the intent's arg_offline_topup_info parcel: the
 * amount with its currency, one ItemInfoView row per extra entry, the QR code image and the
 * remark. A missing parcel still renders, with the generic top-up title and empty fields. A long
 * press on the QR code reads the same extra again and opens the code full size through
 * TopupRouter. The confirm button only closes the screen.
 */
package com.selreria.topup.feature.topup

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.router.TopupRouter
import com.selreria.topup.ui.widget.ItemInfoView
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 线下充值信息：转账金额、收款信息和收款二维码
 */
@Route(path = "/topup/offline_topup_info_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class OfflineTopupInfoActivity : BaseActivity() {

    override fun layoutId() = R.layout.topup_activity_offline_topup_info

    override fun initView() {
        val tunnel = intent.getParcelableExtra<TopUpTunnel>("arg_offline_topup_info")
        setCustomTitle(tunnel?.name ?: getString(R.string.topup_topup))
        val offline = tunnel?.offline
        // A null amount or currency becomes an empty string, so the format string still gets both
        // of its arguments.
        findViewById<TextView>(R.id.tvMoney).text =
            getString(R.string.topup_offline_amount, offline?.topUpMoney ?: "", offline?.currency ?: "")
        // Rows are appended in the order of extra; a null or empty list adds none.
        offline?.extra?.forEach { info ->
            findViewById<LinearLayout>(R.id.llContent).addView(ItemInfoView(this).apply { bind(info) })
        }
        val ivQrcode = findViewById<ImageView>(R.id.ivQrcode)
        // isNullOrEmpty covers both a missing channel and an empty URL. The image is loaded, and
        // the long-press listener set, only when there is a code to show.
        if (offline?.qrcode.isNullOrEmpty()) {
            ivQrcode.visibility = View.GONE
        } else {
            ImageLoader.loadImage(offline?.qrcode, ivQrcode)
            // 长按二维码打开大图
            ivQrcode.setOnLongClickListener { onViewLongClick(it) }
        }
        findViewById<TextView>(R.id.tvTips).text = tunnel?.remark
        findViewById<Button>(R.id.btnConfirm).clickWithTrigger { finish() }
    }

    /**
     * Returning true marks the long press as handled, so no ordinary click fires after it.
     */
    private fun onViewLongClick(view: View): Boolean {
        TopupRouter.openPrePic(intent.getParcelableExtra<TopUpTunnel>("arg_offline_topup_info")?.offline?.qrcode)
        return true
    }
}
