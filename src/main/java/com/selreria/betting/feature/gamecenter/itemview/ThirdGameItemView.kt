/*
 * Renders game menu entries as RecyclerView cells through the MultiType delegate API.
 * onCreateViewHolder inflates the cell, and onBindViewHolder runs bind, which sets the cell's
 * visibility, click handling, label and icon. The constructor flags decide the label text and
 * colour. The icon comes from the item's own URI or from BettingConfigManager.gameConfig, looked
 * up by jump type, platform and jump target.
 */
package com.selreria.betting.feature.gamecenter.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_item_third_game.view.*

class ThirdGameItemView(
    private val listener: IndexedCallback<GameMenuItemBean>? = null,
    private val highlighted: Boolean = false,
    private val multiLine: Boolean = false
) :
    ItemViewDelegate<GameMenuItemBean, ThirdGameItemView.ViewHolder>() {

    private lateinit var context: Context

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        parent.createViewHolder(context)

    override fun onBindViewHolder(holder: ViewHolder, item: GameMenuItemBean) =
        holder.bind(item)

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private fun ViewHolder.bind(item: GameMenuItemBean) = with(this.itemView) {
        // INVISIBLE rather than GONE keeps the cell's space, so an empty placeholder item still
        // holds its slot in the layout.
        isInvisible = item.emptyItem
        // The position is read when the click happens, not at bind time, so it follows later moves
        // in the adapter.
        clickWithTrigger { listener?.onItem(item, this@bind.adapterPosition) }
        tvGameClass.text =
            if (multiLine) {
                // Two-line mode always shows the plain name, and the line count is applied as a
                // side effect before the text is returned.
                tvGameClass.setLines(2)
                item.name
            } else {
                val type = GameTypeEnum.getGameTypeValue(item.jump_target)
                // Only these four game types swap the name for a label built from jump_target.
                if (type == GameTypeEnum.YD_HONG_LV_BCONE.value() ||
                    type == GameTypeEnum.YD_HONG_LV_EMERD.value() ||
                    type == GameTypeEnum.YD_HONG_LV_PARITY.value() ||
                    type == GameTypeEnum.YD_HONG_LV_SAPRE.value()) {
                    GameBetUtils.getYdHongLvLabel(item.jump_target)
                } else {
                    item.name
                }
            }

        if (highlighted) tvGameClass.setTextColor(ResUtils.color(R.color.theme_colorWhite))

        // 根据跳转类型 加载不同的图标
        if (item.platform == "custom_more_games_identifier") {
            // 更多游戏默认显示一个游戏图标
            ivGameClass.setImageResource(R.drawable.betting_ic_more_game_menu)
            // Returning here skips the URL lookup, so the fixed drawable is not replaced.
            return@with
        }
        // A non-empty icon_uri wins; otherwise the URL is resolved from the game config according
        // to jump_type.
        val iconUrl = if (item.icon_uri.isNullOrEmpty()) {
            when (item.jump_type) {
                GameCategoryEnum.SPORT.value() -> {
                    // Sport targets map to short icon keys, and an unlisted target yields an empty
                    // string rather than null.
                    when (item.jump_target) {
                        "sport_esports" -> BettingConfigManager.gameConfig?.icon?.get("ES")
                        "sport_basketball" -> BettingConfigManager.gameConfig?.icon?.get("BK")
                        "sport_soccer" -> BettingConfigManager.gameConfig?.icon?.get("FT")
                        "sport_tennis" -> BettingConfigManager.gameConfig?.icon?.get("TN")
                        else -> ""
                    }
                }
                // 第三方图标在game下的third_game_icon中
                GameCategoryEnum.THIRD_GAME.value() ->
                    ImageLoader.buildThirdGameUrl(
                        BettingConfigManager.gameConfig?.game?.third_game_icon?.get(item.platform+ "_" + item.jump_target),
                        BettingConfigManager.gameConfig?.game?.third_game_icon_domain
                    )
                // Keys here join platform and jump_target with an underscore, the same key shape
                // the third-game branch uses.
                GameCategoryEnum.OTHER_GAMES.value() ->
                    BettingConfigManager.gameConfig?.game?.icon?.get(item.platform + "_" + item.jump_target)
                else ->
                    BettingConfigManager.gameConfig?.game?.icon?.get(item.jump_target)
            }
        } else {
            item.icon_uri
        }
        // The URL may be null or empty when no config entry matches, and the placeholder drawable
        // is passed either way.
        ImageLoader.loadWithPlaceholderAndRadius(
            iconUrl,
            ivGameClass,
            R.drawable.common_ic_game_placeholder
        )
    }

    private fun ViewGroup.createViewHolder(context: Context): ViewHolder {
        this@ThirdGameItemView.context = context
        // attachToRoot is false because RecyclerView adds the holder's view to the parent itself.
        return LayoutInflater.from(context).inflate(R.layout.betting_item_third_game, this, false).let {
            ViewHolder(it)
        }
    }
}
