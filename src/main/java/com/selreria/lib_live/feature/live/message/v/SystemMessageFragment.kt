/*
 * List screen for system messages: SystemMessageViewModel is the view model class, each
 * SystemMessage item is drawn by SystemMessageItemViewDelegate, and the list and refresh layout
 * are found by id in the inflated view. Both SystemMessageActivity and
 * SystemMessageSideDialogFragment host it.
 */
package com.selreria.lib_live.feature.live.message.v

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.msg.SystemMessage
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.SystemMessageItemViewDelegate
import com.selreria.lib_live.feature.live.message.vm.SystemMessageViewModel
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 系统消息
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SystemMessageFragment : BaseRefreshVMFragment<SystemMessageViewModel>() {

    override fun viewModel(): Class<SystemMessageViewModel> = SystemMessageViewModel::class.java

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_system_message

    /**
     * Both lookups go through getView(), so they return null before the view is created or after
     * it is destroyed.
     */
    override fun recyclerView(): RecyclerView? = getView()?.findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView? = getView()?.findViewById(R.id.refreshLayout)

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // Only SystemMessage is registered, so the list's items must be of that type to be
            // drawn.
            register(SystemMessage::class.java, SystemMessageItemViewDelegate())
        }
    }

    /**
     * The status view gets a transparent background so whatever lies behind it shows through.
     */
    override fun createStatusView(context: Context): StatusView {
        return NormalPagerStatusView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
