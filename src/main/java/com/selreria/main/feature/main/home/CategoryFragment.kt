/*
 * Shows a four-column vertical grid of live categories and game menu entries, and hosts a
 * ThirdGameFragment in the fcvThirdGame container. The list arrives through create or setItems
 * before the view exists, and onViewCreated hands it to the MultiTypeAdapter. Tapping a
 * GameMenuItemBean cell gives that bean to the hosted ThirdGameFragment as its "arg_game_menu"
 * argument, then calls its getAccount. A grid decoration adds bottom spacing to every row except
 * the last.
 */
package com.selreria.main.feature.main.home

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.feature.gamecenter.GameItemClickHandler
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.main.R
import com.selreria.main.feature.main.home.itemViewBinder.LiveCategoryItemViewDelegate
import com.selreria.thirdgame.ThirdGameFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_fragment_category.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class CategoryFragment : Fragment() {

    companion object {

        /**
         * The items are only kept in a field here and reach the grid when onViewCreated runs.
         */
        fun create(items: List<Any>): CategoryFragment {
            return CategoryFragment().apply {
                setItems(items)
            }
        }
    }

    // Each item is dispatched by its class: LiveCategory goes to LiveCategoryItemViewDelegate and
    // GameMenuItemBean to ThirdGameItemView, and an item of any other class has no registered
    // binder.
    private val categoryAdapter = MultiTypeAdapter().apply {
        register(LiveCategory::class.java, LiveCategoryItemViewDelegate())
        register(
            GameMenuItemBean::class.java,
            ThirdGameItemView(GameItemClickHandler { _, _, gameBean ->
                mThirdGameFragment?.arguments = bundleOf("arg_game_menu" to gameBean)
                // The child is read through mThirdGameFragment at click time, so a tap before
                // onViewCreated has assigned it does nothing; its arguments are replaced before
                // getAccount is called, so the child already holds the tapped bean when that call
                // runs.
                mThirdGameFragment?.getAccount()
            }, false, true))
    }
    private var mThirdGameFragment: ThirdGameFragment? = null
    private var items: List<Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.main_fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            val bottomPadding = SmartUtil.dp2px(12f)
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

                    // Any other layout manager gets no offsets; offsets are only asked for during
                    // layout, after the grid manager below has been set.
                    val layoutManager = parent.layoutManager as? GridLayoutManager ?: return

                    val position = parent.getChildAdapterPosition(view)
                    val itemCount = parent.adapter?.itemCount ?: 0
                    // diff is the number of cells in the last, partial row, and 0 means that row
                    // is full. With 10 items in 4 columns, diff is 2, the last row starts at
                    // position 8, and positions 0 to 7 get the gap. With 8 items, diff is 0, the
                    // last row counts as 4 cells, and positions 0 to 3 get it. With 0 items the
                    // bound is 0, so no item gets it.
                    val diff = itemCount % layoutManager.spanCount

                    // 仅给非最后一行的 item 底部添加间隔
                    if (position < itemCount - (if (diff == 0 && itemCount > 0) layoutManager.spanCount else diff)) {
                        outRect.bottom = bottomPadding
                    }
                }
            })

        // 使用 GridLayoutManager 的重载方法，将 orientation 设置为 VERTICAL
        val gridLayoutManager = GridLayoutManager(context, 4,  GridLayoutManager.VERTICAL, false)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = categoryAdapter
        // Only this line copies the items into the adapter, so a later setItems call does not
        // change the grid; null becomes an empty list.
        categoryAdapter.items = items ?: emptyList()
        categoryAdapter.notifyDataSetChanged()
        // The child in fcvThirdGame is reused if present, else a new one is added, and the
        // click handler uses that instance.
        mThirdGameFragment = childFragmentManager.findFragmentById(R.id.fcvThirdGame) as? ThirdGameFragment
        if (mThirdGameFragment == null) {
            mThirdGameFragment = ThirdGameFragment()
            childFragmentManager.beginTransaction().add(R.id.fcvThirdGame, mThirdGameFragment!!).commit()
        }
    }

    fun setItems(items: List<Any>) {
        this.items = items
    }

}
