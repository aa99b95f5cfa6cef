/*
 * Shows one sport's leagues for one match type and lets the user open a league to load its
 * matches. The secondary constructor puts the sport, match type and style flag into the arguments,
 * and the getters below read them back on every access, while the click callback lives only in a
 * field. initViewModel hands the sport value and match type to the view model. Each league row
 * comes from LeagueViewDelegate, which asks the view model for that league's matches. The empty
 * and error states clear the list and then set up the status view.
 */
package com.selreria.betting.feature.live.v

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.coroutineScope
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.feature.live.viewdelegate.LeagueViewDelegate
import com.selreria.betting.feature.live.vm.LiveMatchListViewModel
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView

class LiveMatchListFragment() :
    RefreshVMFragment<LiveMatchListViewModel>() {
    // The click cannot go in the arguments: a page restored by the system gets it back from
    // LiveMatchDialogFragment, or has none and ChooseGameListFragment closes its dialog.
    internal var onMatchItemClick: (GameMainBean) -> Unit = {}

    constructor(mSportType: RoomGameEnum, mMatchType: String, chooseGameStyle: Boolean = false, onMatchItemClick: (GameMainBean) -> Unit) : this() {
        this.onMatchItemClick = onMatchItemClick
        arguments = bundleOf("arg_sport_type" to mSportType, "arg_match_type" to mMatchType, "arg_choose_game_style" to chooseGameStyle)
    }

    /**
     * Each read goes back to the arguments, so these throw if the fragment was made with the
     * no-arg constructor and never given arguments, and the `!!` fails if the match type is
     * missing.
     */
    private val mSportType get() = requireArguments().getSerializable("arg_sport_type") as RoomGameEnum
    private val mMatchType get() = requireArguments().getString("arg_match_type")!!
    private val chooseGameStyle get() = requireArguments().getBoolean("arg_choose_game_style")

    private fun showEmpty() {
        // Clearing the items keeps old leagues from staying under the empty or error view.
        mViewModel.items.value = emptyList()
    }

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // The second lambda gets a league and its row position, and the view model loads that
            // league's matches by its id and that position.
            register(LeagueItemBean::class.java, LeagueViewDelegate(onMatchItemClick,chooseGameStyle)
            {data,position ->
                mViewModel.getMatchList(data.id,position)
            })
        }
    }
    override fun createStatusView(context: Context): StatusView {
        return NormalPagerStatusView(context).apply {
            setBackgroundColor(ResUtils.color(R.color.theme_transparent))
        }
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Load-more is off, so the list changes only through a pull or auto refresh.
        refreshLayout()?.setEnableLoadMore(false)
    }

    override fun viewModel(): Class<LiveMatchListViewModel> =
        LiveMatchListViewModel::class.java

    override fun initViewModel(vm: LiveMatchListViewModel) {
        // The view model gets the sport's value and the match type before the base class's own
        // setup runs with it.
        vm.init(mSportType.value,mMatchType)
        super.initViewModel(vm)
    }

    override fun onPagerEmpty(tips: CharSequence) {
        showEmpty()
        // For football with the today match type, the empty text is filled with the football and
        // today strings. A sport or type not listed here fills its slot with an empty string.
        mStatusView?.showEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data),
            ResUtils.string(
                R.string.betting_empty_match,
                when (mSportType) {
                    RoomGameEnum.FOOTBALL -> ResUtils.string(R.string.betting_football)
                    RoomGameEnum.BASKETBALL -> ResUtils.string(R.string.betting_basketball)
                    RoomGameEnum.TENNIS -> ResUtils.string(R.string.betting_tennis)
                    RoomGameEnum.ELECTRONIC_SPORTS -> ResUtils.string(R.string.betting_esports)
                    else -> ""
                },
                when {
                    mMatchType == MatchTypeEnum.ROLLING.value() -> getString(R.string.betting_mt_rolling)
                    mMatchType == MatchTypeEnum.TODAY.value() -> getString(R.string.betting_mt_today)
                    mMatchType == MatchTypeEnum.EARLY.value() -> getString(R.string.betting_mt_early)
                    else -> ""
                }
            )
        )
    }

    override fun onPagerError(e: java.lang.Exception) {
        super.onPagerError(e)
        // The base handling runs first, and then the list is cleared.
        showEmpty()
        // These error codes get no retry action on the page
        if (e is ErrorCodeException && (e.code == "9030" || e.code == "9029")) {
            (mStatusView as? NormalPagerStatusView)?.hideRetryButton()
        } else {
            (mStatusView as? NormalPagerStatusView)?.showRetryButton()
            // Retry starts the refresh layout's refresh again, which reloads the list.
            mStatusView?.setRetryListener {
                refreshLayout()?.autoRefresh()
            }
        }

        // Coded errors show the message carried by the exception. Any other exception shows the
        // generic network error text.
        if (e is ErrorCodeException) {
            mStatusView?.showError(e.message)
        } else
            mStatusView?.showError(ResUtils.string(R.string.theme_tips_pager_network_error))
    }

    fun refreshSportType(sportType: String) {
        // launchWhenResumed holds the call until the fragment is resumed, so a call made while the
        // fragment is in the background runs when it comes back to the front.
        lifecycle.coroutineScope.launchWhenResumed {
            mViewModel.refreshSortType(sportType)
        }
    }

}
