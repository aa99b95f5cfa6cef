/*
 * Builds and hosts a side sheet that asks the user to confirm bets. createFragment splits a
 * GameFollowOrder's detail string into BetItemInfo entries, picking a parser by game type. It then
 * builds a new dialog from those entries, the round, the order's multiple and its id, with the
 * black style switched on. When the view is created, the dialog adds a BetConfirmFragment into
 * flContent and passes it a copy of the items, the dialog itself and the callback. onStart removes
 * the dim for the black style and sets the height in portrait.
 */
package com.selreria.game.feature.game.bet.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.extensions.toLongOrZero
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.GameFollowOrder
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * 下注确认窗
 */
class BetConfirmDialogFragment(
    private val gameType: String,
    private val round: BetRound,
    private val betItemList: List<BetItemInfo>,
    private val liveUid: String = "0",
    private var mMultiple: Int = 1,
    private val isBlackStyle: Boolean = false,
    private val orderId: String? = null,
    private val callback: ((Boolean) -> Unit)? = null
) : BaseSideSheetDialogFragment(){

    companion object{
        /**
         * Parses a "key:coin" entry. It returns null unless the second part parses as a Long. For
         * example, "a_1:100" gives key "a_1", coin 100 and betPlayKey "a", while "a_1:x" or "a_1"
         * gives null. Any text after a second colon is ignored.
         */
        private fun parseBetItem(betItem: String): BetItemInfo? {
            val betInfo = betItem.split(":")
            var betItemInfo: BetItemInfo? = null
            if (betInfo.size > 1 && betInfo[1].toLongOrNull() != null) {
                betItemInfo = BetItemInfo()
                betItemInfo.key = betInfo[0]
                betItemInfo.coin = betInfo[1].toLongOrZero()
                val keyRelateList =  betInfo[0].split("_")
                if (keyRelateList.isNullOrEmpty().not()) {
                    betItemInfo.betPlayKey = keyRelateList.getOrNull(0)
                }
            }
            return betItemInfo
        }

        // 类型隐式被包含在 betItem 内
        private fun parseBetItemWithGame(betItem: String, gameType: String?): BetItemInfo? {
            // A blank entry or a missing game type returns null, and createFragment then drops the
            // entry.
            if (betItem.isBlank() || gameType.isNullOrBlank()) {
                return null
            }
            val betItemInfo =  BetItemInfo()
            betItemInfo.gameType = gameType

            // Example: "a-b@3:50" gives betPlayKey "a" (the text before the first hyphen), key
            // "a-b_3" and coin 50. With no "@", only gameType and betPlayKey are set. With no coin
            // part, coin is 0.
            val betInfo = betItem.split("@")
            betItemInfo.betPlayKey = betItem.split("-").getOrNull(0)
            val betPlayValue = betInfo.getOrNull(1)?:return betItemInfo
            val betPlayNum = betPlayValue.split(":")?:return betItemInfo
            betItemInfo.key = "${betInfo.getOrNull(0).toString()}_${betPlayNum.getOrNull(0).toString()}"
            betItemInfo.coin = betPlayNum.getOrNull(1)?.toLongOrZero() ?: 0L

            return betItemInfo
        }

        /**
         * 生成下注确认窗
         */
        fun createFragment(order: GameFollowOrder, round: BetRound, liveUid: String): BetConfirmDialogFragment{
            val gameType = GameTypeEnum.getGameTypeValue(order.game)
            val betItemList = mutableListOf<BetItemInfo>()
            // Order matters here: the 4D all-package case is checked first, so any other 4D order
            // falls through to the default colon parser.
            when {
                // 4D只有全包的情况
                gameType == GameTypeEnum.SONIC4D.value() && order.detail?.split("@")?.getOrNull(0) == BetTypeEnum.ALL_4D.value -> {
                    val betItemInfo = BetItemInfo()
                    betItemInfo.gameType = order.game
                    // The text after "@" is split on ":" into key and coin, with semicolons
                    // removed from the coin. So "12:300;" gives key "12" and coin 300, and this
                    // branch always adds exactly one item.
                    val betInfo = order.detail?.split("@")
                    betItemInfo.betPlayKey = betInfo?.getOrNull(0)
                    betInfo?.getOrNull(1)?.split(":")?.also { item ->
                        betItemInfo.key = item.getOrNull(0)
                        betItemInfo.coin = (item.getOrNull(1)?.replace(";", "" ))?.toLongOrZero() ?: 0L
                    }
                    betItemList.add(betItemInfo)
                }
                gameType == GameTypeEnum.HE_NEI.value() ||
                        gameType == GameTypeEnum.PINGPANG.value() ||
                        gameType == GameTypeEnum.TAI.value() -> {
                    // Each ";"-separated entry picks its parser from the text before its first
                    // hyphen. Entries that isDoubleBetType accepts use the "@" format, the rest
                    // use the colon format, and null results are dropped.
                    order.detail?.split(";")?.forEach { item ->
                        val betItemInfo = if(GameBetUtils.isDoubleBetType(order.game, item.split("-").getOrNull(0))){
                            parseBetItemWithGame(item, order.game)
                        }else parseBetItem(item)
                        if (betItemInfo != null){
                            betItemList.add(betItemInfo)
                        }
                    }
                }
                else -> {
                    // Entries that parseBetItem rejects are skipped, including the empty one left
                    // by a trailing ";".
                    order.detail?.split(";")?.forEach self@{ item ->
                        val betItemInfo = parseBetItem(item)
                        betItemInfo?.also {
                            betItemList.add(it)
                        }
                    }
                }
            }
            // Passes a copy of the list, the order's multiple (1 when null) and isBlackStyle true.
            // No callback is passed, so callback stays null.
            return BetConfirmDialogFragment(order.game.orEmpty(), round, ArrayList(betItemList),liveUid, order.multiple?:1, true, order.order_id)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_fragment_bet_confirm, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also { window ->
            if (isBlackStyle) {
                window.setDimAmount(0F)
            }
            OrientationHelper.runByOrientation(activity?.requestedOrientation,
                {
                    // Portrait only: full width and percentHeight(0.55F). The landscape lambda is
                    // empty, so in landscape the size set by super.onStart stays.
                    window.setLayout(-1, percentHeight(0.55F))
                },
                { })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stops the sheet from being dismissed by the back button or an outside tap.
        this.isCancelable = false
        // The child gets a new mutable copy of the items, so changes it makes do not reach
        // betItemList.
        childFragmentManager.beginTransaction()
            .add(
                R.id.flContent, BetConfirmFragment(gameType, round, betItemList.toMutableList(),liveUid, mMultiple,this,isBlackStyle,orderId,callback)
            )
            .commit()
    }
}
