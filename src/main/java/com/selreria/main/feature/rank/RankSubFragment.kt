/*
 * Shows one ranking list, chosen by the rank type passed in the arguments. The first three entries
 * go into three header views and the rest into a RecyclerView through a MultiTypeAdapter. Checking
 * a period button calls load, which asks the view model for that list; the view model's items
 * LiveData then fills the header and the adapter. Taps on a header view or a row ask for user
 * info, and the audienceInfo observer opens a dialog for that user. The onPager callbacks drive
 * rankStatusView and clear the list on error or empty.
 */
package com.selreria.main.feature.rank

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.RankDateTypeEnum
import com.selreria.common.data.enums.RankIsLastTypeEnum
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.widgets.RecyclerviewAtViewPager2
import com.selreria.lib_live.feature.live.room.v.AnchorInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.main.R
import com.selreria.main.feature.rank.itemViewDelegate.RankItemViewDelegate
import com.selreria.main.ui.RankUserInfoView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RankSubFragment : BaseVMFragment<RankViewModel>() {
    /**
     * Raw RankTypeEnum value read from the arguments in initView. It is passed to the row
     * delegate, to the view model's init and to bindItem, and it picks the background image.
     */
    private var type: Int? = null
    /**
     * Last period picked with the day, week or month button. It starts at DAY, so pressing
     * btnLastX first requests yesterday's list. Only those three branches of load change it.
     */
    private var mRankType: RankDateTypeEnum = RankDateTypeEnum.DAY
    private val multiTypeAdapter = MultiTypeAdapter()

    override fun getLayoutId() = R.layout.main_fragment_rank_sub

    /**
     * Every method of this status view does nothing. This fragment shows loading, empty and error
     * states through rankStatusView in the onPager overrides instead.
     */
    override fun createStatusView(context: Context): StatusView = object : StatusView {
        override fun showLoading() {}
        override fun hide() {}
        override fun showEmpty(text: CharSequence?) {}
        override fun showError(retryMsg: String?) {}
        override fun showEmpty(emptyIcon: Drawable?, text: CharSequence?) {}
        override fun showError(errorIcon: Drawable?, retryMsg: String?) {}
        override fun setRetryListener(listener: (() -> Unit)?) {}
    }

    companion object {
        fun newInstance(type: RankTypeEnum) = RankSubFragment().apply {
            // The key "arg_rank_type" must match the key that initView reads back.
            arguments = bundleOf(Pair("arg_rank_type", type.value))
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // If the fragment has no arguments, type stays null, so the background falls to the else
        // branch.
        type = arguments?.getInt("arg_rank_type")
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@RankSubFragment.context)
            setHasFixedSize(true)
        }
        // Row taps go to mViewModel.getUserInfo, the same call the header views make. Both paths
        // therefore end in the audienceInfo observer.
        multiTypeAdapter.register(
            RankItem::class.java,
            RankItemViewDelegate(type) { type, showId -> mViewModel.getUserInfo(type, showId) }
        )
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).adapter = multiTypeAdapter
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Puts a 1dp gap below every row.
                outRect.bottom = SmartUtil.dp2px(1f)
            }
        })

        // Checking any button reloads the list for the newly checked button.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkId ->
            load(checkId, true)
        }

        // Picks the background image by rank type: rich, betting, or the star image for any other
        // value, including null.
        requireView().findViewById<ImageView>(R.id.ivBg).setImageResource(when (type) {
            RankTypeEnum.RICH.value -> {
                R.drawable.main_img_rich_rank
            }
            RankTypeEnum.BETTING.value -> {
                // Only the betting layout moves the three bias views lower, to vertical biases
                // 0.735, 0.835 and 0.865. Other types keep the biases set in the layout.
                requireView().findViewById<View>(R.id.biasChampion).updateLayoutParams<ConstraintLayout.LayoutParams> {
                    verticalBias = 0.735f
                }
                requireView().findViewById<View>(R.id.biasSecondary).updateLayoutParams<ConstraintLayout.LayoutParams> {
                    verticalBias = 0.835f
                }
                requireView().findViewById<View>(R.id.biasThirdWinner).updateLayoutParams<ConstraintLayout.LayoutParams> {
                    verticalBias = 0.865f
                }
                R.drawable.main_img_betting_rank
            }
            else -> R.drawable.main_img_start_rank
        })
        this.view?.findViewById<NormalPagerStatusView>(R.id.rankStatusView)?.setRetryListener {
            // Retry reloads whatever period button is checked at the time of the tap.
            load(requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)
        }
    }

    override fun initViewModel(vm: RankViewModel) {
        vm.apply {
            // Passes type as it is now. Type is assigned only in initView, so it is null here
            // unless initView has already run.
            init(this@RankSubFragment.type)

            items.observe(this@RankSubFragment) {
                showTopRankItem(it)

                // The header takes items 0 to 2 and the adapter takes the rest. For example, 10
                // items put 7 rows, indices 3 to 9, into the adapter. With 3 items or fewer the
                // list is empty.
                if (it.size <= 3) {
                    multiTypeAdapter.items = emptyList()
                    multiTypeAdapter.notifyDataSetChanged()
                } else {
                    multiTypeAdapter.items = it.subList(3, it.size)
                    multiTypeAdapter.notifyDataSetChanged()
                }
            }

            audienceInfo.observe(this@RankSubFragment) {
                // A `to` user of type ANCHOR opens the anchor dialog with a new
                // LiveRoomInfoViewModel. Any other type, or a null `to`, opens the audience dialog
                // with its info menu hidden.
                if (it.to?.type == UserTypeEnum.ANCHOR.value()) {
                    val viewModel = LiveRoomInfoViewModel()
                    val fragment = AnchorInfoDialogFragment.newInstance(viewModel, it)
                    fragment.show(childFragmentManager, "")
                } else {
                    val fragment = AudienceInfoDialogFragment.create(relationShip = it,
                        hideInfoMenu = true)
                    fragment.show(childFragmentManager, "")
                }
            }
            // Achievement notice info is fetched only for the star ranking.
            if (type == RankTypeEnum.STAR.value) {
                getAchievementNoticeInfo()
            }
        }
    }

    /**
     * 0.load 当前 type 类型的榜单列表数据
     * 1.页面上展示
     */
    private fun load(checkId: Int, force: Boolean = false) {
        // Each of day, week and month renames btnLastX to its previous-period label, stores
        // mRankType and requests the current period. btnLastX requests the previous period for the
        // stored mRankType. For example, Week then btnLastX calls getWeekRankList with the IS_LAST
        // value and labels the button "last week". Any other id, such as -1 when no button is
        // checked, loads nothing.
        when (checkId) {
            R.id.btnDay -> {
                requireView().findViewById<RadioButton>(R.id.btnLastX).text = getString(R.string.common_yesterday)
                mRankType = RankDateTypeEnum.DAY
                mViewModel.getDayRankList()
            }
            R.id.btnWeek -> {
                requireView().findViewById<RadioButton>(R.id.btnLastX).text = getString(R.string.common_last_week)
                mRankType = RankDateTypeEnum.WEEK
                mViewModel.getWeekRankList()
            }
            R.id.btnMonth -> {
                requireView().findViewById<RadioButton>(R.id.btnLastX).text = getString(R.string.common_last_month)
                mRankType = RankDateTypeEnum.MONTH
                mViewModel.getMonthRankList()
            }
            R.id.btnLastX -> {
                when (mRankType) {
                    RankDateTypeEnum.DAY -> {
                        requireView().findViewById<RadioButton>(R.id.btnLastX).text = getString(R.string.common_yesterday)
                        mViewModel.getDayRankList(RankIsLastTypeEnum.IS_LAST.value())
                    }
                    RankDateTypeEnum.WEEK -> {
                        requireView().findViewById<RadioButton>(R.id.btnLastX).text = getString(R.string.common_last_week)
                        mViewModel.getWeekRankList(RankIsLastTypeEnum.IS_LAST.value())
                    }
                    RankDateTypeEnum.MONTH -> {
                        requireView().findViewById<RadioButton>(R.id.btnLastX).text = getString(R.string.common_last_month)
                        mViewModel.getMonthRankList(RankIsLastTypeEnum.IS_LAST.value())
                    }
                }
            }
        }
    }

    /**
     * Sets a tap handler only on the header views whose position exists in the list. Each handler
     * requests user info for the entry at that position in this list.
     */
    private fun setViewInfoResponse(list: List<RankItem>) {
        // 点击前三名时请求对应用户信息
        if (list.isNotEmpty()) {
            // clickWithTrigger is used so that repeated taps within the interval do not send
            // duplicate user-info requests.
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).clickWithTrigger {
                mViewModel.getUserInfo(list[0].type, list[0].show_id)
            }
        }
        // If the list has one item, only the champion view gets a handler.
        if (list.size > 1) {
            requireView().findViewById<RankUserInfoView>(R.id.viewSecond).clickWithTrigger {
                mViewModel.getUserInfo(list[1].type, list[1].show_id)
            }
        }
        if (list.size > 2) {
            requireView().findViewById<RankUserInfoView>(R.id.viewThird).clickWithTrigger {
                mViewModel.getUserInfo(list[2].type, list[2].show_id)
            }
        }
    }

    override fun viewModel() = RankViewModel::class.java
    /**
     * Clears the header and the list before showing the error message on rankStatusView.
     */
    override fun onPagerError(e: Exception) {
        showEmpty()
        view?.findViewById<NormalPagerStatusView>(R.id.rankStatusView)?.showError(e.message)
    }

    /**
     * Same clearing as on error, then shows the empty tips on rankStatusView.
     */
    override fun onPagerEmpty(tips: CharSequence) {
        showEmpty()
        requireView().findViewById<NormalPagerStatusView>(R.id.rankStatusView).showEmpty(tips)
    }

    override fun onPagerContent() {
        // Only hides the status view. The header and rows are filled by the items observer.
        view?.findViewById<NormalPagerStatusView>(R.id.rankStatusView)?.hide()
    }

    /**
     * Hides the three header views and empties the adapter. It does not change rankStatusView.
     */
    private fun showEmpty() {
        requireView().findViewById<RankUserInfoView>(R.id.viewChampion).visibility = View.GONE
        requireView().findViewById<RankUserInfoView>(R.id.viewSecond).visibility = View.GONE
        requireView().findViewById<RankUserInfoView>(R.id.viewThird).visibility = View.GONE
        multiTypeAdapter.items = listOf()
        multiTypeAdapter.notifyDataSetChanged()
    }

    /**
     *
     * 显示前三的items
     */
    private fun showTopRankItem(list: List<RankItem>) {
        // Tap handlers are set before the views are shown, so each visible header view already
        // requests the entry it displays.
        setViewInfoResponse(list)
        // The number of header views shown follows the list size, capped at three. For example, 2
        // items show the champion and second views and hide the third. Only the champion view gets
        // true as the third bindItem argument.
        if (list.size > 2) {
            // 全部显示
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).visibility = View.VISIBLE
            requireView().findViewById<RankUserInfoView>(R.id.viewSecond).visibility = View.VISIBLE
            requireView().findViewById<RankUserInfoView>(R.id.viewThird).visibility = View.VISIBLE
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).bindItem(list[0], type, true)
            requireView().findViewById<RankUserInfoView>(R.id.viewSecond).bindItem(list[1], type)
            requireView().findViewById<RankUserInfoView>(R.id.viewThird).bindItem(list[2], type)
        } else if (list.size > 1) {
            // 显示前两个
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).visibility = View.VISIBLE
            requireView().findViewById<RankUserInfoView>(R.id.viewSecond).visibility = View.VISIBLE
            requireView().findViewById<RankUserInfoView>(R.id.viewThird).visibility = View.GONE
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).bindItem(list[0], type, true)
            requireView().findViewById<RankUserInfoView>(R.id.viewSecond).bindItem(list[1], type)
        } else if (list.isNotEmpty()) {
            // 显示前一个
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).visibility = View.VISIBLE
            requireView().findViewById<RankUserInfoView>(R.id.viewSecond).visibility = View.GONE
            requireView().findViewById<RankUserInfoView>(R.id.viewThird).visibility = View.GONE
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).bindItem(list[0], type, true)
        } else {
            // 都不显示
            requireView().findViewById<RankUserInfoView>(R.id.viewChampion).visibility = View.GONE
            requireView().findViewById<RankUserInfoView>(R.id.viewSecond).visibility = View.GONE
            requireView().findViewById<RankUserInfoView>(R.id.viewThird).visibility = View.GONE
        }
    }

    /**
     * onResume 时重新加载
     */
    override fun onResume() {
        super.onResume()
        // Reloads the checked period on resume, but only while the parent fragment is visible. If
        // no button is checked, load does nothing.
        if (parentFragment?.isVisible == true) {
            load(requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)
        }
    }
}
