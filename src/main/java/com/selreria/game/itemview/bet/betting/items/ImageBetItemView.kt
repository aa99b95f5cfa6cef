/*
 * Draws a bet item as an image chosen from its key, optionally sized by a pixel width and height
 * passed in code. Every constructor ends in applySize, which inflates game_image_bet_item_view
 * into this frame and resizes its rootLayout. bind then sets the picture and the selected state.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class ImageBetItemView : FrameLayout, BetItemView {

    private var width: Int? = null
    private var height: Int? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applySize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applySize(context)
    }

    /**
     * The fields are assigned before applySize because it reads them. The XML constructors leave
     * both fields null, so the layout's own size stays.
     */
    constructor(context: Context, width: Int?, height: Int?) : super(context) {
        this.width = width
        this.height = height
        applySize(context)
    }

    private fun applySize(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.game_image_bet_item_view, this, true)
            .findViewById<FrameLayout>(R.id.rootLayout)
            .run {
                layoutParams = (layoutParams as FrameLayout.LayoutParams).also {
                    // Only positive sizes replace the layout value. A width of 0 or null keeps it,
                    // while 120 sets 120 pixels.
                    this@ImageBetItemView.width?.let { width ->
                        if (width > 0) {
                            it.width = width
                        }
                    }
                    this@ImageBetItemView.height?.let { height ->
                        if (height > 0) {
                            it.height = height
                        }
                    }
                }
            }
    }


    override fun bind(data: BetItemInfo) {
        // The six listed keys each map to their own mipmap image. Any other key passes 0 as the
        // resource id.
        findViewById<ImageView>(R.id.ivItem).setImageResource(
            when (data.key) {
                "dianshu_1" -> {
                    R.mipmap.game_ic_sedie_1
                }

                "dianshu_2" -> {
                    R.mipmap.game_ic_sedie_2
                }

                "dianshu_3" -> {
                    R.mipmap.game_ic_sedie_3
                }

                "dianshu_4" -> {
                    R.mipmap.game_ic_sedie_4
                }

                "dianshu_5" -> {
                    R.mipmap.game_ic_sedie_5
                }

                "dianshu_1or5" -> {
                    R.mipmap.game_ic_sedie_1or5
                }

                else -> 0
            }
        )

        // The item's flag is copied onto this frame on every bind so that a reused view does not
        // keep an earlier item's state.
        isSelected = data.isSelected
    }
}
