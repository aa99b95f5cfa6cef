/*
 * Container for one bet group: inflates a layout with a title and a RecyclerView, then passes the
 * layout manager, adapter and item decorations straight through to that RecyclerView. Callers
 * configure the list as if this view were the list itself.
 */
package com.selreria.game.ui.widget.bet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selreria.game.R

/**
 * One bet type on the bet screens: its title over the grid of its items.
 */
class BettingBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val titleView: TextView
    val recyclerView: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.game_widget_betting_bar, this, true)
        titleView = findViewById(R.id.tvBarTitle)
        recyclerView = findViewById(R.id.rvBarItems)
    }

    /**
     * Reads and writes go to the inner RecyclerView; this view keeps no copy.
     */
    var layoutManager: RecyclerView.LayoutManager?
        get() = recyclerView.layoutManager
        set(value) {
            recyclerView.layoutManager = value
        }

    /**
     * Same pass-through as layoutManager.
     */
    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) {
            recyclerView.adapter = value
        }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Each call adds another decoration to the inner list.
     */
    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decoration)
    }
}
