/*
 * Binds one match row with an alternating background by position, a time label, team names, and
 * either a score or "VS". Taps are forwarded to onClick with the bound GameMainBean. Black style
 * also sets a stream-type icon and theme text colors. The other style only picks between two dark
 * backgrounds and leaves icon and colors to the layout.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.extensions.toSlashDate
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Locale

class MatchItemViewDelegate(
    private val onClick: (GameMainBean) -> Unit,
    private val isBlackStyle: Boolean
) : ItemViewDelegate<GameMainBean, MatchItemViewDelegate.ViewHolder>() {

    private val dateFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.betting_item_match, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameMainBean) {
        val itemView = holder.itemView
        // Odd positions give a remainder of 1 and take the first color, so position 1 is white
        // while 0 and 2 are FAFAFA. A position of -1 gives -1, which also takes the second color.
        if (isBlackStyle) {
            itemView.setBackgroundColor(
                ResUtils.color(
                    if (holder.adapterPosition % 2 > 0) R.color.theme_colorWhite else R.color.betting_colorFAFAFA
                )
            )
            // video_type 2 and 3 pick their drawables; any other value passes resource 0, which
            // clears the icon.
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(
                when(item.video_type) {
                    2 -> R.drawable.betting_ic_anim
                    3 -> R.drawable.betting_ic_video
                    else -> 0
                }
            )
            itemView.findViewById<TextView>(R.id.tvTime).setTextColor(ResUtils.color(R.color.theme_textColorSecondary))
            itemView.findViewById<TextView>(R.id.tvVs).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
            itemView.findViewById<TextView>(R.id.tvHomeTeam).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
            itemView.findViewById<TextView>(R.id.tvAwayTeam).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))

        } else {
            itemView.setBackgroundColor(
                ResUtils.color(
                    if (holder.adapterPosition % 2 > 0) R.color.betting_color99333333 else R.color.betting_color99141414
                )
            )

        }

        // now_time wins when it has text; otherwise the row falls back to date passed through
        // toSlashDate.
        itemView.findViewById<TextView>(R.id.tvTime).text = if (item.now_time.isNullOrEmpty()) {
            item.date.toSlashDate()
        } else {
            item.now_time
        }
        itemView.findViewById<TextView>(R.id.tvHomeTeam).text = item.home_team_name
        itemView.findViewById<TextView>(R.id.tvAwayTeam).text = item.away_team_name
        // A running match shows the two values of score_detail.fs joined by a hyphen, so 2 and 1
        // give "2-1"; otherwise the row shows the literal "VS".
        itemView.findViewById<TextView>(R.id.tvVs).text = if (item.is_running) {
            "${item.score_detail.fs.h}-${item.score_detail.fs.a}"
        } else {
            "VS"
        }

        // The click is bound on every bind with the current item, so a recycled row reports the
        // match it now shows.
        itemView.clickWithTrigger { onClick.invoke(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
