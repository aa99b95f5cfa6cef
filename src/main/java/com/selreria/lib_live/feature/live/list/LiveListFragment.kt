/*
 * Shows one live-stream category as a two-column grid with pull-to-refresh and automatic paging;
 * the category is a LiveCategory parcelable read from the fragment arguments. The adapter picks a
 * view delegate by item type and adds a banner delegate only for the recommend category. Tapping a
 * live item hands the loaded LiveItem list and the tapped index to the player. onResume starts the
 * first load, and the view model's isLoaded flag keeps it to one run: nearby asks for coarse
 * location and loads once a location arrives, follow loads only when a user is present, and all
 * others load at once.
 */
package com.selreria.lib_live.feature.live.list

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.jump.JumpUtil
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.live.BannerBean
import com.selreria.common.data.entitys.main.Banner as BannerData
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.widgets.RecyclerviewAtViewPager2
import com.selreria.lib_live.R
import com.selreria.lib_live.ui.LiveListItemDecoration
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.NormRefreshView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

open class LiveListFragment : BaseRefreshVMFragment<LiveListViewModel>() {

    /**
     * Set while a location permission request or its rationale dialog is open, so later onResume
     * calls don't start a second request; it is cleared when all permissions are granted or when
     * either dialog button is pressed.
     */
    private var isProcessPermission = false

    override fun adapter(): MultiTypeAdapter {
        val adapter = MultiTypeAdapter()
        // The category is read once here and captured by the item click callback below, which
        // sends its id along to the player.
        val category = arguments?.getParcelable<LiveCategory>(LIVE_CATEGORY)?.apply {
            if (id == LiveCategoryIdEnums.RECOMMEND.value()) {
                adapter.register(
                    BannerBean::class.java,
                    LiveBannerViewDelegate(this@LiveListFragment) { mViewModel.onBannerClick(it) }
                )
            }
        }
        // Items may also hold banners or banner lists, so the adapter position is not the index
        // among LiveItems. The tapped item is found again by live_id in the filtered list: items
        // [BannerBean, A, B, C] with B tapped at position 2 give list [A, B, C] and i = 1. If no
        // id matches, i keeps the adapter position, and a null items value gives an empty array.
        adapter.register(LiveItem::class.java, LiveItemViewDelegate { liveItem, position ->
            var i = position
            val list = mViewModel.items.value
                ?.mapNotNull {
                    if (it is LiveItem) it else null
                }
                ?.mapIndexed { index, item ->
                    if (liveItem.live_id == item.live_id) {
                        i = index
                    }
                    item
                }?.toTypedArray()
                ?: emptyArray()
            // The current page and coordinates go with the list so the player can keep paging the
            // same category; the coordinates are passed as strings.
            RouteNavigator.openLivePlayer(
                list, i,
                LiveListCategoryParams(
                    mViewModel.page,
                    LocationLiveData.getInstance().value?.lat().toString(),
                    LocationLiveData.getInstance().value?.lng().toString(),
                    category_id = category?.id
                )
            )
        })
        // The cast only satisfies the generic register signature, since a class object carries no
        // element type; list items in the data are drawn by BannerViewDelegate.
        @Suppress("UNCHECKED_CAST")
        adapter.register(List::class.java as Class<List<BannerData>>, BannerViewDelegate(this))
        return adapter
    }

    override fun viewModel() = LiveListViewModel::class.java

    override fun recyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView = requireView().findViewById(R.id.refreshLayout)

    /**
     * The base class does not load on start; onResume or the location observer calls load so each
     * category's preconditions are met first.
     */
    override fun autoLoad() = false

    override fun autoLoadMore() = true

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_live_list

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        val liveCategory = arguments?.getParcelable<LiveCategory>(LIVE_CATEGORY)
        // Each row has two spans. An item takes one span only when the adapter reports item id 1
        // for its position, so such items sit two per row. Any other id, or no MultiTypeAdapter,
        // makes adapter?.getItemId differ from 1L, and the item fills the whole row.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).adapter as? MultiTypeAdapter
                return if (adapter?.getItemId(position) != 1L) {
                    2
                } else {
                    1
                }
            }
        }
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).addItemDecoration(LiveListItemDecoration())

    }

    override fun initViewModel(vm: LiveListViewModel) {
        super.initViewModel(vm)
        // The category must be on the view model before any load runs, since load and isLoaded
        // checks depend on it.
        vm.mLiveCategory = arguments?.getParcelable(LIVE_CATEGORY)
        // For nearby, the first location value triggers the load; isLoaded stops later location
        // updates from reloading the list.
        if (vm.mLiveCategory?.id == LiveCategoryIdEnums.NEARBY.value()) {
            LocationLiveData.getInstance().observe(this@LiveListFragment) {
                if (!vm.isLoaded) {
                    vm.isLoaded = true
                    mViewModel.load()
                }
            }

        }
        // Banner taps reach the fragment through mBanner; each emission navigates by jump_type,
        // with content passed in both target arguments.
        vm.mBanner.observe(this) {
            JumpUtil.jumpByType(it.jump_type,"" ,it.content, it.content,childFragmentManager,activity)
        }
    }

    override fun onPagerEmpty(tips: CharSequence) {
        val id = arguments?.getParcelable<LiveCategory>(LIVE_CATEGORY)?.id
        val drawable = ResUtils.drawable(R.drawable.theme_ic_no_live)
        // The follow category gets a two-line message whose second line is a link; every other
        // category shows the plain no-live notice.
        val msg = if (id == LiveCategoryIdEnums.FOLLOW.value()) {
            val spannable = SpannableStringBuilder()
            val firstLine = SpannableString(ResUtils.string(R.string.lib_live_followed_anchor_offline))
            firstLine.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.theme_textColorSecondary)),
                0, firstLine.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // A blank line separates the grey notice from the link.
            spannable.append(firstLine).append("\n\n")
            val secondLine = SpannableString(ResUtils.string(R.string.lib_live_find_lady)).apply {
                setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorHighPrimary)),
                    0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The recommend list is fetched on tap. An empty result shows a toast.
                        // Otherwise the player opens at index 0 with page 1 and the recommend
                        // category id, so paging there continues the recommend list.
                        mViewModel.getRecommendList(
                            {
                                if (it.isEmpty()) {
                                    showToast(ResUtils.string(R.string.lib_live_not_lady_online))
                                } else {
                                    RouteNavigator.openLivePlayer(
                                        it.toTypedArray(),
                                        0,
                                        LiveListCategoryParams(
                                            1,
                                            category_id = LiveCategoryIdEnums.RECOMMEND.value(),
                                        )
                                    )
                                }
                            }
                        )
                    }
                }, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            spannable.append(secondLine)
        } else {
            ResUtils.string(R.string.theme_no_live_notice)
        }
        super.onPagerEmpty(drawable, msg)
    }

    override fun onResume() {
        super.onResume()
        val liveCategory = arguments?.getParcelable<LiveCategory>(LIVE_CATEGORY)
        // Once a load has started, resuming does nothing; until then each resume tries again, so a
        // category whose precondition failed can still load later.
        if (!mViewModel.isLoaded) {
            if (liveCategory?.id == LiveCategoryIdEnums.NEARBY.value()) {
                if (!isProcessPermission) {
                    isProcessPermission = true
                    val perms = "android.permission.ACCESS_COARSE_LOCATION"
                    XXPermissions.with(this)
                        .permission(perms)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(
                                grantedList: MutableList<String>,
                                allGranted: Boolean
                            ) {
                                // Locating starts only when every requested permission is granted;
                                // the fix then reaches the observer from initViewModel, which
                                // loads.
                                if (allGranted) {
                                    isProcessPermission = false
                                    context?.let { LocationLiveData.startLocating(it) }
                                }
                            }

                            override fun onDenied(
                                deniedList: MutableList<String>,
                                doNotAskAgain: Boolean
                            ) {
                                // The rationale dialog's confirm button opens the permission
                                // settings screen. Both buttons clear the flag, so the next resume
                                // asks again.
                                val message = ResUtils.string(R.string.lib_live_rationale_location_perms)
                                CommonDialog.newInstance(
                                    null,
                                    message,
                                    ResUtils.string(R.string.theme_cancel),
                                    ResUtils.string(R.string.common_go_open),
                                    { dialog ->
                                        dialog.dismiss()
                                        isProcessPermission = false
                                    },
                                    { dialog ->
                                        dialog.dismiss()
                                        XXPermissions.startPermissionActivity(this@LiveListFragment)
                                        isProcessPermission = false
                                    }
                                ).show(childFragmentManager, "")
                            }

                        })
                }
            } else {
                if (liveCategory?.id == LiveCategoryIdEnums.FOLLOW.value()) {
                    // Without a logged-in user, isLoaded stays false and a resume after login
                    // starts the load.
                    if (UserLiveData.getInstance().value != null) {
                        mViewModel.isLoaded = true
                        mViewModel.load()
                    }
                } else {
                    mViewModel.isLoaded = true
                    mViewModel.load()
                }
            }
        }
    }

    companion object {
        const val LIVE_CATEGORY = "LIVE_CATEGORY"


        /**
         * All lifecycle methods above read the category back from these arguments, so the fragment
         * should be created through this factory.
         */
        fun newInstance(liveCategory: LiveCategory): LiveListFragment {
            val liveListFragment = LiveListFragment()
            Bundle().apply {
                putParcelable(LIVE_CATEGORY, liveCategory)
                liveListFragment.arguments = this
            }
            return liveListFragment
        }
    }


}
