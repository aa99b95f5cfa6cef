/*
 * Binds one match row of a multi-type recycler list. onCreateViewHolder inflates the row layout.
 * onBindViewHolder then colours the row by theme and position, fills in the time and team names
 * from the ReverseMatch, and sets a click that passes the same item to the optional callback. The
 * darkTheme flag is fixed at construction, so every row from one delegate takes the same branch.
 */
package com.selreria.betting.feature.reverse.itemview

import com.selreria.common.extensions.toSlashDate
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @Description: 反投模块赛事行 ItemView
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseMatchItemView(
    private val onItemClick: ((ReverseMatch) -> Unit)?,
    private val darkTheme: Boolean,
) :
    ItemViewDelegate<ReverseMatch, ReverseMatchItemView.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.betting_item_reverse_match, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ReverseMatch) {
        holder.itemView.apply {
            if (darkTheme) {
                // Rows alternate colours: odd adapter positions (1, 3, ...) get theme_colorWhite
                // and even ones (0, 2, ...) get betting_colorFAFAFA. NO_POSITION (-1) gives -1 % 2
                // = -1, so such a row takes the even colour.
                setBackgroundColor(if (holder.adapterPosition % 2 > 0) ResUtils.color(R.color.theme_colorWhite) else ResUtils.color(R.color.betting_colorFAFAFA))
                findViewById<TextView>(R.id.tvTime).setTextColor(ResUtils.color(R.color.theme_textColorSecondary))
                findViewById<TextView>(R.id.tvVs).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                findViewById<TextView>(R.id.tvHomeTeam).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                findViewById<TextView>(R.id.tvAwayTeam).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
            } else {
                // This uses the same odd/even rule with two other colours. This branch sets no
                // text colours, so the layout's own colours stay.
                setBackgroundColor(if (holder.adapterPosition % 2 > 0) ResUtils.color(R.color.betting_color99333333) else ResUtils.color(R.color.betting_color99141414))
            }
            findViewById<TextView>(R.id.tvTime).text = item.match_datetime.toSlashDate()
            findViewById<TextView>(R.id.tvHomeTeam).text = item.home_team_name
            findViewById<TextView>(R.id.tvAwayTeam).text = item.away_team_name
            // The lambda captures this bind's item, so a click reports the item the row currently
            // shows. A null onItemClick makes the click do nothing.
            clickWithTrigger {
                onItemClick?.invoke(item)
            }
        }
    }

    /**
     * Holds only the row view; the text views are looked up by id on every bind.
     */
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
