/*
 * Shows a four-column grid of game entries taken from the other_support list in the ZodiacOrder
 * config. The click listener is stored in a plain field, set through newInstance or
 * setItemClickListener, and handed to ThirdGameItemView when the view is built. A fragment
 * recreated by the system therefore has a null listener unless it is set again.
 */
package com.selreria.betting.feature.live.v

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.IndexedCallback
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.itemdecoration.ThirdGameItemDecoration
import com.selreria.game.config.ZodiacOrder
import kotlinx.android.synthetic.main.betting_dialog_third_game_sub.*

class OtherGamesFragment : BaseFragment() {


    private var onItemClick: IndexedCallback<GameMenuItemBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.betting_dialog_third_game_sub
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvThirdGames.addItemDecoration(ThirdGameItemDecoration())
        rvThirdGames.setBackgroundColor(Color.TRANSPARENT)
        rvThirdGames.setHasFixedSize(true)
        rvThirdGames.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)

        // If there is no config, no adapter is attached and the grid stays empty.
        ZodiacOrder.getConfig()?.let { payZodiacConfig ->
            val adapter = MultiTypeAdapter()
            // The listener's value at this moment is what the delegate gets, so setting a new one
            // later does not reach it.
            adapter.register(GameMenuItemBean::class.java, ThirdGameItemView(onItemClick,true))
            // A null other_support gives an empty list, so the grid shows nothing.
            val list = mutableListOf<GameMenuItemBean>()
            payZodiacConfig.other_support?.also {
                list.addAll(it)
            }
            adapter.items = list
            adapter.notifyDataSetChanged()
            rvThirdGames.adapter = adapter
        }
    }

    companion object {
        fun newInstance(onItemClick: IndexedCallback<GameMenuItemBean>): OtherGamesFragment {
            return OtherGamesFragment().apply {
                setItemClickListener(onItemClick)
            }
        }
    }

    // The listener must be set before initView runs for the grid items to use it.
    fun setItemClickListener(listener: IndexedCallback<GameMenuItemBean>) {
        this.onItemClick = listener
    }
}
