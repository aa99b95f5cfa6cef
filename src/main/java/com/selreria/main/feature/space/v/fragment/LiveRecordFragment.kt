/*
 * Shows live records in a refreshable list. HeaderLiveRecord entries are drawn by
 * RecordHeaderViewDelegate and ItemLiveRecord entries by LiveRecordViewDelegate.
 */
package com.selreria.main.feature.space.v.fragment

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.space.HeaderLiveRecord
import com.selreria.common.data.entitys.space.ItemLiveRecord
import com.selreria.main.feature.space.v.viewdelegate.LiveRecordViewDelegate
import com.selreria.main.feature.space.v.viewdelegate.RecordHeaderViewDelegate
import com.selreria.main.feature.space.vm.LiveRecordViewModel

class LiveRecordFragment : RefreshVMFragment<LiveRecordViewModel>() {
    override fun viewModel() = LiveRecordViewModel::class.java

    /**
     * The delegate is chosen per item by its class, so items of any other class have no registered
     * delegate.
     */
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(HeaderLiveRecord::class.java, RecordHeaderViewDelegate())
        register(ItemLiveRecord::class.java, LiveRecordViewDelegate())
    }
}
