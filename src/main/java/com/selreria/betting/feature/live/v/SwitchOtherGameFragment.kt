/*
 * Shows a four-column grid of other games that the player can switch to. The entries come from the
 * other_support list in ZodiacOrder's config, and each is paired with an icon looked up in
 * BettingConfigManager's game config. create puts the style flag and the current live game type
 * into the arguments Bundle, but hands the click callback straight to the instance. initView reads
 * the arguments back and passes all three to GameClassItemView.
 */
package com.selreria.betting.feature.live.v

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.R
import com.selreria.common.base.BaseFragment
import com.selreria.game.bean.GameClassBean
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.itemview.GameClassItemView
import kotlinx.android.synthetic.main.betting_dialog_switch_other_game.*

class SwitchOtherGameFragment : BaseFragment() {
    companion object {
        private const val ARG_STYLE = "arg_style"
        private const val ARG_LIVE_GAME_TYPE = "arg_live_game_type"

        fun create(
            isBlackStyle: Boolean = false,
            livingGameType: String? = "",
            onItemClick: (GameClassBean, Int) -> Unit
        ): SwitchOtherGameFragment {
            return SwitchOtherGameFragment().apply {
                // The callback is kept in a field rather than in the Bundle, because a lambda
                // cannot go into arguments. So it is lost when the system recreates the fragment,
                // which is the case onCreate checks for.
                setItemClickListener(onItemClick)
                arguments = Bundle().apply {
                    putBoolean(ARG_STYLE, isBlackStyle)
                    putString(ARG_LIVE_GAME_TYPE, livingGameType)
                }
            }
        }
    }

    private var isBlackStyle = false
    private var livingGameType: String? = ""
    private var onItemClick: ((GameClassBean, Int) -> Unit)? = null


    override fun getLayoutId(): Int {
        return R.layout.betting_dialog_switch_other_game
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page restored by the system has no click callback, so it closes the dialog holding it.
        if (savedInstanceState != null && onItemClick == null) (parentFragment as? DialogFragment)?.dismiss()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.run {
            isBlackStyle = getBoolean(ARG_STYLE)
            livingGameType = getString(ARG_LIVE_GAME_TYPE)
        }

        if (isBlackStyle) {
            rvGames.setBackgroundColor(Color.TRANSPARENT)
        }

        rvGames.setHasFixedSize(true)
        rvGames.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        // If getConfig returns null, no adapter is set and the grid stays empty. A null or empty
        // other_support still attaches an adapter, but with no items.
        ZodiacOrder.getConfig()?.let {
            val gameList = mutableListOf<GameClassBean>()
            it.other_support?.let {
                for (cpGameInst in it) {
                    // The icon key joins platform and jump_target with an underscore, so platform
                    // "x" and jump target "y" look up "x_y". A null jump_target puts "null" into
                    // the key, while the bean gets "".
                    val iconUrl = "${cpGameInst.platform}_${cpGameInst.jump_target}"
                    gameList.add(
                        GameClassBean(
                            cpGameInst.jump_target ?: "",
                            cpGameInst.name,
                            BettingConfigManager.gameConfig?.game?.icon?.get(iconUrl)
                        )
                    )
                }
            }
            val rvAdapter = MultiTypeAdapter().apply {
                // The style, live game type and callback read at this point are handed to every
                // cell, so changing them later does not affect cells that already exist.
                register(GameClassBean::class.java, GameClassItemView(isBlackStyle, livingGameType, onItemClick))
                items = gameList
                notifyDataSetChanged()
            }
            rvGames.adapter = rvAdapter
        }

    }

    fun setItemClickListener(listener: (GameClassBean, Int) -> Unit) {
        this.onItemClick = listener
    }
}
