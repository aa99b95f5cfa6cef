/*
 * Shows a live session's gifts in a bottom-anchored sheet: a tab bar, a paged horizontal grid with
 * a page indicator, the user's balance and a send button. onViewCreated runs initView first, which
 * sizes the grid for the orientation, builds the pager and registers the gift delegate. It then
 * runs initViewModel, which adds the tab listener, calls viewModel.init with the live id and
 * observes the view model's LiveData. Gift taps, the send button and the explanation link all go
 * to GiftListViewModel, and its LiveData drive the list, loading dialog, toasts and button style.
 * On dismiss the callback from setDialogCallback, if any, is invoked.
 */
package com.selreria.lib_live.feature.live.gift

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.google.android.material.tabs.TabLayout
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.fragment.RichTextBottomSheetDialogFragment
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.dialog.LoadingDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.youth.banner.indicator.RoundLinesIndicator
import kotlinx.android.synthetic.main.lib_live_dialog_fragment_gift_list.*
import kotlinx.coroutines.delay

/**
 * 礼物列表
 */
open class GiftListDialogFragment : BaseSideSheetDialogFragment() {
    private var mDialogCallback: (() -> Unit)? = null
    /**
     * Grid size, 4 columns by 2 rows by default. initView may change it to 8 by 1 before building
     * the layout manager, decoration and item width, so all three use the same values.
     */
    private var column=4
    private var rows =2
    private val multiTypeAdapter = MultiTypeAdapter()

    protected val viewModel: GiftListViewModel by lazy {  ViewModelProvider(this)[GiftListViewModel::class.java] }
    private val mProgressDialog by lazy { LoadingDialogFragment() }

    private fun dismissLoadingDialog() {
        mProgressDialog.dismiss()
    }

    private fun initView() {
        // The backpack tab is appended only when isSpecialUser is false. The gift observer treats
        // tab position 1 as the backpack when choosing the empty text.
        if(!AppConfigHolder.isSpecialUser()){
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lib_live_backpack)))
        }
        // Leaves the tab bar with only the listener that initViewModel adds later.
        tabLayout.clearOnTabSelectedListeners()

        // The first branch keeps the 4 by 2 grid. The second switches to a single row of 8 and
        // shrinks the list height and margins to fit it.
        OrientationHelper.runByOrientation(activity?.requestedOrientation, {

        }, {
            column = 8
            rows = 1
            recyclerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = SmartUtil.dp2px(115f)
                topMargin = SmartUtil.dp2px(10f)
            }
            llIndicator.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = SmartUtil.dp2px(10f)
            }
        })

        ivCoinIcon.let {
            ImageLoader.loadCurrencyIcon(it)
        }
        if(AppConfigHolder.isSpecialUser()){
            tvBalance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
        }else{
            tvBalance.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.lib_live_ic_arrow,0)
            tvBalance.clickWithTrigger {   RouteNavigator.openTopup(activity) }
        }
        val indicator = RoundLinesIndicator(context)
        // Normal and selected widths are equal, so only the colour marks the current page.
        indicator.indicatorConfig?.apply {
            val width = SmartUtil.dp2px(16f)
            setNormalWidth(width)
            setSelectedWidth(width)
            setHeight(SmartUtil.dp2px(3f))
            setNormalColor(ResUtils.color(R.color.theme_textColorSecondary))
            setSelectedColor(ResUtils.color(R.color.theme_colorWhite))
        }

        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item gets a 10dp bottom gap. It also gets a 3dp right gap unless (index+1)
                // is a multiple of column. With column 4, positions 3, 7 and 11 get no right gap.
                // A detached view reports -1, which gives (0 % 4) == 0, so it also gets none.
                val index = parent.getChildAdapterPosition(view)
                outRect.bottom = SmartUtil.dp2px(10f)
                 if ((index+1) % column > 0) {
                    outRect.right = SmartUtil.dp2px(3f)
                }
            }
        })
        val gridLayoutManager = PagerGridLayoutManager(rows, column, PagerGridLayoutManager.HORIZONTAL)
         // Written by onPageSelect and read by onPageSizeChanged, so the indicator keeps its
         // selected page when the page count changes.
         var currentPage=0
        gridLayoutManager.setPageListener(object : PagerGridLayoutManager.PageListener {
            override fun onPageSizeChanged(pageSize: Int) {
                // The indicator update waits until the view lifecycle is resumed, then a further
                // 100 ms. It is skipped if the view is destroyed first.
                viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                    delay(100)
                    indicator.onPageChanged(pageSize, currentPage)
                }
            }

            override fun onPageSelect(pageIndex: Int) {
                currentPage = pageIndex
                indicator.onPageSelected(pageIndex)
            }
        })
        gridLayoutManager.nextPage()
        recyclerView.layoutManager = gridLayoutManager
        val helper = PagerGridSnapHelper()
        helper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = multiTypeAdapter
        // Each cell is an equal share of the screen width. For example, 1080px / 4 = 270px, or
        // 135px when column is 8.
        val itemWidth = ScreenUtils.getScreenWidth() / column
        (multiTypeAdapter.register(Gift::class.java, GiftViewDelegate(
            itemWidth
        ) { item, _ ->
            viewModel.onClick(item)
        }))
        llIndicator.addView(indicator)
        btnGiving.setOnClickListener {
            viewModel.onBuy()
        }
        tvGiftExplain.clickWithTrigger {
            val explain = viewModel.gifExplain.value
            // When the text is not loaded yet, it is only requested here. The gifExplain observer
            // below opens the sheet once the value arrives.
            if (explain.isNullOrEmpty()) {
                viewModel.getGiftExplain()
            } else {
                RichTextBottomSheetDialogFragment.newInstance(explain)
                    .show(childFragmentManager, "")
            }
        }
    }

    private fun initViewModel() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel.onTabSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // A missing live id argument is passed as an empty string.
        viewModel.init(arguments?.getString("arg_live_id")?:"")
        viewModel.gift.observe(this) {
            // The LiveData holds one gift list per tab, selected by the current tab position. A
            // null value or an index past the end gives an empty list, which shows the empty
            // state.
            val gifts = it?.getOrNull(tabLayout.selectedTabPosition).orEmpty()
            if (gifts.isEmpty()) {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text =  if (tabLayout.selectedTabPosition ==1) {
                    ResUtils.string(R.string.lib_live_backpack_empty)
                } else {
                    ResUtils.string(R.string.theme_no_data)
                }
                // INVISIBLE rather than GONE keeps the content's space in the layout while the
                // empty text is shown.
                contentGroup.visibility = View.INVISIBLE
            } else {
                tvEmpty.visibility = View.GONE
                contentGroup.visibility = View.VISIBLE
            }
            multiTypeAdapter.items = gifts
            multiTypeAdapter.notifyDataSetChanged()
            // preselect the gift passed in the arguments, only once
            val id = arguments?.getString("arg_gift_id")?:""
            if (id.isNotBlank()) {
                gifts.forEachIndexed { index, item ->
                    if (item is Gift) {
                        if (item.id == id) {
                            arguments?.putString("arg_gift_id", "")
                            viewModel.onClick(item)
                            // The scroll runs 300 ms later, after notifyDataSetChanged has had
                            // time to lay out the new items.
                            recyclerView.postDelayed({recyclerView.smoothScrollToPosition(index)},300)
                        }
                    }
                }
            }
        }
        viewModel.gifExplain.observe(this) {
            RichTextBottomSheetDialogFragment.newInstance(it)
                .show(childFragmentManager, "")
        }
        // The balance follows the shared user LiveData. A null user or balance is passed to
        // MoneyFormat as null.
        UserLiveData.getInstance().observe(this) {
            tvBalance.text = MoneyFormat.format(it?.balance)
        }
        viewModel.overlieLoading.observe(this) {
            if (it.isShow) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        }
        viewModel.toast.observe(this) {
            showToast(it)
        }
        viewModel.toastStrId.observe(this) {
            showToast(it)
        }
        viewModel.continueGivingBtnText.observe(this) {
            // The continue style is a fixed 60dp square with no padding. The single style below
            // restores wrap-content size and 20dp by 4dp padding. Each observer fully overrides
            // the other's sizing.
            btnGiving.text = ResUtils.string(R.string.lib_live_continue_giving, it)
            btnGiving.setPadding(0, 0, 0, 0)
            btnGiving.updateLayoutParams<ViewGroup.LayoutParams> {
                width = SmartUtil.dp2px(60f)
                height = width
            }
        }
        viewModel.singleGivingBtnText.observe(this) {
            btnGiving.text = it
            val horizontal = SmartUtil.dp2px(20f)
            val vertical = SmartUtil.dp2px(4f)
            btnGiving.setPadding(horizontal, vertical, horizontal, vertical)
            btnGiving.updateLayoutParams<ViewGroup.LayoutParams> {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun showLoadingDialog() {
        // Shown in the child fragment manager, so it belongs to this dialog rather than the
        // activity.
        mProgressDialog.show(childFragmentManager, "loading")
    }

    private fun showToast(@StringRes strResId: Int) {
        Toaster.show(strResId)
    }

    private fun showToast(msg: String) {
        Toaster.show(msg)
    }

    /**
     * Stored until onDismiss. Passing null, or nothing, removes a callback set earlier.
     */
    fun setDialogCallback(mDialogCallback: (() -> Unit)? = null) {
        this.mDialogCallback = mDialogCallback
    }

    companion object {
        /**
         * An empty giftId means no gift is preselected, because the observer skips blank ids.
         */
        fun newInstance(liveId: String,giftId:String="") = GiftListDialogFragment().apply {
            arguments = Bundle().apply {
                putString("arg_live_id", liveId)
                putString("arg_gift_id", giftId)
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.lib_live_dialog_fragment_gift_list,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initViewModel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, each time the dialog is dismissed.
        mDialogCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog window exists. It gives no background dim, a bottom-in
        // animation, and full width with wrap-content height at the bottom of the screen.
        dialog?.window?.run {
            setDimAmount(0f)
            setWindowAnimations(com.selreria.theme.R.style.Theme_Base_BottomIn)
            setGravity(Gravity.BOTTOM)
            this@GiftListDialogFragment.dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
