/*
 * Binds a ReverseMatch into a RecyclerView row for a MultiType adapter, showing the league, both
 * team logos and names, the match date and a live bet deadline countdown. onBindViewHolder
 * delegates to bindItem, which wires the debounced click to the listener and hands item.countDown
 * to the holder. The holder keeps one coroutine job per row, and each countDownMatchTime call
 * cancels the previous job first, so a recycled row ticks only for its latest item.
 */
package com.selreria.betting.feature.reverse.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.common.cache.ImageLoader
import com.selreria.common.extensions.formatDuration
import com.selreria.common.extensions.toSlashDate
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseMainItemView :
    ItemViewDelegate<ReverseMatch, ReverseMainItemView.ViewHolder>() {

    /**
     * This is read when the row is clicked rather than when it is bound, so a listener set through
     * setOnItemClick after binding still receives clicks.
     */
    private var onItemClick: ((ReverseMatch) -> Unit)? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(context,parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ReverseMatch) {
        bindItem(holder,item)
    }

    fun bindItem(holder: ViewHolder,item: ReverseMatch){
        // 点击防抖
        holder.itemView.clickWithTrigger {
            onItemClick?.invoke(item)
        }

        with(holder.itemView) {
            // 赛事名称
            findViewById<TextView>(R.id.tvLeagueName).text = item.league_name
            ImageLoader.loadCircleUri(ImageLoader.buildUri(item.home_team_icon, true), findViewById<ImageView>(R.id.ivHostLogo), R.drawable.betting_ic_default_logo1)
            ImageLoader.loadCircleUri(ImageLoader.buildUri(item.away_team_icon, true), findViewById<ImageView>(R.id.ivGuestLogo), R.drawable.betting_ic_default_logo1)
            // 设置球队信息
            findViewById<TextView>(R.id.tvHostName).text = ResUtils.string(R.string.betting_host_team,item.home_team_name)
            findViewById<TextView>(R.id.tvGuestName).text = item.away_team_name
            // 设置VS信息和时间
            findViewById<TextView>(R.id.tvVsInfo).text = "VS ${item.match_datetime.toSlashDate()}"
            // The count must be stored before countDownMatchTime starts, because the loop reads
            // mCountDown afresh on every tick.
            holder.mCountDown = item.countDown
            holder.countDownMatchTime()
        }
    }

    fun setOnItemClick(listener: (ReverseMatch) -> Unit) {
        onItemClick = listener
    }

    fun inflateViewHolder(context: Context,parent: ViewGroup): ViewHolder{
        val view = LayoutInflater.from(context)
            .inflate(R.layout.betting_item_reverse_main, parent, false)
        return ViewHolder(view)
    }
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var  job:Job? = null
        /**
         * This is the remaining count, lowered by one on each one-second tick while it is
         * positive. A value of 0 shows the closed text, and a negative value ends the loop.
         */
        var mCountDown:Long = 0L
        /**
         * This stops the ticking but leaves the last deadline text on screen.
         */
        fun cancelJob(){
            job?.cancel()
        }
        fun countDownMatchTime() {
            job?.cancel()
            job = GlobalScope.launch(Dispatchers.Main){
                // With a count of 3, the deadline shows 3, 2 and 1 formatted at one-second steps.
                // At 0 it shows common_bet_deadline and rewrites it each second until the job is
                // cancelled.
                while (true) {
                    // Only a count that is already negative on entry reaches this break, because
                    // decrementing stops at 0.
                    if (mCountDown < 0L) {
                        break
                    }
                    if (mCountDown > 0L) {
                        withContext(Dispatchers.Main) {
                            itemView.findViewById<TextView>(R.id.tvDeadline).text =
                                ResUtils. string(
                                    R.string.common_bet_deadline_colon,
                                    mCountDown.formatDuration()
                                )
                        }
                        mCountDown--
                    } else  {
                        withContext(Dispatchers.Main) {
                            itemView.findViewById<TextView>(R.id.tvDeadline).text =
                                ResUtils.string(R.string.common_bet_deadline)
                        }
                    }
                    delay(1000L)
                }
            }
        }
    }

}
