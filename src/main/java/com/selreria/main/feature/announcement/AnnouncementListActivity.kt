/*
 * Shows announcements as a fixed list screen opened by its route: initView sets the title and item
 * spacing, adapter maps each Announcement to AnnouncementViewDelegate, and AnnouncementViewModel
 * supplies the rows.
 */
package com.selreria.main.feature.announcement

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.main.Announcement
import com.selreria.main.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/announcement_list_activity")
class AnnouncementListActivity : BaseListVMActivity<AnnouncementViewModel>() {

    override fun initView() {
        super.initView()
        setCustomTitle(getString(R.string.main_announcement))
        // Both gestures are off, so the user can neither pull to reload nor page for more.
        getRefreshLayout()?.setEnableRefresh(false)
        getRefreshLayout()?.setEnableLoadMore(false)
        // Adds a 5dp gap above every announcement item
        getRecycleView().addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // This applies to every item, the first one included, so the list also starts 5dp
                // below its top edge; the value is converted to pixels for the screen density.
                outRect.top = SmartUtil.dp2px(5.0f)
            }

        })
    }

    override fun adapter() = MultiTypeAdapter().apply {
        register(Announcement::class.java, AnnouncementViewDelegate())
    }

    /**
     * Tells the base activity which view model class backs the list.
     */
    override fun viewModel() = AnnouncementViewModel::class.java
}
