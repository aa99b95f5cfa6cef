/*
 * Shows a share dialog for a live profit amount, fed by a LiveProfitShare passed to the
 * constructor. initSubView draws a QR code of its download URL and shows the amount, formatted for
 * VND or generally. It tints that amount with the share's text colour and loads its background
 * image with a default drawable. getShareUrl hands the same URL to the base class.
 */
package com.selreria.lib_live.feature.live.share

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveProfitShare
import com.selreria.common.dialog.BaseShareDialogFragment
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.QRCodeGenerator
import com.selreria.lib_live.R

class ShareProfitDialogFragment(
    private val profitShare: LiveProfitShare?
) : BaseShareDialogFragment() {

    /**
     * Nothing in this class sets canCancel, so it reports false.
     */
    override val canCancel: Boolean = false

    /**
     * Color.parseColor throws on null or malformed input, such as a missing value or a word that
     * is not a colour. Any such error is logged, and the fixed fallback colour "#0091FF" is used
     * instead.
     */
    private fun getTextColor(colorString: String?): Int {
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            LogUtils.e(e)
            Color.parseColor("#0091FF")
        }
    }


    override fun getShareLayoutId(): Int {
        return R.layout.lib_live_dialog_share_profit
    }


    override fun getShareUrl(): String {
        return profitShare?.down_url ?: ""
    }


    override fun initSubView() {

        val bitmap = QRCodeGenerator.createQRCodeBitmap(profitShare?.down_url, 512)
        requireView().findViewById<ImageView>(R.id.ivShareQrCode).setImageBitmap(bitmap)
        requireView().findViewById<TextView>(R.id.tvShareAmount).text =
            if (AppConfigHolder.globalConfig?.currency?.isoCode == "VND") {
                MoneyFormat.formatVND(profitShare?.amount)
            } else {
                MoneyFormat.format(profitShare?.amount)
            }
        requireView().findViewById<TextView>(R.id.tvShareAmount)
            .setTextColor(getTextColor(profitShare?.text_color))
        ImageLoader.loadWithPlaceholderAndRadius(
            profitShare?.img,
            requireView().findViewById<ImageView>(R.id.ivShareBg),
            R.drawable.lib_live_share_bg,
            0F,
            false
        )

    }

}
