/*
 * Lists the help items of one category in a refreshable list with load-more turned off. The
 * category id travels in the fragment arguments and is read back on each access. It is handed to
 * the view model before the base setup runs. Tapping an item fetches that item's details and opens
 * them as rich text.
 */
package com.selreria.betting.feature.help.v

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.feature.help.HelpItemViewDelegate
import com.selreria.betting.feature.help.vm.HelpListViewModel
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.support.VerticalDecoration
import com.scwang.smart.refresh.layout.util.SmartUtil

class HelpListFragment() : RefreshVMFragment<HelpListViewModel>() {

    /**
     * Keeping the id in arguments rather than a field lets a fragment recreated through the
     * no-argument constructor still find it.
     */
    constructor(categoryId: String) : this() {
        arguments = bundleOf("arg_category_id" to categoryId)
    }

    /**
     * Missing arguments or a missing key give an empty category id.
     */
    private val categoryId get() = arguments?.getString("arg_category_id") ?: ""

    override fun adapter(): MultiTypeAdapter {
        val adapter = MultiTypeAdapter()
        adapter.register(HelpItemViewDelegate {
            mViewModel.getHelpDetails(it) {
                // Here it is the fetched HelpItem, which shadows the value the delegate passed in.
                RouteNavigator.openRichText(it.title, it.content)
            }
        })
        return adapter
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        refreshLayout()?.setEnableLoadMore(false)
        recyclerView()?.setBackgroundColor(ResUtils.color(R.color.theme_colorWhite))
        recyclerView()?.addItemDecoration(VerticalDecoration().apply {
            // Divider inset and height are 15 dp and 1 dp.
            margin = SmartUtil.dp2px(15f)
            dividerHeight = SmartUtil.dp2px(1f)
            color = ResUtils.color(R.color.theme_colorPartingLine)
        })
    }

    override fun initViewModel(vm: HelpListViewModel) {
        // The category is stored before the base call, so getPageData reads the right id from then
        // on.
        vm.init(categoryId)
        super.initViewModel(vm)
    }

    override fun viewModel() = HelpListViewModel::class.java

}
