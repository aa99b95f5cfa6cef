/*
 * Binds one league row in a multitype RecyclerView list. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder fills the logo, name and expand checkbox from the bean. It also
 * wires a row click that reports the bean and its adapter position to the optional callback. The
 * bottom divider is hidden when the league is expanded or the row is last in adapterItems, so that
 * list must be current when a row is bound.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.common.cache.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_item_bet_league.view.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class LeagueItemView(private val listener: IndexedCallback<LeagueItemBean>?=null) :
    ItemViewDelegate<LeagueItemBean, LeagueItemView.ViewHolder>() {

    private var context: Context? = null

    override fun onBindViewHolder(holder: ViewHolder, item: LeagueItemBean) {


        // The position is read when the click fires rather than at bind time, so it reflects moves
        // made after binding; for a row already removed it is RecyclerView.NO_POSITION (-1).
        holder.itemView.clickWithTrigger {
            listener?.onItem(item,holder.adapterPosition)
        }
        ImageLoader.loadCircleUri(ImageLoader.buildUri(item.icon_uri, true), holder.itemView.ivLeagueLogo, R.drawable.betting_ic_default_logo1)
        holder.itemView.tvLeagueName.text=item.name
        holder.itemView.cbLeagueExpand.isChecked = item.isExpand
        // With five items, the row at position 4 hides its divider, and so does any expanded row;
        // both branches set visibility so a recycled holder never keeps the previous row's state.
        if(item.isExpand||holder.adapterPosition==adapterItems.size-1){
            holder.itemView.vLeagueBottomBorder.visibility = View.GONE

        }else{
            holder.itemView.vLeagueBottomBorder.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val root = LayoutInflater.from(context).inflate(R.layout.betting_item_bet_league, parent, false)
        return ViewHolder(root)
    }

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
