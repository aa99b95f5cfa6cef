/*
 * Shows the mount section of the backpack as two two-column grids, one for current mounts and one
 * for expired ones, both fed by BackpackExpireViewModel. initViewModel selects the MOUNT type and
 * observes listsData: its first list fills rvMount, and its second fills rvExpire and its title.
 * The content container becomes visible after the first emission. Data is requested on the first
 * onResume and again on onRetry, and tapping a mount in either grid passes that bean to
 * onChangeUseStatus.
 */
package com.selreria.activitys.feature.backpack.v

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.R
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.type.BackpackType
import com.selreria.activitys.feature.backpack.BackpackExpireViewModel
import com.selreria.activitys.feature.backpack.item.BackpackMountViewDelegate
import com.selreria.common.base.BaseVMFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 坐骑
 */
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackMountFragment : BaseVMFragment<BackpackExpireViewModel>() {
    /**
     * Guards the first onResume so that later resumes do not fetch again.
     */
    private var mIsLoad: Boolean = false
    private val mMountAdapter = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java,BackpackMountViewDelegate {bean, position ->
            mViewModel.onChangeUseStatus(bean)
        })
    }
    /**
     * This is a separate adapter with the same delegate and callback, so the two grids keep
     * independent item lists.
     */
    private val mExpireAdapter = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java,BackpackMountViewDelegate {bean, position ->
            mViewModel.onChangeUseStatus(bean)
        })
    }

    override fun getLayoutId(): Int = R.layout.activitys_fragment_backpack_mount

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val space: Int = SmartUtil.dp2px(15f)
        val horizontalSpace: Int = SmartUtil.dp2px(6f)
        val spanCount = 2
        // One decoration instance is shared by both grids and reads only the child's adapter
        // position. With spanCount 2, position 0 gets a 15dp top and a 6dp right offset, and
        // position 3 gets a 6dp left offset and no top offset, so adjacent columns sit 12dp apart.
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view) // 当前位置
                outRect.bottom = space // Item底部间隔

                if (position < spanCount) {
                    outRect.top = space // 第一行顶部间隔=间隔值，其余行无顶部间隔
                }
                if (position % spanCount == 0) // SpanCount一个循环，循环的第一个左侧无间隔
                    outRect.right = horizontalSpace
                else
                    outRect.left = horizontalSpace // 除第一列外，设置左侧间隔
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rvMount).layoutManager =
            GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.rvMount).adapter = mMountAdapter
        requireView().findViewById<RecyclerView>(R.id.rvMount).addItemDecoration(itemDecoration)

        requireView().findViewById<RecyclerView>(R.id.rvExpire).layoutManager =
            GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.rvExpire).adapter = mExpireAdapter
        requireView().findViewById<RecyclerView>(R.id.rvExpire).addItemDecoration(itemDecoration)
    }

    override fun initViewModel(vm: BackpackExpireViewModel) {
        vm.init(BackpackType.MOUNT.value)
        vm.listsData.observe(this) {
            // getOrNull keeps an outer list that is shorter or empty from throwing; a missing list
            // is treated as empty and hides its views.
            showData(it.getOrNull(0), mMountAdapter, requireView().findViewById<RecyclerView>(R.id.rvMount))
            // The expired title is passed along with its grid so both hide together when there are
            // no expired items.
            showData(it.getOrNull(1), mExpireAdapter, requireView().findViewById(R.id.tvTitleExpire), requireView().findViewById<RecyclerView>(R.id.rvExpire))
            requireView().findViewById<LinearLayoutCompat>(R.id.llContent).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        if (!mIsLoad) {
            mIsLoad = true
            mViewModel.getListData()
        }
    }

    override fun onRetry() {
        mViewModel.getListData()
    }

    private fun showData(list: List<Any>?, adapter: MultiTypeAdapter, vararg views: View) {
        // On null or empty input the adapter keeps its previous items; only the views are hidden.
        if (list.isNullOrEmpty()) {
            views.forEach {
                it.visibility = View.GONE
            }
            return
        }
        views.forEach {
            it.visibility = View.VISIBLE
        }
        adapter.items = list
        // notifyDataSetChanged rebinds every row because the whole list is swapped at once.
        adapter.notifyDataSetChanged()
    }

    override fun viewModel(): Class<BackpackExpireViewModel> = BackpackExpireViewModel::class.java
}
