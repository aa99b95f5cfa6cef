/*
 * Binds one wish row: row number, return text looked up in the live config, progress as text and
 * as a guideline bar, a nested contributor list, the wish image and one action button. The
 * button's look and target depend on deletable and on whether progress is complete; taps leave
 * through the two constructor callbacks. Views are looked up again on every bind.
 */
package com.selreria.lib_live.ui.dialog.anchorwish.itemview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.data.entitys.anchorwish.WishContributor
import com.selreria.common.extensions.toFloatOrZero
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * deletable picks the button mode; userCb gets a contributor's show_id; callback gets the item
 * from both the delete and the satisfy button.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AnchorWishItemView constructor(
    private val deletable: Boolean,
    private val userCb: (String) -> Unit,
    private val callback: (AnchorWishListItem) -> Unit
) : ItemViewDelegate<AnchorWishListItem, RecyclerView.ViewHolder>() {
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: AnchorWishListItem) {
        bind(holder as ViewHolder, item)
    }

    @SuppressLint("SetTextI18n")
    fun bind(holder: ViewHolder, item: AnchorWishListItem) {
        holder.itemView.clickWithTrigger {
        }
        holder.itemView.findViewById<TextView>(R.id.tvWishTitle).apply {
            // The title number is the adapter position plus one, so the first row reads as wish 1.
            text = ResUtils.string(R.string.common_wish, holder.adapterPosition + 1)
        }

        //回报
        var returnText: String? = item.return_type
        val returnData = AppConfigHolder.liveConfig?.wish_return
        returnData?.forEach {
            if (!item.return_type.isNullOrBlank() && it.type == item.return_type) {
                returnText = it.content
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvReturnType).text =
            ResUtils.string(R.string.common_return_type, returnText)
        //达成率
        holder.itemView.findViewById<TextView>(R.id.tvProgress).text =
            "${item.schedule}/${item.number}"
        // Progress ratio from the string fields, e.g. schedule "3" and number "10" give 0.3; a
        // null or non-positive number gives 0 instead of dividing by zero.
        val percent = if ((item.number?.toFloatOrZero() ?: 0F) > 0) {
            (item.schedule?.toFloatOrZero() ?: 0F) / (item.number?.toFloatOrZero() ?: 0F)
        } else {
            0F
        }
        // A nonzero ratio under 5% is raised to 0.05 so some bar stays visible, e.g. 1/50 = 0.02
        // shows as 0.05; zero stays zero.
        holder.itemView.findViewById<Guideline>(R.id.glPercent).setGuidelinePercent(
            if (percent < 0.05F && percent > 0F) 0.05F else percent
        )
        //心愿贡献者
        holder.itemView.findViewById<RecyclerView>(R.id.rvWishContributor).adapter =
            MultiTypeAdapter().also { adapter ->
                adapter.register(WishContributor::class.java, WishContributorItemView(userCb))
                item.user?.let {
                    adapter.items = it
                    adapter.notifyDataSetChanged()
                }
            }
        ImageLoader.loadWithPlaceholderAndRadius(
            item.img,
            holder.itemView.findViewById(R.id.ivWishHead),
            R.drawable.betting_ic_default_logo1
        )
        //是否可删除
        if (deletable) {
            holder.itemView.findViewById<TextView>(R.id.tvWishButton).apply {
                text = ResUtils.string(R.string.common_delete)
                setTextColor(Color.parseColor("#999999"))
                setBackgroundResource(R.drawable.theme_shape_wish_delete_bg)
            }
            holder.itemView.findViewById<TextView>(R.id.tvWishButton).clickWithTrigger {
                callback.invoke(item)
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvWishButton).setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<TextView>(R.id.tvWishButton).setBackgroundResource(R.drawable.theme_shape_wish_btn_bg)
            // Exact equality, so only schedule equal to number counts as achieved, e.g. 10/10;
            // 12/10 gives 1.2 and takes the satisfy branch.
            if (percent == 1F) {
                //达成
                holder.itemView.findViewById<TextView>(R.id.tvWishButton)?.apply {
                    text = ResUtils.string(R.string.common_achieved)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
                holder.itemView.findViewById<TextView>(R.id.tvWishButton).clickWithTrigger {

                }
            } else {
                // Not complete: shows the satisfy label with a trailing arrow and sends the item
                // to callback on tap.
                holder.itemView.findViewById<TextView>(R.id.tvWishButton)?.apply {
                    text = ResUtils.string(R.string.common_to_satisfy)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.common_ic_text_arrow,
                        0
                    )
                }
                holder.itemView.findViewById<TextView>(R.id.tvWishButton).clickWithTrigger {
                    callback.invoke(item)
                }
            }
        }
    }

    fun inflateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_anchor_wish, parent, false)
        return ViewHolder(itemView)
    }
}
