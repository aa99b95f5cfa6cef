/*
 * Opens game screens through ARouter paths, passing the game type, order id or date as string
 * extras. openGame picks the screen. Games that are not native go to the WebView screen. The
 * listed native types go to the lottery screen, and any other native game goes to the main bets
 * screen.
 */
package com.selreria.game.navigation

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.bean.enums.NativeCodeSupportGameTypeEnum

object GameNavigator {
    /**
     * 打开游戏页面
     * 根据 gameType 自动选择对应的 Activity（原生或WebView）
     */
    fun openGame(gameType: String) {
        val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
        // The native check reads the raw gameType string, while the when block compares the value
        // mapped by GameTypeEnum.
        val targetActivity =
            if (NativeCodeSupportGameTypeEnum.isNativeCodeSupport(gameType)) {
                when (gameTypeValue) {
                    GameTypeEnum.YD_HONG_LV_BCONE.value(),
                    GameTypeEnum.YD_HONG_LV_EMERD.value(),
                    GameTypeEnum.YD_HONG_LV_PARITY.value(),
                    GameTypeEnum.YD_HONG_LV_SAPRE.value(),
                    GameTypeEnum.BAI_JIA_LE.value() -> "/game/lottery_game_activity"
                    else -> "/game/bets_main_activity"    // 其他原生游戏
                }
            } else {
                "/game/web_bets_main_activity"    // WebView游戏
            }

        ARouter.getInstance().build(targetActivity)
            .withString("arg_game_type", gameType)
            .navigation()
    }
    /**
     * 打开下注记录详情
     * @param orderId 订单ID
     * @param date 日期
     * @param activity 当前Activity
     */
    fun openBetsRecordDetails(
        orderId: String,
        date: String,
        activity: Activity?
    ) {
        // Unlike the other two routes, this one starts navigation from the caller's Activity,
        // which may be null.
        ARouter.getInstance().build("/game/bets_records_details")
            .withString("arg_order_id",orderId)
            .withString("arg_date",date)
            .navigation(activity)
    }
    /**
     * 打开某游戏的历史记录
     * @param gameType 游戏类型
     */
    fun openAwardHistory(gameType: String) {
        ARouter.getInstance().build("/game/award_history_activity")
            .withString("arg_game_type", gameType)
            .navigation()
    }
}
