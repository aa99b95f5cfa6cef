/*
 * Shows a four-column grid of games built from the config that ZodiacOrder.getConfig() returns,
 * and passes taps to a callback. create stores the callback on the instance and puts the style
 * flag and live game type into arguments. initView reads those arguments back and hands all three
 * values to GameClassItemView. The callback lives only in memory, not in the bundle, which is why
 * onCreate checks it after a restore.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseFragment
import com.selreria.game.R
import com.selreria.game.bean.CpGameConfig
import com.selreria.game.bean.GameClassBean
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.itemview.GameClassItemView
import kotlinx.android.synthetic.main.game_dialog_switch_game.*

/**
 * 切换游戏
 */
class SwitchGameFragment : BaseFragment() {
    // Set only through setItemClickListener, so it is null whenever the system rebuilds this
    // fragment on its own.
    private var onItemClick: ((GameClassBean, Int) -> Unit)? = null
    private var isBlackStyle = false
    private var livingGameType: String? = ""

    companion object {
        private const val ARG_STYLE = "arg_style"
        private const val ARG_LIVE_GAME_TYPE = "arg_live_game_type"
        /**
         * The arguments survive recreation; the callback does not.
         */
        fun create(type : Boolean = false,gameType : String? = "", onItemClick: ((GameClassBean, Int) -> Unit)) = SwitchGameFragment().apply {
            setItemClickListener(onItemClick)
            val bundle = Bundle()
            bundle.putBoolean(ARG_STYLE, type)
            bundle.putString(ARG_LIVE_GAME_TYPE, gameType)
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.game_dialog_switch_game
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page restored by the system has no click callback, so it closes the dialog holding it.
        if (savedInstanceState != null && onItemClick == null) (parentFragment as? DialogFragment)?.dismiss()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            isBlackStyle = it.getBoolean(ARG_STYLE)
            livingGameType = it.getString(ARG_LIVE_GAME_TYPE)
        }
        // 黑色样式下将背景设置为透明
        if (isBlackStyle) {
            rvGames.setBackgroundColor(Color.TRANSPARENT)
        }

        rvGames.setHasFixedSize(true)
        rvGames.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        // When the config is null, no adapter is attached and the grid stays empty.
        val config: CpGameConfig? = ZodiacOrder.getConfig()
        if (config != null) {
            val gameList = mutableListOf<GameClassBean>()
            config.support?.forEach {
                // Each entry of support becomes one item, in order. The name and icon are looked
                // up by that same key and are null when the key or the map is missing.
                gameList.add(GameClassBean(it, config.lang?.get(it), config.icon?.get(it)))
            }
            val adapter = MultiTypeAdapter()
            adapter.register(
                GameClassBean::class.java,
                GameClassItemView(isBlackStyle,livingGameType, onItemClick)
            )
            adapter.items = gameList
            adapter.notifyDataSetChanged()
            rvGames.adapter = adapter
        }
    }

    // The listener must be set before initView, because the item view gets the value onItemClick
    // holds when it is registered.
    fun setItemClickListener(listener: (GameClassBean, Int) -> Unit) {
        this.onItemClick = listener
    }
}
