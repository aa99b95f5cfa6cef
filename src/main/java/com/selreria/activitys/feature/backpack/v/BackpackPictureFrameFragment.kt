/*
 * Shows picture-frame backpack items in two grids of two columns each. Current frames go in
 * rvFrame and expired frames go in rvExpire, each with its own adapter but the same kind of
 * delegate. initViewModel starts the view model on the PICTURE_FRAME category and observes
 * listsData: the first list feeds the frame grid, and the second feeds the expired grid and its
 * title. Data is fetched on the first onResume, guarded by mIsLoad, and again on every onRetry. An
 * item tapped in either grid is passed to the view model's onChangeUseStatus.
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
import com.selreria.activitys.feature.backpack.item.BackpackPictureFrameViewDelegate
import com.selreria.common.base.BaseVMFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackPictureFrameFragment: BaseVMFragment<BackpackExpireViewModel>() {

    override fun viewModel() = BackpackExpireViewModel::class.java
    override fun getLayoutId(): Int = R.layout.activitys_fragment_backpack_frame

    /**
     * Set to true on the first onResume so later resumes do not fetch again; this class never
     * resets it, so after that only onRetry reloads.
     */
    private var mIsLoad = false
    private val mFrameAdapter: MultiTypeAdapter = MultiTypeAdapter().apply {
        // The lambda reads mViewModel only when the delegate invokes it, not while the adapter is
        // being built.
        register(BackpackItemBean::class.java,
            BackpackPictureFrameViewDelegate { item, _ -> mViewModel.onChangeUseStatus(item) }
        )
    }

    private val mExpireAdapter: MultiTypeAdapter = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java,
            BackpackPictureFrameViewDelegate { item, _ -> mViewModel.onChangeUseStatus(item) }
        )
    }

    private fun showData(data: List<Any>?, adapter: MultiTypeAdapter, vararg views: View) {
        // Null and empty lists are handled the same way: every view passed in is hidden and the
        // adapter keeps whatever items it had before.
        if (data == null || data.isEmpty()) views.forEach { it.visibility = View.GONE }
        else {
            views.forEach { it.visibility = View.VISIBLE }
            adapter.items = data
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val spanCount = 2
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            // Spacing below every item, above the first row, and between the two columns
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val verticalSpace = SmartUtil.dp2px(15f)
                val horizontalSpace = SmartUtil.dp2px(6f)
                outRect.bottom = verticalSpace
                // With spanCount 2, positions 0 and 1 make up the first row and get the 15dp top
                // offset; even positions (left column) get 6dp on the right and odd ones get 6dp
                // on the left, which leaves 12dp between the columns.
                if (position < spanCount){
                    outRect.top = verticalSpace
                }
                if (position % spanCount == 0){
                    outRect.right = horizontalSpace
                } else{
                    outRect.left = horizontalSpace
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvFrame).layoutManager = GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.rvFrame).adapter = mFrameAdapter
        // The same decoration object is added to both grids; it keeps no state between calls and
        // works only from each view's adapter position.
        requireView().findViewById<RecyclerView>(R.id.rvFrame).addItemDecoration(itemDecoration)

        requireView().findViewById<RecyclerView>(R.id.rvExpire).layoutManager = GridLayoutManager(context, spanCount)
        requireView().findViewById<RecyclerView>(R.id.rvExpire).adapter = mExpireAdapter
        requireView().findViewById<RecyclerView>(R.id.rvExpire).addItemDecoration(itemDecoration)
    }

    override fun initViewModel(vm: BackpackExpireViewModel) {
        vm.init(BackpackType.PICTURE_FRAME.value)
        vm.listsData.observe(this) {
            // getOrNull returns null instead of throwing when an index is missing, so if there are
            // fewer than two lists the affected section is simply hidden.
            val data = it.getOrNull(0)
            showData(
                data, mFrameAdapter,
                requireView().findViewById(R.id.rvFrame)
            )

            val dataExpire = it.getOrNull(1)
            showData(dataExpire, mExpireAdapter,
                requireView().findViewById(R.id.tvTitleExpire),
                requireView().findViewById(R.id.rvExpire)
            )
            // The content container is shown after every emission, even when both sections were
            // hidden.
            requireView().findViewById<LinearLayoutCompat>(R.id.llContent).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        if (!mIsLoad){
            mIsLoad = true
            mViewModel.getListData()
        }
    }

    override fun onRetry() {
        // Fetches again every time, whatever mIsLoad holds.
        mViewModel.getListData()
    }

}
