/*
 * Lists the details of one live session, chosen by a live id and a type. Both are kept in the
 * fragment's arguments and handed to the view model before the base class sets it up.
 */
package com.selreria.main.feature.space.v.fragment

import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.space.LiveRecordDetails
import com.selreria.main.feature.space.v.viewdelegate.LiveRecordDetailsViewDelegate
import com.selreria.main.feature.space.vm.LiveRecordListFragmentViewModel

class LiveRecordListFragment() : RefreshVMFragment<LiveRecordListFragmentViewModel>() {

    /**
     * The arguments live in a Bundle, so they survive the system recreating the fragment through
     * the no-argument constructor.
     */
    constructor(type: Int, liveId: String) : this() {
        arguments = bundleOf("type" to type, "arg_live_id" to liveId)
    }

    private val type get() = requireArguments().getInt("type")
    /**
     * Both getters read the arguments on every access; requireArguments and !! throw when they are
     * missing.
     */
    private val liveId get() = requireArguments().getString("arg_live_id")!!

    override fun viewModel() = LiveRecordListFragmentViewModel::class.java

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(LiveRecordDetails::class.java, LiveRecordDetailsViewDelegate())
    }

    override fun initViewModel(vm: LiveRecordListFragmentViewModel) {
        vm.init(liveId, type)
        super.initViewModel(vm)
    }
}
