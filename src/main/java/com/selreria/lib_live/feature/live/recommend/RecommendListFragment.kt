/*
 * Shows a paged, refreshable list of recommended live rooms inside the recommend dialog. The
 * arguments live in the bundle and reach RecommendListViewModel in initViewModel, which loads the
 * pages. The MultiTypeAdapter draws each item through RecommendLiveItemViewDelegate. Tapping an
 * item finishes the current activity and opens the live player with the loaded items and the view
 * model's page. An empty list and a failed load both show the same no-recommendation picture and
 * text.
 */
package com.selreria.lib_live.feature.live.recommend

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.RecommendPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RecommendListFragment() : RefreshVMFragment<RecommendListViewModel>() {
    /**
     * This is not in the arguments bundle. When the system rebuilds the fragment through the
     * no-arg constructor, it stays null.
     */
    private var dialogFragment: DialogFragment? = null

    constructor(liveId: String?, liveType: Int?, relation: Relation? = null, dialogFragment: DialogFragment) : this() {
        this.dialogFragment = dialogFragment
        arguments = bundleOf("arg_live_id" to liveId, "arg_live_type" to liveType, "arg_relation" to relation)
    }

    private val liveId: String? get() = arguments?.getString("arg_live_id")
    private val liveType: Int? get() = arguments?.get("arg_live_type") as Int?
    private val relation: Relation? get() = arguments?.getParcelable("arg_relation")

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        // On a tap, filterIsInstance keeps only the LiveItem entries of the current list. They go
        // to the player together with the value the delegate passes and the category parameters.
        register(RecommendLiveItemViewDelegate {
            // If the list is null, the let block is skipped: the activity stays open and no player
            // is opened.
            mViewModel.items.value?.filterIsInstance<LiveItem?>()?.toTypedArray()?.let { items ->
                activity?.finish()
                RouteNavigator.openLivePlayer(
                    items as Array<LiveItem>,it,
                    LiveListCategoryParams(
                        category_id = LiveCategoryIdEnums.RECOMMEND_IN_LIVE_ROOM.value(),
                        nextPage = mViewModel.page
                    )
                )
            }

        })
    }

    override fun autoLoadMore(): Boolean = true

    override fun createStatusView(context: Context): StatusView  =
        RecommendPagerStatusView(context)

    override fun initViewModel(vm: RecommendListViewModel) {
        super.initViewModel(vm)
        // Passes the arguments to the view model so it knows which room to exclude.
        vm.init(liveId,liveType, relation)
    }


    override fun getLayoutId(): Int = R.layout.lib_live_fragment_recommend_list

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // getItemOffsets runs for every item, the last one included, so each row gets an 8dp gap
        // below it.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            object :RecyclerView.ItemDecoration(){
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = SmartUtil.dp2px(8f)
                }
            }
        )
        // Tapping the close space dismisses the whole dialog, not just this list fragment: the one
        // passed in here or, once restored by the system, the dialog holding this list.
        this.view?.findViewById<View>(R.id.viewCloseSpace)?.clickWithTrigger {
            (dialogFragment ?: parentFragment as? DialogFragment)?.dismiss()
        }
    }

    /**
     * The tips argument is ignored, and a fixed picture and string are shown instead.
     */
    override fun onPagerEmpty(tips: CharSequence) {
        super.onPagerEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_recommend),
            ResUtils.string(R.string.theme_no_data)
        )
    }

    override fun onPagerError(e: Exception) {
        // An error also goes through onPagerEmpty, so a failed load looks the same as an empty
        // list and e is never shown.
        super.onPagerEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_recommend),
            ResUtils.string(R.string.theme_no_data)
        )
    }




    override fun viewModel(): Class<RecommendListViewModel> = RecommendListViewModel::class.java

    /**
     * The view is looked up on every call through requireView. Calling this before the view is
     * created, or after it is destroyed, throws IllegalStateException.
     */
    override fun refreshLayout(): NormRefreshView = requireView().findViewById(R.id.refreshLayout)

    override fun recyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)


}
