/*
 * Renders one achievement item in a MultiType list as just its icon. It inflates the achievement
 * layout without attaching it to the parent. On each bind it finds the icon view and hands the
 * bean's `icon_uri` to `ImageLoader`.
 */
package com.selreria.main.feature.main.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.active.AchievementBean
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class AchievementItemViewDelegate : ItemViewDelegate<AchievementBean, AchievementItemViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.main_item_mine_achievement, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * Holds no cached view references, so every bind has to look up the icon view again.
     */
    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Only the icon is bound, and any other field of `AchievementBean` is ignored here.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: AchievementBean) {
        ImageLoader.loadImage(item.icon_uri, holder.itemView.findViewById<ImageView>(R.id.ivAchievementIcon))
    }
}
