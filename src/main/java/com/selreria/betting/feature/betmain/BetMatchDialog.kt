/*
 * Shows one match's betting options in a side sheet. It reads the match ids from its arguments and
 * hands them to a BetAllViewModel. It then observes the view model's error message, match info and
 * tab list, and builds a ViewPager2 of BetAllSubFragment pages, one per group tag, with a
 * TabLayout on top. newInstance stores the fragment manager, both callbacks and the previous
 * dialog in plain fields, not in the arguments bundle. Dismissing re-shows that previous dialog
 * and runs dialogCallback, unless dismissDialog(true) closed the sheet.
 */
package com.selreria.betting.feature.betmain

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.bean.ui.BetMatchParamBean
import com.selreria.betting.enums.SportType
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.extensions.toSlashDate
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_dialog_bet_match.*

class BetMatchDialog : BaseSideSheetDialog() {
    // Dialog hidden behind this sheet; the back button, cancel and onDismiss all show it again.
    private var lastDialog: Dialog? = null
    private var mFragmentStateAdapter: FragmentStateAdapter? = null
    private val mFragmentList = mutableListOf<Fragment>()
    // Receives every MatchAllBean the view model emits, whatever its status.
    private var callback: ((MatchAllBean) -> Unit)? = null
    // Run from onDismiss only when mIsBeted is false.
    private var dialogCallback: (() -> Unit)? = null
    // mTitleArray and mTagArray run parallel to mFragmentList by page position, so all three must
    // keep the same size and order.
    private val mTitleArray = ArrayList<String?>()
    private val mTagArray = ArrayList<String>()
    // Set by dismissDialog just before dismiss, then read and reset to false in onDismiss.
    private var mIsBeted = false
    // Half the device screen height, taken from the system display metrics rather than this
    // window.
    override val portraitHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.5F).toInt()

    private fun initSubFragList() {
        mFragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragmentList.size
            }

            // Returns the prebuilt fragment for the position, so the page list must be filled
            // before the adapter asks for it.
            override fun createFragment(position: Int): Fragment {
                return mFragmentList[position]
            }

            // Ids come from the group tag's hash, so a tag that survives a tab reload keeps its
            // id. On notifyDataSetChanged the adapter can then keep that page while containsItem
            // drops tags that are gone.
            override fun getItemId(position: Int): Long {
                return mTagArray[position].hashCode().toLong()
            }

            override fun containsItem(itemId: Long): Boolean {
                return mTagArray.any { it.hashCode().toLong() == itemId }
            }
        }
        vp2GameGroup.adapter = mFragmentStateAdapter
        // Swiping is off, so pages change only through the tabs.
        vp2GameGroup.isUserInputEnabled = false
        vp2GameGroup.offscreenPageLimit = 5
        // The tab text is read from mTitleArray by position, so titles must be added before the
        // adapter is notified.
        TabLayoutMediator(
            tabGameGroup, vp2GameGroup
        ) { tab, position ->
            tab.text = mTitleArray[position]
        }.attach()
    }


    private fun refreshInfos() {
    }


    override fun layoutId(): Int {
        return R.layout.betting_dialog_bet_match
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing bundle or missing fields fall back to empty strings.
        val bean = arguments?.getParcelable<BetMatchParamBean>("ARG_PARCELABLE")
        val liveId = bean?.liveId ?: ""
        val anchorId = bean?.anchorId ?: ""
        val matchType = bean?.matchType ?: ""
        val matchId = bean?.matchId ?: ""

        val viewModel = ViewModelProvider(this)[BetAllViewModel::class.java]
        // Starts in the loading state until match info or tabs arrive.
        showListViews(true)
        if (AppConfigHolder.isSpecialUser()) {
            ivRecord.isVisible = false
        } else {
            ivRecord.isVisible = true
            ivRecord.clickWithTrigger {
                val fragment =
                    BettingRecordDialogFragment.newInstance(BettingRecordTypeEnum.SPORT.value())
                fragment.show(childFragmentManager, "")
            }
        }

        ivHeaderBack.clickWithTrigger {
            dialog?.dismiss()
            lastDialog?.show()
        }
        dialog?.setOnCancelListener {
            lastDialog?.show()
        }
        viewModel.mMatchType = matchType
        // Null or blank messages leave the current view unchanged.
        viewModel.mErrorMsg.observe(this) {
            if (!it.isNullOrBlank()) {
                showAbnormalStatus(notice = it, rid = R.drawable.theme_ic_no_data)
            }
        }
        // The callback runs before the status check, so callers also get closed and sealed
        // matches.
        viewModel.mMatchInfos.observe(this) {
            callback?.invoke(it)
            when (it.status) {
                // 关闭状态
                2 -> showAbnormalStatus(notice = ResUtils.string(R.string.betting_match_close))
                // 封盘状态
                3 -> showAbnormalStatus(notice = ResUtils.string(R.string.betting_match_sealing))
                else -> {
                    // 内容展示
                    showListViews()
                    // Esports hides only the tab row; the pages stay visible.
                    if (it.sport_type == SportType.ESPORTS.getValue()) {
                        tabGameGroup.isVisible = false
                    } else {
                        tabGameGroup.isVisible = true
                    }
                }
            }

            // A running match shows the current time and the score as home-away, e.g. h=2 and a=1
            // gives "2-1".
            if (it.is_running) {
                tvTopLeague.text = " ${it.now_time} ${it.league_name}"
                tvCenterVs.text = "${it.score_detail.fs.h}-${it.score_detail.fs.a}"
            } else {
                val showTime = it.date.toSlashDate()
                tvTopLeague.text = "$showTime  ${it.league_name}"
                tvCenterVs.text = "VS"
            }
            tvHostName.text = ResUtils.string(R.string.betting_host_team,it.home_team_name)
            tvGuestName.text = it.away_team_name
            ImageLoader.loadCircleUri(ImageLoader.buildUri(it.home_team_icon, true), ivHostLogo, R.drawable.betting_ic_bet_all_host)
            ImageLoader.loadCircleUri(ImageLoader.buildUri(it.away_team_icon, true), ivGuestLogo, R.drawable.betting_ic_bet_all_guest)
            viewModel.mSportType = it.sport_type

        }
        viewModel.tabs.observe(this) {
            // An empty list shows the no-data state and leaves the existing pages in place.
            if (it.isEmpty()) {
                showAbnormalStatus(notice = ResUtils.string(R.string.theme_no_data), rid = R.drawable.theme_ic_no_data)
            } else {
                mFragmentList.clear()
                mTitleArray.clear()
                mTagArray.clear()
                // Rebuilds the three parallel lists from scratch; each page shares this view model
                // and gets its own group tag.
                for (i in 0..it.size - 1) {
                    mFragmentList.add(
                        BetAllSubFragment(viewModel, it[i].groupTag, "1", this, lastDialog)
                    )
                    mTitleArray.add(it[i].title)
                    mTagArray.add(it[i].groupTag)
                }
                mFragmentStateAdapter?.notifyDataSetChanged()
            }
        }
        // The ids are set on the view model before either fetch call below is made.
        viewModel.mRoomId = liveId
        viewModel.mAnchorId = anchorId
        viewModel.mMatchId = matchId
        viewModel.getMatchDetail()
        viewModel.autoGetMatchDetail()
        // Runs after the observers are registered.
        initSubFragList()
        refreshInfos()
    }

    /**
     * 显示全部内容，例如正常的投注选项和信息标题
     */
    private fun showListViews(isLoading: Boolean = false) {
        ivMatchSealing.isVisible = false
        tvMatchSealing.isVisible = false
        if (isLoading) {
            tvMatchLoading.isVisible = true
            tabGameGroup.isVisible = false
            vp2GameGroup.isVisible = false
        } else {
            tvMatchLoading.isVisible = false
            tabGameGroup.isVisible = true
            vp2GameGroup.isVisible = true
        }
    }

    // Hides the loading text, tabs and pages, and shows the notice with its image; the sealing
    // image is the default.
    private fun showAbnormalStatus(notice: String, rid: Int = R.drawable.betting_ic_match_sealing) {
        ivMatchSealing.isVisible = true
        tvMatchSealing.isVisible = true
        tvMatchSealing.text = notice
        ivMatchSealing.setImageResource(rid)
        tvMatchLoading.isVisible = false
        tabGameGroup.isVisible = false
        vp2GameGroup.isVisible = false
    }

    // This runs however the sheet closes, so the previous dialog is shown again and the flag is
    // cleared for the next dismissal.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        lastDialog?.show()
        if (!mIsBeted) {
            dialogCallback?.invoke()
        }
        mIsBeted = false
    }

    // Passing true skips dialogCallback for this one dismissal.
    fun dismissDialog(isBeted: Boolean) {
        mIsBeted = isBeted
        dismiss()
    }
    fun showDialog() {
        // Does nothing unless a fragment manager was given through newInstance.
        mFragmentManager?.let { showDialog(it, tag) }
    }

    companion object {

        fun newInstance(
            manager: FragmentManager,
            anchorId: String,
            liveId: String,
            matchType: String,
            matchId: String = "",
            dialog: Dialog? = null,
            callback: ((MatchAllBean) -> Unit)? = null,
            dialogCallback: (() -> Unit)? = null
        ): BetMatchDialog {
            val fragment = BetMatchDialog()
            fragment.mFragmentManager = manager
            fragment.callback = callback
            fragment.dialogCallback = dialogCallback
            fragment.lastDialog = dialog
            val bundle = Bundle()
            bundle.putParcelable("ARG_PARCELABLE", BetMatchParamBean(liveId, anchorId, matchType, matchId))
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun startBoth() {
        // Clears the background dim so the content underneath stays undimmed.
        dialog?.window?.setDimAmount(0f)
    }
}
