/*
 * Renders a game-category row with a name label, an icon loaded with a placeholder, and a live
 * badge shown when the item's game type equals the type passed to the constructor. The constructor
 * also sets optional white text and an optional click callback that receives the item and its
 * adapter position. Four game types take their label from GameBetUtils instead of the item name.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.R
import com.selreria.game.bean.GameClassBean
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 游戏分类列表项
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameClassItemView(private val whiteText: Boolean = false, private val liveGameType: String? = "",
                        private val onItemClick: ((GameClassBean, Int)->Unit)? = null): ItemViewDelegate<GameClassBean, GameClassItemView.ViewHolder>() {
    private lateinit var context: Context

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.game_item_game_class, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameClassBean) {
        // Colour is only ever set to white; since whiteText is fixed per delegate, every row it
        // binds gets the same treatment and recycled rows keep a consistent colour.
        if (whiteText) {
            holder.itemView.findViewById<TextView>(R.id.tvGameClass).setTextColor(Color.WHITE)
        }
        holder.itemView.setOnClickListener {
            // Position is read at click time, so it follows moves made after binding; RecyclerView
            // returns NO_POSITION (-1) for a holder no longer in the adapter.
            onItemClick?.invoke(item, holder.adapterPosition)
        }
        // With the default empty liveGameType, the badge shows only for items whose game_type is
        // also the empty string. The image loads only in the visible branch, and GONE hides the
        // badge on recycled rows.
        holder.itemView.findViewById<ImageView>(R.id.ivLivingFlag).visibility = if (item.game_type == liveGameType){
            ImageLoader.loadResId(R.drawable.game_ic_game_live, holder.itemView.findViewById(R.id.ivLivingFlag))
            View.VISIBLE
        } else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvGameClass).run {
            // The raw game_type is mapped to its enum value; any of the four listed values uses
            // the helper label, passing the raw game_type.
            text = when (GameTypeEnum.getGameTypeValue(item.game_type)) {
                GameTypeEnum.YD_HONG_LV_BCONE.value(), GameTypeEnum.YD_HONG_LV_EMERD.value(), GameTypeEnum.YD_HONG_LV_PARITY.value(), GameTypeEnum.YD_HONG_LV_SAPRE.value() -> GameBetUtils.getYdHongLvLabel(item.game_type)
                else -> item.name
            }
        }
        // The placeholder drawable is given alongside the item's icon source for this ImageView.
        ImageLoader.loadWithPlaceholder(item.icon, holder.itemView.findViewById(R.id.ivGameClass), R.drawable.common_ic_game_placeholder)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
