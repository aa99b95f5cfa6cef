/*
 * Screen listing Guarder entries on top of BaseListVMActivity. It names MyGuarderViewModel as its
 * view model class and supplies an adapter that renders each Guarder through GuarderViewDelegate.
 * initView adds the title, turns off both refresh gestures and adds row spacing.
 */
package com.selreria.main.feature.user.guard

import android.graphics.Rect
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.Guarder
import com.selreria.main.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MyGuarderActivity:BaseListVMActivity<MyGuarderViewModel>() {
    override fun viewModel(): Class<MyGuarderViewModel> = MyGuarderViewModel::class.java

    override fun adapter(): MultiTypeAdapter {
        val adapter = MultiTypeAdapter()
        // Only Guarder is registered, so any other item type in the page data has no delegate.
        adapter.register(Guarder::class.java, GuarderViewDelegate())
        return adapter
    }

    override fun initView() {
        super.initView()
        setCustomTitle(getString(R.string.main_my_guard))
        // Both pull-to-refresh and load-more are turned off, and nothing else here triggers a
        // reload.
        getRefreshLayout()?.setEnableRefresh(false)
        getRefreshLayout()?.setEnableLoadMore(false)
        getRecycleView().addItemDecoration(object:RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the first row gets a 5dp top gap. Every row, including the first, gets a
                // 1dp bottom gap as a separator.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = SmartUtil.dp2px(5f)
                }
                outRect.bottom = SmartUtil.dp2px(1f)
            }
        })
    }

    /**
     * The tips argument is ignored, and a fixed no-guard icon and text are shown instead.
     */
    override fun onPagerEmpty(tips: String) {
        mStatusView?.showEmpty(
            emptyIcon = AppCompatResources.getDrawable(this, R.drawable.main_ic_no_guard_anchor),
            text = getString(R.string.main_no_guard_anchor)
        )
    }



}
