/*
 * Shows the supported third-party games from the ZodiacOrder config in a four-column grid,
 * followed by an extra "all games" entry. Taps go to the GameItemClickHandler passed to
 * createInstance. That handler must be set before initView runs, because it is captured when the
 * item view is registered.
 */
package com.selreria.betting.feature.gamecenter

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.enums.GameCategoryEnum
import com.selreria.common.itemdecoration.ThirdGameItemDecoration
import com.selreria.common.utils.ResUtils
import com.selreria.game.config.ZodiacOrder
import kotlinx.android.synthetic.main.betting_dialog_third_game_sub.*

class ThirdGameSubFragment : BaseFragment() {
    companion object {
        /**
         * Sets the listener right after construction, before the view exists, so initView can pass
         * it to the item view.
         */
        fun createInstance(onItemClick: GameItemClickHandler): ThirdGameSubFragment {
            val result = ThirdGameSubFragment()
            result.setItemClickListener(onItemClick)
            return result
        }
    }

    private var onItemClick: GameItemClickHandler? = null

    override fun getLayoutId(): Int {
        return R.layout.betting_dialog_third_game_sub
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvThirdGames.addItemDecoration(ThirdGameItemDecoration())
        rvThirdGames.setBackgroundColor(Color.TRANSPARENT)
        rvThirdGames.setHasFixedSize(true)
        rvThirdGames.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        // Without a config, no adapter is set and the grid stays empty.
        ZodiacOrder.getConfig()?.let { cpConfig ->
            val adapter = MultiTypeAdapter()
            adapter.register(
                GameMenuItemBean::class.java,
                ThirdGameItemView(onItemClick, true)
            )
            val items = arrayListOf<Any>()
            cpConfig.third_support?.let { items.addAll(it) }
            // Appended after the configured games, so it is always the last cell. Its platform
            // value makes GameItemClickHandler skip recording it in the history.
            items.add(
                GameMenuItemBean(
                    name = ResUtils.string(R.string.game_all_games),
                    platform = "custom_more_games_identifier",
                    jump_target = "custom_more_games_identifier",
                    jump_type = GameCategoryEnum.THIRD_GAME.value(),
                )
            )
            adapter.items = items
            adapter.notifyDataSetChanged()
            rvThirdGames.adapter = adapter
        }
    }

    fun setItemClickListener(listener: GameItemClickHandler) {
        this.onItemClick = listener
    }
}
