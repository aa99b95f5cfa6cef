package com.selreria.main.feature.space.v.fragment

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.space.LiveRecordDetails
import com.selreria.main.feature.space.v.viewdelegate.LiveRecordDetailsViewDelegate
import com.selreria.main.feature.space.vm.LiveRecordListFragmentViewModel

class LiveRecordListFragment(private val type: Int, private val liveId: String) : RefreshVMFragment<LiveRecordListFragmentViewModel>() {

    override fun viewModel() = LiveRecordListFragmentViewModel::class.java

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LiveRecordDetails::class.java, LiveRecordDetailsViewDelegate())
    }

    override fun initViewModel(vm: LiveRecordListFragmentViewModel) {
        // init runs before the base setup, so liveId and type are already set when
        // super.initViewModel uses the view model.
        vm.init(liveId, type)
        super.initViewModel(vm)
    }
}
