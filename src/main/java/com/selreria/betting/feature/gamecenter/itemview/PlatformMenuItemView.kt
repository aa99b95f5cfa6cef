/*
 * Renders one entry of the game-platform menu from a PlatformMenuBean as a title, an icon and a
 * selected or unselected look. onCreateViewHolder inflates the menu layout and onBindViewHolder
 * fills it, each through a public method. The first row is treated as a recommended entry whose
 * text and icon come from the global app config. Every other row takes its name from the bean and
 * its icon from the game config. Taps report the item and its current position to an optional
 * IndexedCallback.
 */
package com.selreria.betting.feature.gamecenter.itemview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class PlatformMenuItemView(private var listener: IndexedCallback<PlatformMenuBean>? = null) :
    ItemViewDelegate<PlatformMenuBean, PlatformMenuItemView.ViewHolder>() {

    private lateinit var context: Context

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlatformMenuBean) {
        bindItem(holder, item)
    }

    fun bindItem(holder: ViewHolder, item: PlatformMenuBean) {
        holder.itemView.clickWithTrigger {
            listener?.onItem(item, holder.adapterPosition)
        }
        var url: String?
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvMenuTitle).text =
                AppConfigHolder.globalConfig?.recommend_data?.game_recommend_name
            url = AppConfigHolder.globalConfig?.recommend_data?.game_recommend_uri
            ImageLoader.loadWithPlaceholderAndRadius(url, holder.itemView.findViewById(R.id.ivMenuIcon), R.drawable.common_ic_platform_icon_bg)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvMenuTitle).text = item.name
            // Icons are looked up under the key "business_" plus the item id, so an id of 7 reads
            // menu_icon["business_7"]. A missing config, map or key leaves url null.
            url = BettingConfigManager.gameConfig?.game?.menu_icon?.get("business_" + item.id)
            ImageLoader.loadWithPlaceholderAndRadius(url, holder.itemView.findViewById(R.id.ivMenuIcon), R.drawable.common_ic_platform_icon_bg)
        }
        // Both branches set typeface, color and background, because a recycled holder otherwise
        // keeps the styling of the item it showed last.
        if (item.highlight) {
            holder.itemView.findViewById<TextView>(R.id.tvMenuTitle).typeface = Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.tvMenuTitle).setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<ConstraintLayout>(R.id.layoutBg).setBackgroundResource(R.drawable.theme_shape_game_platform_select)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvMenuTitle).typeface = Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.tvMenuTitle).setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<ConstraintLayout>(R.id.layoutBg).setBackgroundResource(R.drawable.theme_shape_game_platform_unselect)
        }
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val view = LayoutInflater.from(context).inflate(R.layout.betting_item_class_menu, parent, false)
        return ViewHolder(view)
    }
}
