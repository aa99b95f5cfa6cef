/*
 * Shows the gift section of the backpack as a three-column grid on top of BaseBackpackFragment,
 * which is given this fragment's layout, adapter, refresh view, list view and view model type.
 * initViewModel points BackpackViewModel at the GIFT backpack type after the base setup runs.
 * initView, also after the base setup, sets the page title, the grid and the spacing.
 */
package com.selreria.activitys.feature.backpack.v

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.R
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.type.BackpackType
import com.selreria.activitys.feature.backpack.BackpackViewModel
import com.selreria.activitys.feature.backpack.item.BackpackGiftViewDelegate
import com.selreria.theme.ui.support.SCommonItemDecoration
import com.selreria.theme.ui.widgets.NormRefreshView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackGiftFragment : BaseBackpackFragment<BackpackViewModel>() {
    override fun getLayoutId(): Int = R.layout.activitys_fragment_backpack_other

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        // Gift rows are registered without a click callback, so this list reports no taps to the
        // fragment.
        register(BackpackItemBean::class.java,BackpackGiftViewDelegate())
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.activitys_gift)
        recyclerView().layoutManager = GridLayoutManager(context, 3)
        // The decoration targets view type 0, which is the index of the single type registered in
        // the adapter, and uses spacing values of 45dp and 10dp converted to pixels.
        recyclerView().addItemDecoration(SCommonItemDecoration.builder().forViewType(0).spacing(SmartUtil.dp2px(45f), SmartUtil.dp2px(10f), false, false).commit().build())
    }

    override fun initViewModel(vm: BackpackViewModel) {
        super.initViewModel(vm)
        vm.init(BackpackType.GIFT.value)
    }

    /**
     * Both lookups go through requireView, so they throw if called before the fragment's view
     * exists or after it is destroyed.
     */
    override fun refreshLayout() = requireView().findViewById<NormRefreshView>(R.id.refreshLayout)

    override fun recyclerView() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun viewModel(): Class<BackpackViewModel> = BackpackViewModel::class.java
}
