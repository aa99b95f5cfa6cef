/*
 * Sets up the backpack list for the OTHER category on top of BaseBackpackFragment. It supplies the
 * view model class, the layout and a MultiTypeAdapter that draws BackpackItemBean rows with
 * BackpackOtherViewDelegate. initView lets the superclass set up first, then hides the name label
 * and restyles the list as a white, vertical list with 5dp spacing. recyclerView() and
 * refreshLayout() look up their views through requireView() on every call, so they only work once
 * the fragment's view exists.
 */
package com.selreria.activitys.feature.backpack.v

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.R
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.type.BackpackType
import com.selreria.activitys.feature.backpack.BackpackViewModel
import com.selreria.activitys.feature.backpack.item.BackpackOtherViewDelegate
import com.selreria.common.utils.ResUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackOtherFragment: BaseBackpackFragment<BackpackViewModel>() {

    override fun viewModel() = BackpackViewModel::class.java
    override fun getLayoutId(): Int = R.layout.activitys_fragment_backpack_other

    override fun adapter(): MultiTypeAdapter
    = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java, BackpackOtherViewDelegate())
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvName).visibility = View.GONE
        refreshLayout().setBackgroundColor(ResUtils.color(R.color.theme_colorWhite))
        recyclerView().layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        // The spacing is registered only for view type 0, so rows of any other view type get no
        // offsets from this decoration.
        recyclerView().addItemDecoration(com.selreria.theme.ui.support.SCommonItemDecoration.builder()
            .forViewType(0).spacing(SmartUtil.dp2px(5f), SmartUtil.dp2px(5f), true, true).commit().build())
    }

    override fun initViewModel(vm: BackpackViewModel) {
        super.initViewModel(vm)
        // Runs after super, then tells the view model which backpack category this fragment lists,
        // using the OTHER type's value.
        vm.init(BackpackType.OTHER.value)
    }

    override fun recyclerView(): RecyclerView {
        return requireView().findViewById(R.id.recyclerView)
    }

    override fun refreshLayout(): com.selreria.theme.ui.widgets.NormRefreshView {
        return requireView().findViewById(R.id.refreshLayout)
    }
}
