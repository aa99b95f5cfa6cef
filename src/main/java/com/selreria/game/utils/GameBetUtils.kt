package com.selreria.game.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetDetailsItem
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.bean.enums.OrderStatusEnum
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.itemview.bet.result.GameTypeBallItemViewDelegate
import com.selreria.game.itemview.bet.result.HeNeiItemViewDelegate
import com.selreria.game.itemview.bet.result.KuaiSanDiceItemViewDelegate
import com.selreria.game.itemview.bet.result.KuaiSanItemViewDelegate
import com.selreria.game.itemview.bet.result.PrizeNumberColorItemViewDelegate
import com.selreria.game.itemview.bet.result.PrizeNumberTextItemViewDelegate
import com.selreria.game.itemview.bet.result.RacingRoundItemViewDelegate
import com.selreria.game.itemview.bet.result.SeDieResultItemViewDelegate
import com.selreria.game.itemview.bet.result.XingYunNongchangItemViewDelegate
import com.selreria.game.itemview.bet.result.YDHongLvItemViewDelegate
import com.selreria.game.itemview.bet.result.YxxImageItemViewDelegate
import com.selreria.game.itemview.bet.result.ZodiacColorItemViewDelegate
import com.selreria.theme.ui.dialog.CommonDialog
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Texts, chips, checks and list helpers shared by the lottery bet screens.
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
object GameBetUtils {

    /** Bet types shown as a 00-99 number grid; their keys are "prefix_number". */
    private val doubleBetTypes = setOf(
        BetTypeEnum.TOU_2_WEI.value, BetTypeEnum.WEI_2_WEI.value, BetTypeEnum.WEI_SHU_2_WEI.value,
        BetTypeEnum.WEI_SHU_DB_2.value, BetTypeEnum.GUO_GUAN.value
    )

    private val coinBackgrounds = intArrayOf(
        R.drawable.game_bg_coin_1, R.drawable.game_bg_coin_2, R.drawable.game_bg_coin_3,
        R.drawable.game_bg_coin_4, R.drawable.game_bg_coin_5, R.drawable.game_bg_coin_6
    )

    private val coinTextColors = intArrayOf(
        R.color.game_coin_text_1, R.color.game_coin_text_2, R.color.game_coin_text_3,
        R.color.game_coin_text_4, R.color.game_coin_text_5, R.color.game_coin_text_6
    )

    /**
     * Checks a bet in this order: anchor, round missing or locked, nothing picked, balance below
     * the total, total above the configured maximum. Shows the first failure and returns false.
     */
    fun validateBet(activity: Activity?, round: BetRound?, balance: Double, total: Number, items: List<BetItemInfo>?): Boolean {
        val maxTotal = ZodiacOrder.getConfig()?.bet?.max_bet_amount ?: Long.MAX_VALUE
        val amount = total.toDouble()
        when {
            UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value() ->
                Toaster.show(ResUtils.string(R.string.game_anchors_may_not_place_bets))
            round == null || round.is_locking == true -> Toaster.show(ResUtils.string(R.string.game_stop_betting))
            items.isNullOrEmpty() -> Toaster.show(ResUtils.string(R.string.game_please_select_bet_item))
            balance < amount -> showInsufficientBalanceDialog(activity as? FragmentActivity)
            amount > maxTotal -> Toaster.show(ResUtils.string(R.string.game_exceed_the_maximum_amount, maxTotal.toString()))
            else -> return true
        }
        return false
    }

    fun showInsufficientBalanceDialog(activity: FragmentActivity?) {
        activity ?: return
        CommonDialog.newInstance(
            msg = ResUtils.string(R.string.game_balance_insufficient_to_recharge),
            negative = ResUtils.string(R.string.theme_cancel),
            positive = ResUtils.string(R.string.theme_confirm),
            positiveOnClick = {
                it.dismiss()
                RouteNavigator.openTopup(activity)
            }
        ).show(activity.supportFragmentManager, "InsufficientBalance")
    }

    /** True for the number-grid bet types of HE_NEI, TAI and PINGPANG ("guoguan-2" counts as "guoguan"). */
    fun isDoubleBetType(gameType: String?, betTypeKey: String?): Boolean {
        val type = GameTypeEnum.getGameTypeValue(gameType)
        if (type != GameTypeEnum.HE_NEI.value() && type != GameTypeEnum.TAI.value() && type != GameTypeEnum.PINGPANG.value()) {
            return false
        }
        return betTypeKey?.split("-")?.getOrNull(0) in doubleBetTypes
    }

    /** The configured text of a key, or the key itself when none is configured. */
    fun getLangText(key: String?): String = ZodiacOrder.lookupText(key ?: "").ifEmpty { key ?: "" }

    fun getLangOrEmpty(key: String?): String = ZodiacOrder.lookupText(key ?: "")

    /** The game's name: the text of the full type ("kuaisan_1"), else of its family ("kuaisan"). */
    fun getLangString(gameType: String?): String? {
        gameType ?: return null
        return getLangOrEmpty(gameType).ifEmpty { getLangOrEmpty(GameTypeEnum.getGameTypeValue(gameType)) }
            .ifEmpty { null }
    }

    /** YD-HongLv types are named by family and period, e.g. "Parity 3". */
    fun getYdHongLvLabel(gameType: String?): String? {
        val name = getLangString(GameTypeEnum.getGameTypeValue(gameType)) ?: return getLangString(gameType)
        val period = gameType?.substringAfter("_", "")
        return if (period.isNullOrEmpty()) name else "$name $period"
    }

    fun getBetTypeTitle(key: String?, gameType: String?): String? {
        key ?: return null
        return getLangOrEmpty("${GameTypeEnum.getGameTypeValue(gameType)}_$key").ifEmpty { getLangOrEmpty(key) }
            .ifEmpty { null }
    }

    fun getOrderStatusText(status: String?): String = when (status) {
        OrderStatusEnum.NOT_lOTTERY.value() -> ResUtils.string(R.string.game_bet_record_state_not_lottery)
        OrderStatusEnum.WINNING.value() -> ResUtils.string(R.string.game_bet_record_state_winning)
        OrderStatusEnum.NOT_WINNING.value() -> ResUtils.string(R.string.game_bet_record_state_not_winning)
        OrderStatusEnum.DRAW_AWARD_REFUND.value() -> ResUtils.string(R.string.game_bet_record_state_refund)
        OrderStatusEnum.CANCEL.value() -> ResUtils.string(R.string.game_bet_record_state_cancel)
        OrderStatusEnum.FAILED.value() -> ResUtils.string(R.string.game_bet_record_state_failed)
        else -> ""
    }

    fun getIconUrl(gameType: String?): String? {
        val icons = ZodiacOrder.getConfig()?.icon ?: return null
        return icons[gameType] ?: icons[GameTypeEnum.getGameTypeValue(gameType)]
    }

    /** The draw year in a round number such as "2024123", used to see a year change between rounds. */
    fun getDrawDateText(gameNumber: String?): String? = gameNumber?.take(4)

    /**
     * The zodiac of a Mark Six number in the year of the draw: number 1 is the year's own sign
     * and the signs run backwards from there (row 0 of [ZodiacOrder.sequences] is a rooster year).
     */
    fun getZodiacLabel(number: String?, date: String?): String {
        val n = number?.toIntOrNull() ?: return ""
        val year = date?.take(4)?.toIntOrNull() ?: return ""
        val row = ZodiacOrder.sequences.getOrNull((year - 2017).mod(12)) ?: return ""
        return row.getOrNull((n - 1).mod(12)) ?: ""
    }

    /** Chip art by the chip's place in the configured list; a custom amount takes the last one. */
    @DrawableRes
    fun coinIconFor(coin: Long?, coins: List<Long?>?): Int = coinBackgrounds[coinLevel(coin, coins)]

    @ColorRes
    fun getDefaultCoinColor(coin: Long?, coins: List<Long?>? = null): Int = coinTextColors[coinLevel(coin, coins)]

    private fun coinLevel(coin: Long?, coins: List<Long?>?): Int {
        val index = coins?.indexOf(coin) ?: -1
        return if (index < 0) coinBackgrounds.size - 1 else index.coerceAtMost(coinBackgrounds.size - 1)
    }

    /** Columns of a bet grid by bet type. */
    fun createSpanLayoutManager(context: Context, betKey: String?, gameType: String?): GridLayoutManager {
        val type = GameTypeEnum.getGameTypeValue(gameType)
        val span = when {
            isDoubleBetType(gameType, betKey) -> 5
            type == GameTypeEnum.M12.value() || type == GameTypeEnum.W24.value() ||
                    type == GameTypeEnum.TOTO_36.value() || type == GameTypeEnum.LIVE_48.value() -> when (betKey) {
                BetTypeEnum.SE_BO.value -> 1
                BetTypeEnum.LIANG_MIAN.value, BetTypeEnum.HAO_DUAN.value, BetTypeEnum.WEI_ZHI.value -> 2
                else -> 6
            }
            betKey == BetTypeEnum.DAN_MA.value || betKey == BetTypeEnum.TE_MA_SHENG_XIAO.value -> 6
            else -> 4
        }
        return GridLayoutManager(context, span)
    }

    /** Equal gaps between the balls of a result strip. */
    fun createSpacingDecoration(): RecyclerView.ItemDecoration = createGameItemDecoration(null)

    fun createGameItemDecoration(gameType: String?): RecyclerView.ItemDecoration {
        val type = GameTypeEnum.getGameTypeValue(gameType)
        val gap = SmartUtil.dp2px(if (type == GameTypeEnum.HE_NEI.value() || type == GameTypeEnum.TAI.value()) 2f else 4f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildAdapterPosition(view) > 0) outRect.left = gap
            }
        }
    }

    /** HE_NEI and TAI draw one number string; it is shown digit by digit. */
    fun formatNumberArray(gameType: String?, result: Array<String>?): Array<String>? {
        val type = GameTypeEnum.getGameTypeValue(gameType)
        if (type == GameTypeEnum.HE_NEI.value() || type == GameTypeEnum.TAI.value()) {
            return result?.firstOrNull()?.map { it.toString() }?.toTypedArray()
        }
        return result
    }

    /** The result items that the result delegates show for a draw. */
    fun getSelectedIconIds(gameType: String?, result: Array<String>?): Array<String>? = formatNumberArray(gameType, result)

    /** One delegate a game family, drawing each result item of a draw. */
    fun createResultItemDelegateWithFlags(
        gameType: String?,
        itemNumber: String?,
        @ColorRes textColorId: Int = R.color.theme_textColorPrimary,
        showResultMarker: Boolean = false,
        hasDashTop: Boolean = false
    ): ItemViewDelegate<String, *> {
        val size = SmartUtil.dp2px(if (hasDashTop) 28f else 24f)
        val textSize = 12f
        return when (GameTypeEnum.getGameTypeValue(gameType)) {
            GameTypeEnum.KUSAI_SAN.value(), GameTypeEnum.TOUBAO.value() -> KuaiSanItemViewDelegate(size)
            GameTypeEnum.SAN_QIU.value() -> KuaiSanDiceItemViewDelegate(size)
            GameTypeEnum.YU_XIA_XIE.value() -> YxxImageItemViewDelegate(size)
            GameTypeEnum.SE_DIE.value() -> SeDieResultItemViewDelegate(size, size)
            GameTypeEnum.HE_NEI.value(), GameTypeEnum.TAI.value() ->
                HeNeiItemViewDelegate(size, showResultMarker, ResUtils.color(textColorId))
            GameTypeEnum.SAI_CHE.value() -> RacingRoundItemViewDelegate(size, textSize)
            GameTypeEnum.LIU_HE_CAI.value() ->
                ZodiacColorItemViewDelegate(size, textSize, textColorId, getDrawDateText(itemNumber) ?: "")
            GameTypeEnum.XING_YUN_NONG_CHANG.value() -> XingYunNongchangItemViewDelegate(size)
            GameTypeEnum.HONG_LV.value() -> PrizeNumberColorItemViewDelegate(size, textSize)
            GameTypeEnum.YD_HONG_LV_PARITY.value(), GameTypeEnum.YD_HONG_LV_SAPRE.value(),
            GameTypeEnum.YD_HONG_LV_BCONE.value(), GameTypeEnum.YD_HONG_LV_EMERD.value() ->
                YDHongLvItemViewDelegate(size, ResUtils.color(textColorId))
            GameTypeEnum.M12.value(), GameTypeEnum.W24.value(), GameTypeEnum.TOTO_36.value(), GameTypeEnum.LIVE_48.value() ->
                GameTypeBallItemViewDelegate(size, textSize, null, gameType ?: "")
            else -> PrizeNumberTextItemViewDelegate(size, textSize, R.drawable.game_bg_prize_round_red)
        }
    }

    fun createCompactResultDelegate(gameType: String?, gameNumber: String?, @ColorRes textColorId: Int) =
        createResultItemDelegateWithFlags(gameType, gameNumber, textColorId)

    /** Dice faces of a game family: fish-prawn-crab, three balls or plain dice. */
    fun getBallIconList(gameType: String?): List<Int> = when (GameTypeEnum.getGameTypeValue(gameType)) {
        GameTypeEnum.YU_XIA_XIE.value() -> listOf(
            R.mipmap.game_ic_yxx_1, R.mipmap.game_ic_yxx_2, R.mipmap.game_ic_yxx_3,
            R.mipmap.game_ic_yxx_4, R.mipmap.game_ic_yxx_5, R.mipmap.game_ic_yxx_6
        )
        GameTypeEnum.SAN_QIU.value() -> listOf(
            R.mipmap.game_ic_sanqiu_1, R.mipmap.game_ic_sanqiu_2, R.mipmap.game_ic_sanqiu_3,
            R.mipmap.game_ic_sanqiu_4, R.mipmap.game_ic_sanqiu_5, R.mipmap.game_ic_sanqiu_6
        )
        else -> listOf(
            R.mipmap.ic_dice_1, R.mipmap.ic_dice_2, R.mipmap.ic_dice_3,
            R.mipmap.ic_dice_4, R.mipmap.ic_dice_5, R.mipmap.ic_dice_6
        )
    }

    /** The part after the first "_" of a bet key: "sanjun_123" gives "123". */
    fun getSecondSegment(key: String?): String? = key?.split("_")?.getOrNull(1)

    /** One fish-prawn-crab icon for each digit of the key's number part. */
    fun getYxxIconResIds(key: String?): List<Int> {
        val icons = getBallIconList(GameTypeEnum.YU_XIA_XIE.value())
        return (getSecondSegment(key) ?: key ?: "").mapNotNull { icons.getOrNull(it.digitToIntOrNull()?.minus(1) ?: -1) }
    }

    /** "Play: content" of a bet's detail line, the content in the given size. */
    fun buildPrizeSpannable(item: BetDetailsItem, context: Context, textSize: Float): CharSequence {
        val builder = SpannableStringBuilder(getLangText(item.game_item_key))
        val start = builder.length
        item.code?.let { builder.append(" ").append(it) }
        builder.setSpan(AbsoluteSizeSpan(SmartUtil.dp2px(textSize)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
