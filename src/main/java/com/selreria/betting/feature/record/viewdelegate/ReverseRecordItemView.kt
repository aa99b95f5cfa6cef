/*
 * Renders one ReverseRecord as a betting-record card inside a multitype RecyclerView list.
 * createViewHolder inflates the card layout once per holder and, for style 1, recolours and
 * rearranges it. bindItem then looks up the card's views on every bind and passes the money,
 * status, order and time views to fillRecordViews, before filling the league, play, teams, pick
 * and result rows itself. The style value fixed at construction drives both steps, so holders made
 * by one delegate instance all share the same look.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.R
import com.selreria.betting.bean.record.ReverseRecord
import com.selreria.common.app.AppContext
import com.selreria.common.extensions.formatPercent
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
 * Delegate that is registered for ReverseRecord items. A style of 1 selects the white-on-dark
 * live-room look, and any other value, including null, keeps the layout's own colours.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseRecordItemView(private val style: Int?):ItemViewDelegate<ReverseRecord, RecyclerView.ViewHolder>() {
    // 日期时间格式化器
    private val parseFormat = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Both formatters are built with the default locale. They are used only by formatTime, which
     * reads a two-digit year and writes month/day with no year.
     */
    private val displayFormat = SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault())
    
    /**
     * Reformats a timestamp for display, for example "24-03-05 14:07:09" becomes "03/05 14:07:09".
     * A null or empty input gives an empty string. Unparsable input is logged and also gives an
     * empty string, so binding never fails on a bad date.
     */
    private fun formatTime(time: String?): String {
        return try {
            val parsedDate = if (time.isNullOrEmpty()) null else parseFormat.parse(time)
            if (parsedDate != null) displayFormat.format(parsedDate) else ""
        } catch (e: Exception) {
            LogUtils.e(e)
            ""
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ReverseRecord) {
        // The cast holds only for holders built by createViewHolder. Any other
        // RecyclerView.ViewHolder subclass would throw here.
        bindItem(holder as ViewHolder, item)
    }

    /**
     * Fills the shared money, status, order and time views from a record. The style is passed as a
     * parameter rather than read from the field, so a caller can apply either look to any set of
     * views. Every status branch builds the profit line as a label span followed by an amount
     * span.
     */
    fun fillRecordViews(
        item: ReverseRecord,
        tvStatus: TextView,
        tvProfit: TextView,
        tvMoney: TextView,
        tvOrder: TextView,
        tvTime: TextView,
        cvBg: CardView,
        style: Int?
    ) {
        val spanProfit = SpannableStringBuilder()
        val canWinLabel = "${ResUtils.string(R.string.betting_can_win_colon)} "
        val profitText = "${ResUtils.string(R.string.betting_profit_colon)} "

        // Statuses 1 and 2 show the "can win" label in white or primary colour and the amount in
        // the settled colour. Statuses 3 and 4 grey out both spans and strike through the amount.
        // Status 5 shows a profit label. Any other status leaves tvStatus untouched and makes
        // tvProfit empty.
        when (item.status) {
            1 -> { // 待定
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusToBeDetermined))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_to_be_determined)
                var colorSpan = SpannableString(canWinLabel)
                val textColor = ResUtils.color(if (style == 1) R.color.theme_colorWhite else R.color.theme_textColorPrimary)
                colorSpan.setSpan(
                    ForegroundColorSpan(textColor), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
                colorSpan = SpannableString(MoneyFormat.format(item.win_amount))
                colorSpan.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.betting_textColorBettingStatusSettled)),
                    0,
                    colorSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
            }
            2 -> { // 已确认
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusConfirm))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_confirm)
                var colorSpan = SpannableString(canWinLabel)
                val textColor = ResUtils.color(if (style == 1) R.color.theme_colorWhite else R.color.theme_textColorPrimary)
                colorSpan.setSpan(
                    ForegroundColorSpan(textColor), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
                colorSpan = SpannableString(MoneyFormat.format(item.win_amount))
                colorSpan.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.betting_textColorBettingStatusSettled)),
                    0,
                    colorSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
            }
            3 -> { // 失败
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusFail))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_fail)
                
                // 显示"可赢"前缀 + 划线的可赢金额
                var colorSpan = SpannableString(canWinLabel)
                colorSpan.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
                
                colorSpan = SpannableString(MoneyFormat.format(item.win_amount))
                colorSpan.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                    0,
                    colorSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                colorSpan.setSpan(
                    StrikethroughSpan(), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
            }
            // Status 4 uses the same failure colour as status 3 but pairs it with the profit label
            // instead of the "can win" label.
            4 -> { // 无效
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusFail))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_invalid)
                
                // 显示"利润"前缀 + 划线的金额
                var colorSpan = SpannableString(profitText)
                colorSpan.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
                
                colorSpan = SpannableString(MoneyFormat.format(item.win_amount))
                colorSpan.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorTertiary)),
                    0,
                    colorSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                colorSpan.setSpan(
                    StrikethroughSpan(), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
            }
            5 -> { // 已结算
                tvStatus.setTextColor(ResUtils.color(R.color.betting_textColorBettingStatusSettled))
                tvStatus.text = ResUtils.string(R.string.betting_betting_status_settled)
                
                // 显示"利润"前缀，负数金额用失败颜色
                var colorSpan = SpannableString(profitText)
                val textColor = ResUtils.color(if (style == 1) R.color.theme_colorWhite else R.color.theme_textColorPrimary)
                colorSpan.setSpan(
                    ForegroundColorSpan(textColor), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
                
                colorSpan = SpannableString(MoneyFormat.format(item.win_amount))
                // A null win_amount counts as 0.0, so it takes the settled colour. Only strictly
                // negative values, such as -12.5, switch to the failure colour.
                val profitColor = if ((item.win_amount ?: 0.0) < 0) R.color.betting_textColorBettingStatusFail else R.color.betting_textColorBettingStatusSettled
                colorSpan.setSpan(
                    ForegroundColorSpan(ResUtils.color(profitColor)),
                    0,
                    colorSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanProfit.append(colorSpan)
            }
        }
        // There is no else branch, so for other styles these views keep the colours set in the
        // layout. Holders are never shared across delegate instances, so a recycled card does not
        // carry white text into a non-live style.
        if (style ==1){
            cvBg.setCardBackgroundColor(ResUtils.color(R.color.betting_live_room_betting_record_bg))
            tvMoney.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            tvOrder.setTextColor(ResUtils.color(R.color.theme_colorWhite))
            tvTime.setTextColor(ResUtils.color(R.color.theme_colorWhite))
        }
        tvProfit.text = spanProfit
        tvMoney.text = ResUtils.string(R.string.betting_placeholder_betting,MoneyFormat.format(item.total_amount))
        val orderSn=SpannableString(ResUtils.string(R.string.betting_placeholder_order, item.sn))
        // The first three characters of the formatted order string stay plain and the rest is
        // underlined. The formatted string must be at least three characters long, or setSpan
        // throws.
        orderSn.setSpan(UnderlineSpan(), 3, orderSn.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvOrder.text = orderSn
        // The listener is replaced on each bind, so it always captures the record currently shown.
        // It copies the record's serial_number and then shows a toast.
        tvOrder.clickWithTrigger {
            SystemHelper.copyToClipboard(AppContext.context,item.serial_number)
            Toaster.show(R.string.common_order_copyed)
        }
        tvTime.text = formatTime(item.created_at)
    }

    /**
     * Views are found by id on every bind because ViewHolder caches nothing. Each view id used
     * here must exist in betting_item_betting.
     */
    fun bindItem(holder: ViewHolder, item: ReverseRecord) {
        holder.itemView.apply {
            val tvStatus = findViewById<android.widget.TextView>(R.id.tvStatus)
            val tvProfit = findViewById<android.widget.TextView>(R.id.tvProfit)
            val tvMoney = findViewById<android.widget.TextView>(R.id.tvMoney)
            val tvOrder = findViewById<android.widget.TextView>(R.id.tvOrder)
            val tvTime = findViewById<android.widget.TextView>(R.id.tvTime)
            fillRecordViews(
                item,tvStatus,tvProfit,tvMoney,tvOrder,tvTime,findViewById(R.id.cvBg),style
            )

            findViewById<android.widget.TextView>(R.id.tvLeague).text = item.league_name
            // Null play and team names become empty strings before placeholder replacement. The
            // result is converted with toString, so any spans it returns are dropped.
            findViewById<android.widget.TextView>(R.id.tvPlay).text =BettingConfigManager.replacePlaceholders(item.play_name?:"",item.home_team_name?:"",item.away_team_name?:"").toString()
            findViewById<android.widget.TextView>(R.id.tvVs).text = ResUtils.string(R.string.betting_placeholder_vs_bracket_home, item.home_team_name, item.away_team_name)
            // 处理other_score字段的替换逻辑
            val trendDisplay = if (item.trend == "other_score") {
                BettingConfigManager.translateLang(item.trend ?: "", "", "")
            } else {
                item.trend
            }
            findViewById<android.widget.TextView>(R.id.tvBetting).text = "$trendDisplay @ ${item.yield_rate?.formatPercent()}%"
            
            // 显示赛果信息
            if (!item.match_result.isNullOrBlank()) {
                findViewById<android.widget.TextView>(R.id.tvResult).visibility = View.VISIBLE
                findViewById<android.widget.TextView>(R.id.tvResult).text = ResUtils.string(R.string.betting_match_result_colon, item.match_result)
            } else {
                findViewById<android.widget.TextView>(R.id.tvResult).visibility = View.GONE
            }
        }
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // The view is inflated with attachToRoot false, because RecyclerView attaches item views
        // itself while still needing the parent's layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.betting_item_betting, parent, false)
        val holder = ViewHolder(view)
        holder.itemView.apply {
            // Style 1 adjustments are made once per holder because style never changes for this
            // delegate. tvTime and tvOrder are hidden here, yet fillRecordViews still sets their
            // text and click listener.
            if (style==1){
                findViewById<TextView>(R.id.tvLeague).setTextColor(ResUtils.color(R.color.betting_live_room_item_record_league))
                findViewById<TextView>(R.id.tvPlay).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                findViewById<TextView>(R.id.tvVs).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                findViewById<TextView>(R.id.tvResult).setTextColor(ResUtils.color(R.color.theme_colorWhite))
                findViewById<TextView>(R.id.tvTime).visibility=View.GONE
                findViewById<TextView>(R.id.tvOrder).visibility=View.GONE
                // The layout params are read, changed and then reassigned, so the new constraints
                // take effect. The cast assumes both views sit directly inside a ConstraintLayout.
                findViewById<View>(R.id.tvPartingLine).layoutParams =
                    (findViewById<View>(R.id.tvPartingLine).layoutParams as ConstraintLayout.LayoutParams).apply {
                        marginStart=0
                        marginEnd=0
                    }
                // This moves tvProfit to the top edge of tvMoney and to the parent's end, taking
                // the space left by the hidden rows.
                findViewById<TextView>(R.id.tvProfit).layoutParams =
                    (findViewById<TextView>(R.id.tvProfit).layoutParams as ConstraintLayout.LayoutParams).apply {
                        topToTop = findViewById<TextView>(R.id.tvMoney).id
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    }
            }
        }
        return holder
    }
    /**
     * Plain holder with no cached view references. Every lookup happens in bindItem and
     * createViewHolder.
     */
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
