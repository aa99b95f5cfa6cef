/*
 * Shows one match's reverse-betting groups as tabs over a ViewPager2, under a header with the
 * league, date, team names and logos. initView first shows the loading state, then wires three
 * ReverseViewModel observers, copies the navigation arguments into the view model and builds the
 * pager adapter. onResume then asks the view model to load the match detail. The tabs observer
 * rebuilds three parallel lists (pages, titles, tags), which the adapter and TabLayoutMediator
 * read by position. showAbnormalStatus swaps the list area for a notice, and showListViews swaps
 * it back.
 */
package com.selreria.betting.feature.reverse

import com.selreria.common.extensions.toSlashDate
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.cache.ImageLoader
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.SkinTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseLiveAllFrag: BaseFragment() {

    /**
     * Pages, titles and tags are kept in lockstep: index i in each list describes the same tab, so
     * all three are cleared and filled together.
     */
    internal val mFragmentList: MutableList<Fragment> = mutableListOf()
    private var mFragmentStateAdapter: FragmentStateAdapter? = null
    private lateinit var mViewModel: ReverseViewModel
    /**
     * Tab titles read by the TabLayoutMediator callback; entries may be null.
     */
    private val mTitleArray = arrayListOf<String?>()
    /**
     * Group tags whose hash codes serve as page ids for the adapter.
     */
    private val mTagArray = arrayListOf<String>()
    private var mIsBeted = false

    override fun getLayoutId(): Int {
        return R.layout.betting_frag_reverse_live_all
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // Starts in the loading state, with only the spinner visible, until a status or tab list
        // arrives.
        showListViews(true)

        mViewModel = ViewModelProvider(this)[ReverseViewModel::class.java]
        val navController = findNavController()

        // The record button depends on whether UserLiveData holds a value at this moment; it is
        // checked once here, not observed.
        if ((UserLiveData.getInstance().value == null)) {
            requireView().findViewById<ImageView>(R.id.ivRecord).setVisibility(View.GONE)
        } else {
            requireView().findViewById<ImageView>(R.id.ivRecord).setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.ivRecord).clickWithTrigger {
                // Opens the betting record dialog for the REVERSE record type, hosted by the child
                // fragment manager.
                val dialog = BettingRecordDialogFragment.newInstance(BettingRecordTypeEnum.REVERSE.value())
                dialog.show(childFragmentManager, "")
            }
        }
        // 返回
        requireView().findViewById<ImageView>(R.id.ivHeaderBack).clickWithTrigger {
            navController.popBackStack()
        }

        // Blank messages are ignored, so an empty string does not replace the list with a notice.
        mViewModel.mErrorMsg.observe(this) { msg ->
            if (msg.isNotBlank()) {
                showAbnormalStatus(msg, R.drawable.theme_ic_no_data)
            }
        }
        // Each result both chooses the view state and refreshes the header. Status 2 shows the
        // betting_match_close text and status 3 the betting_match_sealing text, both with the
        // default sealing icon; any other status reveals the list.
        mViewModel.mReverseMatchInfos.observe(this) { result ->
            when (result.status) {
                2 -> {
                    showAbnormalStatus(ResUtils.string(R.string.betting_match_close))
                }

                3 -> {
                    showAbnormalStatus(ResUtils.string(R.string.betting_match_sealing))
                }

                else -> {
                    showListViews()
                }
            }

            // 顶部比赛信息
            requireView().findViewById<TextView>(R.id.tvTopLeague).setText("${result.match_datetime.toSlashDate()}  ${result.league_name}")
            requireView().findViewById<TextView>(R.id.tvCenterVs).setText("VS")
            // 主/客队名字
            requireView().findViewById<TextView>(R.id.tvHostName).setText(ResUtils.string(R.string.betting_host_team, result.home_team_name))
            requireView().findViewById<TextView>(R.id.tvGuestName).setText(result.away_team_name)

            // 主客队图标
            ImageLoader.loadImageWithPlaceholder(result.home_team_icon, requireView().findViewById(R.id.ivHostLogo), R.drawable.betting_ic_bet_all_host)
            ImageLoader.loadImageWithPlaceholder(result.away_team_icon, requireView().findViewById(R.id.ivGuestLogo), R.drawable.betting_ic_bet_all_guest)
        }
        mViewModel.tabs.observe(this) {
            // An empty tab list shows the no-data notice and leaves the previous pages in the
            // lists.
            if (it.isEmpty()) {
                showAbnormalStatus(ResUtils.string(R.string.theme_no_data), R.drawable.theme_ic_no_data)
            } else {
                mFragmentList.clear()
                mTitleArray.clear()
                mTagArray.clear()
                // Example: tabs with tags A and B give pages [page(A), page(B)], titles [titleA,
                // titleB] and tags [A, B]; every page shares mViewModel and uses the BLACK skin.
                for (i in 0..it.size - 1) {
                    mFragmentList.add(ReverseAllSubFragment(mViewModel, it[i].groupTag, SkinTypeEnum.BLACK.value()))
                    mTitleArray.add(it[i].title)
                    mTagArray.add(it[i].groupTag)
                }
                // The adapter reads the lists on each call, so one notify rebuilds the pager; the
                // ids from getItemId decide which existing pages are kept.
                mFragmentStateAdapter?.notifyDataSetChanged()
            }
        }

        // A missing match id becomes an empty string, which makes onResume skip loading.
        mViewModel.mRoomId = arguments?.getString("arg_live_id")
        mViewModel.mAnchorId = arguments?.getString("arg_anchor_id")
        mViewModel.mMatchId = arguments?.getString("arg_match_id") ?: ""
        initSubFragList()
    }

    /**
     * ViewModelProvider(this) returns the same ReverseViewModel instance that this fragment uses,
     * so every page shares its state.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Hands the view model to a page, a page restored by the system included (before initView).
        if (childFragment is ReverseAllSubFragment) childFragment.mViewModel = ViewModelProvider(this)[ReverseViewModel::class.java]
    }

    private fun initSubFragList() {
        mFragmentStateAdapter = object : FragmentStateAdapter(this) {
            // The count reads mFragmentList on every call, so the pager follows list changes after
            // notifyDataSetChanged.
            override fun getItemCount(): Int = mFragmentList.size

            override fun createFragment(position: Int): Fragment {
                return mFragmentList[position]
            }

            // Ids come from tag hash codes rather than positions, and containsItem checks the same
            // ids, so the adapter can tell whether a saved page still matches a tab after the
            // lists are rebuilt.
            override fun getItemId(position: Int): Long = mTagArray[position].hashCode().toLong()

            override fun containsItem(itemId: Long): Boolean = mTagArray.any { it.hashCode().toLong() == itemId }
        }
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).setAdapter(mFragmentStateAdapter)
        // Swiping is turned off, so pages change only through the tabs; the next line keeps up to
        // five pages alive on each side.
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).setUserInputEnabled(false)
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).setOffscreenPageLimit(5)
        // The tab text is looked up by position in mTitleArray, so the titles must be filled in
        // step with mFragmentList.
        TabLayoutMediator(requireView().findViewById(R.id.tabGameGroup), requireView().findViewById(R.id.vp2GameGroup)) { tab, position ->
            tab.text = mTitleArray[position]
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        // True while this fragment is resumed; onPause sets it back to false.
        mViewModel.mUiIsResume = true
        // Loading starts on every resume, but only when a match id was passed in.
        if (mViewModel.mMatchId.isNotBlank()) {
            mViewModel.autoGetReverseMatchDetail()
        }
    }

    override fun onPause() {
        super.onPause()
        mViewModel.mUiIsResume = false
    }

    /**
     * With isShowLoading true, only the spinner is shown; with false, the tabs, pager and tips are
     * shown. The sealing notice is hidden in both cases.
     */
    private fun showListViews(isShowLoading: Boolean = false) {
        requireView().findViewById<ImageView>(R.id.ivMatchSealing).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvMatchSealing).setVisibility(View.GONE)
        if (isShowLoading) {
            requireView().findViewById<ProgressBar>(R.id.tvMatchLoading).setVisibility(View.VISIBLE)
            requireView().findViewById<TabLayout>(R.id.tabGameGroup).setVisibility(View.GONE)
            requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvTips).setVisibility(View.GONE)
        } else {
            requireView().findViewById<ProgressBar>(R.id.tvMatchLoading).setVisibility(View.GONE)
            requireView().findViewById<TabLayout>(R.id.tabGameGroup).setVisibility(View.VISIBLE)
            requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvTips).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Hides the spinner and the list, then shows the notice with the rid icon. rid defaults to the
     * sealing icon; the error and no-data paths pass theme_ic_no_data.
     */
    private fun showAbnormalStatus(notice: String, rid: Int = R.drawable.betting_ic_match_sealing) {
        requireView().findViewById<ImageView>(R.id.ivMatchSealing).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvMatchSealing).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvMatchSealing).setText(notice)
        requireView().findViewById<ImageView>(R.id.ivMatchSealing).setImageResource(rid)
        requireView().findViewById<ProgressBar>(R.id.tvMatchLoading).setVisibility(View.GONE)
        requireView().findViewById<TabLayout>(R.id.tabGameGroup).setVisibility(View.GONE)
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvTips).setVisibility(View.GONE)
    }
}
