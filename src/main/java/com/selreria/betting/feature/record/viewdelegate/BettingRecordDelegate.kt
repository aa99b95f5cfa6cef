/*
 * Fills one betting-record card from a BettingItem for RecyclerView delegates of the multitype
 * library. Subclasses own the view holder and hand its views to bindItem. bindItem sets the status
 * text and colour from item.status and builds the profit line as a two-part spanned string of
 * label and amount. It then fills the stake, the copyable order number and the shortened time.
 * When isInLiveRoom is 1, the label, stake, order and time turn white and the card takes a
 * live-room background.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.common.app.AppContext
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Abstract because the holder creation and binding required by ItemViewDelegate are left to
 * subclasses, which call bindItem with their own views.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
abstract class BettingRecordDelegate<T, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {

    /**
     * Parses the incoming created_at text, which must match two-digit year, month and day
     * separated by dashes, then a 24-hour time. SimpleDateFormat keeps mutable state, so these
     * shared instances should only be used from the thread that binds rows.
     */
    private val fullTimeFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Output pattern: the year is dropped and slashes separate month and day, keeping the time to
     * the second.
     */
    private val shortTimeFormat = SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault())

    /**
     * Returns an empty string for null or empty input and for any text the full pattern cannot
     * parse, so tvTime is blanked rather than showing raw text.
     */
    private fun formatTime(time: String?): String {
        var newTime = ""
        try {
            newTime = if (time.isNullOrEmpty()) {
                ""
            } else {
                fullTimeFormat.parse(time)?.let { shortTimeFormat.format(it) } ?: ""
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return newTime
    }

    fun bindItem(
        item: BettingItem,
        tvStatus: TextView,
        tvProfit: TextView,
        tvMoney: TextView,
        tvOrder: TextView,
        tvTime: TextView,
        cvBg: CardView,
        isInLiveRoom: Int?,
    ) {
        // Receives a label part and an amount part in the when below, then becomes tvProfit's
        // text; a status with no branch leaves it empty and clears tvProfit.
        val sb = SpannableStringBuilder()
        // The trailing space separates the label from the amount appended after it in the same
        // builder.
        val canWinLabel = ResUtils.string(R.string.betting_can_win_colon) + " "
        val profitLabel = ResUtils.string(R.string.betting_profit_colon) + " "
        // status: 1 to be determined, 2 confirmed, 3 failed, 4 invalid, 5 settled
        when (item.status) {
            // Pending: the label is white inside a live room and primary text colour elsewhere,
            // and the potential win is shown in the settled colour.
            1 -> {
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusToBeDetermined))
                tvStatus.setText(ResUtils.string(R.string.betting_betting_status_to_be_determined))
                // Each span covers the whole part, from 0 to its length; with INCLUSIVE_EXCLUSIVE,
                // text inserted at a part's start would take its colour.
                sb.append(SpannableString(canWinLabel).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(
                                if (isInLiveRoom == 1) R.color.theme_colorWhite else R.color.theme_textColorPrimary
                            )
                        ), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                sb.append(SpannableString(MoneyFormat.format(item.profit)).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.betting_textColorBettingStatusSettled)),
                        0,
                        part.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }

            // Confirmed: styled exactly like pending, with only the status text and colour
            // differing.
            2 -> {
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusConfirm))
                tvStatus.setText(ResUtils.string(R.string.betting_betting_status_confirm))
                sb.append(SpannableString(canWinLabel).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(
                                if (isInLiveRoom == 1) R.color.theme_colorWhite else R.color.theme_textColorPrimary
                            )
                        ), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                sb.append(SpannableString(MoneyFormat.format(item.profit)).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.betting_textColorBettingStatusSettled)),
                        0,
                        part.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }

            // Settled: the label switches to the profit label, and the amount's colour follows its
            // sign.
            5 -> {
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusSettled))
                tvStatus.setText(ResUtils.string(R.string.betting_betting_status_settled))
                sb.append(SpannableString(profitLabel).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(
                                if (isInLiveRoom == 1) R.color.theme_colorWhite else R.color.theme_textColorPrimary
                            )
                        ), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                sb.append(SpannableString(MoneyFormat.format(item.profit)).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(
                                if ((item.profit ?: 0.0) < 0.0) {
                                    R.color.betting_textColorBettingStatusFail
                                } else {
                                    R.color.betting_textColorBettingStatusSettled
                                }
                            )
                        ), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }

            // Failed: the label and amount both use tertiary colour, ignoring the live-room flag,
            // and the amount is struck through.
            3 -> {
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusFail))
                tvStatus.setText(ResUtils.string(R.string.betting_betting_status_fail))
                sb.append(SpannableString(canWinLabel).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(R.color.theme_textColorTertiary)
                        ), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                sb.append(SpannableString(MoneyFormat.format(item.profit)).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                        0,
                        part.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    part.setSpan(
                        StrikethroughSpan(), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }

            // Invalid: styled like failed, but it uses the profit label instead of the can-win
            // label.
            4 -> {
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusFail))
                tvStatus.setText(ResUtils.string(R.string.betting_betting_status_invalid))
                sb.append(SpannableString(profitLabel).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(R.color.theme_textColorTertiary)
                        ), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                sb.append(SpannableString(MoneyFormat.format(item.profit)).also { part ->
                    part.setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                        0,
                        part.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    part.setSpan(
                        StrikethroughSpan(), 0, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
            }
        }
        // There is no else branch, so outside a live room these views and the card keep the
        // colours they already have.
        if (isInLiveRoom == 1) {
            cvBg.setCardBackgroundColor(ResUtils.color(R.color.betting_live_room_betting_record_bg))
            tvMoney.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            tvOrder.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            tvTime.setTextColor(ResUtils.color(R.color.theme_colorWhite))
        }
        tvProfit.text = sb
        // The stake is formatted by MoneyFormat and inserted into the localized betting
        // placeholder.
        tvMoney.text = ResUtils.string(
            R.string.betting_placeholder_betting, MoneyFormat.format(item.stake)
        )
        // The underline starts at index 3, so the first three characters of the formatted order
        // string stay plain. The string must be at least three characters long, or setSpan throws.
        tvOrder.apply {
            text = SpannableString(
                ResUtils.string(R.string.betting_placeholder_order, item.serial_number)
            ).also { part ->
                part.setSpan(UnderlineSpan(), 3, part.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Copies the raw serial_number rather than the displayed placeholder text, then shows
            // a toast confirming the copy.
            clickWithTrigger {
                SystemHelper.copyToClipboard(AppContext.application, item.serial_number)
                Toaster.show(R.string.common_order_copyed)
            }
        }
        // An empty result from formatTime leaves the time view blank.
        tvTime.text = formatTime(item.created_at)
    }
}
