/*
 * Binds each AwardHistoryBean into a row of a MultiType list: onCreateViewHolder inflates the row,
 * applies the white style and stores the context, which onBindViewHolder later needs for the
 * nested list's layout manager, so binding relies on creation having run first. On bind, the game
 * type comes from the item or falls back to the constructor value and picks the layout. A Baccarat
 * type shows the card widget. Any other type builds a horizontal RecyclerView of the last draw's
 * numbers, with a new adapter and decoration on every bind. Row taps, including taps on the inner
 * list, reach the callback.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.R
import com.selreria.game.bean.AwardHistoryBean
import com.selreria.game.ui.widget.game_results.BaiJiaLeGameResult
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *   desc：Award history item
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class AwardHistoryItemView(
    private var mGameType: String,
    private val highlightWhite: Boolean,
    mOnItemClickListener: (AwardHistoryBean, Int) -> Unit) : ItemViewDelegate<AwardHistoryBean, AwardHistoryItemView.ViewHolder>() {
    /**
     * Context
     */
    private lateinit var context: Context
    /**
     * Called with the item and holder.adapterPosition, which RecyclerView reports as NO_POSITION
     * (-1) when the holder is no longer bound to a position.
     */
    private val onItemClickListener = mOnItemClickListener

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // Initialize data
        this.context = context
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.game_item_award_history, parent, false)

        // White text for the highlighted style
        if (highlightWhite) {
            // This is applied at creation rather than on bind because highlightWhite is fixed for
            // the delegate, so every created row gets the same color.
            view.findViewById<TextView>(R.id.tvPrizeTitle).setTextColor(Color.WHITE)
            view.findViewById<TextView>(R.id.tvTips).setTextColor(Color.WHITE)
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AwardHistoryBean) {
        // The item's own type wins, and an empty one falls back. For example, an item with "" and
        // a constructor value "x" is drawn as "x".
        val gameType = if (item.game_type.isEmpty()) mGameType else item.game_type
        // The arrow is shown only when no game type was given
        val isNotLuckyBet = mGameType.isBlank()
        holder.itemView.findViewById<ImageView>(R.id.ivArrow).visibility = if (isNotLuckyBet) View.VISIBLE else View.INVISIBLE
        // Item click event
        holder.itemView.clickWithTrigger { onItemClickListener(item, holder.adapterPosition) }
        // The game_name_number format string receives the game's display name and its draw number
        // as its two arguments.
        holder.itemView.findViewById<TextView>(R.id.tvPrizeTitle).text = holder.itemView.context.getString(R.string.game_name_number,
            item.game_cname, item.game_number)

        // Check if it's Baccarat
        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.BAI_JIA_LE.value()) {
            // When cards_dic is null, the Baccarat view is neither filled nor shown, and it stays
            // hidden.
            holder.itemView.findViewById<Group>(R.id.groupNormalResult).visibility = View.GONE
            // Both views are hidden before the null check, so a reused row does not keep showing
            // cards or numbers from an earlier bind.
            holder.itemView.findViewById<BaiJiaLeGameResult>(R.id.baijialeGameResult).visibility = View.GONE
            item.cards_dic?.let { cards ->
                holder.itemView.findViewById<BaiJiaLeGameResult>(R.id.baijialeGameResult).setCardValues(cards)
                holder.itemView.findViewById<BaiJiaLeGameResult>(R.id.baijialeGameResult).visibility = View.VISIBLE
            }
        } else  {
            // Rows are reused across game types, so this branch sets both visibilities back
            // explicitly.
            holder.itemView.findViewById<Group>(R.id.groupNormalResult).visibility = View.VISIBLE
            holder.itemView.findViewById<BaiJiaLeGameResult>(R.id.baijialeGameResult).visibility = View.GONE

            // Touches on the result list click the item
            holder.itemView.findViewById<RecyclerView>(R.id.rvPrizeHistory).setOnTouchListener { _, e ->
                if (e.action == MotionEvent.ACTION_UP) {
                    holder.itemView.performClick()
                }
                // Returning true consumes every touch, so the inner list never scrolls or handles
                // taps itself. Only the up event is passed on, as a click on the row.
                true
            }
            // The top bar of resultList
            val tvTips = holder.itemView.findViewById<TextView>(R.id.tvTips)
            val tipsBuilder = StringBuilder()
            // The tips are joined with "; " between entries, so ["a","b","c"] becomes "a; b; c". A
            // null list leaves the builder empty.
            item.tip?.forEachIndexed { index, s ->
                tipsBuilder.append(s)
                // Insert a semicolon
                if (index < (item.tip?.size ?: 0) - 1) {
                    tipsBuilder.append("; ")
                }
            }
            tvTips.text = tipsBuilder
            // A null or empty tip list yields blank text, which hides the bar.
            holder.itemView.findViewById<TextView>(R.id.tvTips).visibility = if (holder.itemView.findViewById<TextView>(R.id.tvTips).text.isNullOrBlank()) View.GONE else View.VISIBLE

            // Results of the last draw
            val gameList = GameBetUtils.formatNumberArray(gameType, item.cards_dic?.lastResult(gameType))
            // The text color and the dashed top follow highlightWhite. The result marker shows
            // only when the constructor was given a game type.
            val delegate = GameBetUtils.createResultItemDelegateWithFlags(
                gameType = gameType,
                itemNumber = item.game_number,
                textColorId = if (highlightWhite) R.color.theme_colorWhite else R.color.theme_textColorPrimary,
                showResultMarker = !isNotLuckyBet,
                hasDashTop = highlightWhite
            )
            // Horizontal result list
            holder.itemView.findViewById<RecyclerView>(R.id.rvPrizeHistory).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Clear decoration
            if (holder.itemView.findViewById<RecyclerView>(R.id.rvPrizeHistory).itemDecorationCount > 0) {
                repeat(holder.itemView.findViewById<RecyclerView>(R.id.rvPrizeHistory).itemDecorationCount) { i ->
                    holder.itemView.findViewById<RecyclerView>(R.id.rvPrizeHistory).removeItemDecorationAt(i)
                }
            }
            // Add game decoration
            holder.itemView.findViewById<RecyclerView>(R.id.rvPrizeHistory).addItemDecoration(GameBetUtils.createGameItemDecoration(gameType))
            // The adapter of result list
            val historyListAdapter = MultiTypeAdapter().apply {
                // The list items are registered as String, the type the draw numbers are shown as.
                register(String::class.java, delegate)
            }
            // Each bind replaces the inner adapter with a new one instead of reusing the old one.
            holder.itemView.findViewById<RecyclerView>(R.id.rvPrizeHistory).adapter = historyListAdapter
            // Set the list of results
            historyListAdapter.items = gameList?.asList() ?: emptyList()
            // A null array from formatNumberArray gives an empty list rather than an error.
            historyListAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Holds only the row view; every child is looked up by id on each bind.
     */
    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
