/*
 * Shows emoji images in a RecyclerView, with each cell sized and padded from the constructor
 * values and data defaulting to EmojiManager.emojiList. Each item's level is used as a drawable
 * resource id, and taps are forwarded to whatever listener setOnItemClickListener stored.
 */
package com.selreria.cssdk.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.cssdk.R
import com.selreria.cssdk.util.EmojiManager
import com.selreria.cssdk.message.UserInfo

class EmojiAdapter(
    private val imageViewSize: Float,
    private val imageViewPadding: Float
) : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {

    var mListener: OnEmojiClickListener? = null

    var data: List<UserInfo> = EmojiManager.emojiList

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // A null level leaves the ImageView unchanged, so a recycled holder can keep the previous
        // item's image.
        item.level?.let { level->
            holder.itemView.findViewById<ImageView>(R.id.ivEmoji)
                .setImageResource(level)
        }

        // Set on every bind so a tap reports the item now at this position; with no listener set,
        // taps do nothing.
        holder.itemView.setOnClickListener {
            mListener?.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.emoji, parent, false)

        (view as? ImageView)?.let {
            // Applies only when the inflated root is an ImageView; sizes are in pixels and
            // truncated, so 48.7f becomes 48.
            val params = it.layoutParams
            params?.width = imageViewSize.toInt()

            params?.height = imageViewSize.toInt()
            it.setPadding(
                imageViewPadding.toInt(),
                imageViewPadding.toInt(),
                imageViewPadding.toInt(),
                imageViewPadding.toInt()
            )
            // Reassigning the params requests a new layout, which changing their fields in place
            // does not.
            it.layoutParams = params
        }

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(listener: OnEmojiClickListener) {
        this.mListener = listener
    }

    // 定义点击回调接口
    interface OnEmojiClickListener {
        fun onItemClick(userInfo: UserInfo)
    }
}
