/*
 * Hosts one betting game screen whose title and content fragment are both picked from gameType.
 * initView sets everything up in one pass. It adds a menu icon to the toolbar, and tapping the
 * toolbar opens the bets menu dialog for the current gameType. It sets the title, then adds the
 * matching game fragment into flContent. A fragment result keyed "REQUEST_GAME_TYPE_CHANGE" can
 * later replace gameType. Only later menu opens see that new value, because the title and fragment
 * are chosen once and are not rebuilt.
 */
package com.selreria.game.reconsitution.v

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.R
import com.selreria.game.feature.game.bet.v.BetsMenuDialogFragment
import com.selreria.game.reconsitution.main.BaiJiaLeFragment
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

@Route(path = "/game/lottery_game_activity")
class LotteryGameActivity : BaseActivity() {

    /**
     * Kept as a plain field so the generated injector can assign it directly. initView reads it to
     * pick the title and the content fragment.
     */
    @JvmField
    var gameType: String = ""


    override fun layoutId(): Int {
        return R.layout.game_activity_lottery_game
    }

    override fun initView() {
        // The listener is tied to this activity's lifecycle. It only updates the field, so the
        // title and fragment already shown stay as they were.
        supportFragmentManager.setFragmentResultListener("REQUEST_GAME_TYPE_CHANGE",this) { requestKey, bundle ->
            when(requestKey){
                "REQUEST_GAME_TYPE_CHANGE" -> {
                    val gameInfo = bundle.getString("arg_game_type")
                    // If the bundle has no "arg_game_type" string, the current gameType is kept.
                    gameInfo?.let { gameType = it }
                }
            }
        }

        findViewById<Toolbar>(R.id.toolbar)?.run {
            val view = ImageView(this@LotteryGameActivity)
            view.setImageResource(R.mipmap.ic_menu)
            val params = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL)
            // The padding is applied to the toolbar itself: 10dp at the start and 20dp at the end.
            setPadding(SmartUtil.dp2px(10f),0,SmartUtil.dp2px(20f),0)
            // the click is bound to the whole toolbar
            clickWithTrigger {
               // gameType is read when the click happens, so a value changed through the result
               // listener reaches the dialog.
               val fragment = BetsMenuDialogFragment.newInstance(gameType)
                fragment.show(supportFragmentManager, "")
            }
            addView(view, params)
        }

        val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
        val title = when{
            // The four YD_HONG_LV types get a dedicated label. Every other type uses its general
            // language string.
            gameTypeValue == GameTypeEnum.YD_HONG_LV_BCONE.value() || gameTypeValue == GameTypeEnum.YD_HONG_LV_EMERD.value() || gameTypeValue == GameTypeEnum.YD_HONG_LV_PARITY.value() || gameTypeValue == GameTypeEnum.YD_HONG_LV_SAPRE.value() -> {
                GameBetUtils.getYdHongLvLabel(gameType)
            }
            else -> {
                GameBetUtils.getLangString(gameType)
            }
        }

        // If the lookup returns null, no custom title is set.
        title?.let {
            setCustomTitle(it)
        }

        // Game types outside BAI_JIA_LE and the four YD_HONG_LV values give null, which leaves
        // flContent empty.
        val fragment = when(GameTypeEnum.getGameTypeValue(gameType)){
            GameTypeEnum.BAI_JIA_LE.value() -> BaiJiaLeFragment.newInstance(gameType)
            GameTypeEnum.YD_HONG_LV_BCONE.value(), GameTypeEnum.YD_HONG_LV_EMERD.value(), GameTypeEnum.YD_HONG_LV_PARITY.value(), GameTypeEnum.YD_HONG_LV_SAPRE.value() -> {
                YDHongLvFragment.newInstance(gameType)
            }
            else -> {
                null
            }
        }

        // After the activity is recreated, the fragment manager restores the earlier fragment, so
        // this check stops a second one from being stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
            fragment?.let { supportFragmentManager.beginTransaction().add(R.id.flContent, it).commit() }
        }
    }
}
