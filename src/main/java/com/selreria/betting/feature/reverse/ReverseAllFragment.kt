/*
 * Shows the reverse-bet screen for one match: a header with league, kick-off time, teams and
 * logos, a betting countdown, the user's balance, and a tab strip whose pages each list one group
 * of the match's options. All data comes from ReverseViewModel, which is shared with the activity
 * and handed to each ReverseAllSubFragment page. initView first puts the screen into its loading
 * state, then registers the observers and builds an empty pager. The tabs observer later refills
 * three index-aligned lists (pages, titles, group tags) that the pager adapter and
 * TabLayoutMediator read. The match observer shows either a notice or the lists, and restarts a
 * one-second countdown coroutine each time.
 */
package com.selreria.betting.feature.reverse

import com.selreria.common.extensions.formatDuration
import com.selreria.common.extensions.parseDateToMillis
import com.selreria.common.extensions.toSlashDate
import com.selreria.common.cache.ImageLoader
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.enums.SportType
import com.selreria.betting.bean.net.GameMatchInfoBean
import com.selreria.common.base.BaseClearFragment
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.betting_frag_reverse_all.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReverseAllFragment : BaseClearFragment() {

    override fun getLayoutId() = R.layout.betting_frag_reverse_all

    /**
     * 子列表页
     */
    val mFragmentList = mutableListOf<Fragment>()
    /**
     * Titles and group tags share their index with mFragmentList; the tabs observer clears and
     * refills all three together, and the adapter and mediator index into them by pager position.
     */
    private val mTitleArray= ArrayList<String?>()
    private val mTagArray = ArrayList<String>()
    private var mFragmentStateAdapter: FragmentStateAdapter? = null

    private val mViewModel: ReverseViewModel by activityViewModels()
    /**
     * The tab count the current adapter was built for; it starts at 0, so the first non-empty tab
     * list always builds a new adapter.
     */
    private var mTabSize = 0
    private var mMediator: TabLayoutMediator? = null

    /**
     * Kept so that each match update can cancel the previous countdown loop before it starts
     * another.
     */
    private var job: Job? = null
    /**
     * Seconds left until match start, measured against the server's now_datetime; the countdown
     * loop decrements it.
     */
    var mCountDown = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the keep-screen-on flag to the host activity's window when this fragment is
        // created.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Hands the view model to a page, a page restored by the system included.
        if (childFragment is ReverseAllSubFragment) childFragment.mViewModel = mViewModel
    }

    /**
     * Observers use this fragment as owner, so LiveData delivers values only while it is started.
     */
    private fun initViewModel() {
        mViewModel.mErrorMsg.observe(this){
            // A blank message is ignored, so an empty error value hides nothing that is already
            // shown.
            if(it.isNotBlank()){
                showAbnormalStatus(it, R.drawable.theme_ic_no_data)
            }
        }
        mViewModel.tabs.observe(this){
            // An empty tab list shows the no-data notice and leaves the current pages, titles,
            // tags and adapter as they are.
            if(it.isEmpty()){
                showAbnormalStatus(ResUtils.string(R.string.theme_no_data),R.drawable.theme_ic_no_data)
            }else{
                mFragmentList.clear()
                mTitleArray.clear()
                mTagArray.clear()
                // Each tab gets a fresh page built with the shared view model and its group tag,
                // stored at the same index as its title and tag.
                for (i in it.indices) {
                    mFragmentList.add(
                        ReverseAllSubFragment(
                            mViewModel,
                            it[i].groupTag
                        )
                    )
                    mTitleArray.add(it[i].title)
                    mTagArray.add(it[i].groupTag)
                }
                // Only a change in tab count rebuilds the adapter and re-attaches the
                // TabLayoutMediator; with the same count notifyDataSetChanged swaps in the new
                // instances of the pages whose group tag changed.
                if(mTabSize != mViewModel.tabs.value?.size){
                    mTabSize = mViewModel.tabs.value?.size ?: 0
                    //设置tab数量变化了 需要重新初始化全部数据
                    initSubFragList()
                }else{
                    mFragmentStateAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Seeds the tabs with an empty list, so the observer shows the no-data notice until real
        // tabs arrive.
        mViewModel.tabs.value = arrayListOf()

        // Shows the league name the view model already holds, before any match detail has loaded.
        tvHeaderTitle.text = mViewModel.mLeagueStr//联赛名称

        mViewModel.mReverseMatchInfos.observe(this){
            // Status 2 and status 3 each replace the lists with their own notice; any other
            // status, or a null value, shows the tabs and pager again.
            when (it?.status) {
                2 -> { showAbnormalStatus(ResUtils.string(R.string.betting_match_close)) }
                3 -> { showAbnormalStatus(ResUtils.string(R.string.betting_match_sealing)) }
                else -> { showListViews() }
            }

            tvHeaderTitle.text = it?.league_name//联赛名称
            tvHeaderTime.text = it?.match_datetime?.toSlashDate()//比赛时间

            tvHostScore.visibility = View.GONE
            tvGuestScore.visibility = View.GONE
            // Both times are turned into seconds; for example, a start of 5400 s and a server now
            // of 5340 s give a countdown of 60 s, whatever the device clock says.
            val mMatchStartTime = it.match_datetime.parseDateToMillis()/1000
            val mNowTime = it.now_datetime.parseDateToMillis()/1000
            mCountDown = mMatchStartTime - mNowTime

            // Restarted on every match update, so the countdown always runs from the latest server
            // values.
            countDownMatchTime()

            tvHostName.text = ResUtils.string(R.string.betting_host_team, it?.home_team_name)//主队名称
            tvGuestName.text = it?.away_team_name //客队名称

            ivHostLogo.visibility = View.VISIBLE
            ivGuestLogo.visibility = View.VISIBLE
            ImageLoader.loadImageWithPlaceholder(it?.home_team_icon, ivHostLogo, R.drawable.betting_ic_bet_all_host)
            ImageLoader.loadImageWithPlaceholder(it?.away_team_icon, ivGuestLogo, R.drawable.betting_ic_bet_all_guest)

            //头部背景
            allHeaderBg.setBackgroundResource(R.drawable.betting_ic_bet_all_soccer)

        }
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Starts in the loading state: the loading text shows, while the tabs, pager and tips stay
        // hidden until match detail arrives.
        showListViews(true)
        initBalanceView()
        initViewModel()
        // Builds the pager over the still-empty lists, so the adapter and mediator exist before
        // the first tabs arrive.
        initSubFragList()
        val navController = NavHostFragment.findNavController(this)
        // Opens the full bet screen for the same match, passing the league, match id, soccer type
        // and match type as a parcelable under match_info.
        tvMorePlay.clickWithTrigger(block = {
            val bean = GameMatchInfoBean(mViewModel.mLeagueId,mViewModel.mLeagueStr,mViewModel.mMatchId,
                SportType.SOCCER.getValue(),mViewModel.mMatchType
            )
            val bundle = Bundle()
            bundle.putParcelable("match_info", bean)
            navController.navigate(R.id.reverse_all_to_bet_all, bundle)
        })
        ivHeaderBack.clickWithTrigger(block = {
            navController.popBackStack()
        })
        // The spin runs on every tap; the detail reload runs only when
        // MultClickUtil.isInDelay(5000) returns false.
        ivOddsRefresh.clickWithTrigger(block = {
            ivOddsRefresh.startAnimation(AnimUtil.getRotateAnimation(0.0f, 360.0f, 500))
            if(!MultClickUtil.isInDelay(5000)){
                mViewModel.refreshReverseMatchDetail()
            }
        })
        ivOddsRefresh.clickWithTrigger(block = {
            if(!MultClickUtil.isInDelay(5000)){
                mViewModel.mCountDown.value = 1
            }
        })
        // Shows the view model's refresh countdown and spins the refresh icon whenever the value
        // is 1, the value a refresh tap also sets.
        mViewModel.mCountDown.observe(this){
            tvMatchRefreshCountDown.text = "$it"
            if(it==1){
                ivOddsRefresh.startAnimation(AnimUtil.getRotateAnimation(0.0f, 360.0f, 500))
            }
        }
    }

    private fun initSubFragList(){
        // Each call creates a new adapter over the shared lists and replaces the mediator; it runs
        // once at start and again when the tab count changes.
        mFragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return mFragmentList[position]
            }

            // Item ids come from the group tag's hash, and containsItem checks the current tags,
            // so after notifyDataSetChanged the adapter keeps pages whose tag remains and drops
            // the others.
            override fun getItemId(position: Int): Long {
                return mTagArray[position].hashCode().toLong()
            }

            override fun containsItem(itemId: Long): Boolean {
                return mTagArray.any { it.hashCode().toLong() == itemId }
            }
        }
        vp2GameGroup.adapter = mFragmentStateAdapter
        // Swiping is off, so pages change only through the tab strip.
        vp2GameGroup.isUserInputEnabled = false
        vp2GameGroup.offscreenPageLimit = 5
        //禁止自动恢复Fragment状态
        vp2GameGroup.isSaveEnabled = false
        // The old mediator is detached first, so it stops syncing before a new one binds the same
        // TabLayout and pager.
        mMediator?.detach()
        val mediator = TabLayoutMediator(tabGameGroup, vp2GameGroup) { tab, position ->
            tab.text = mTitleArray[position]
        }
        mediator.attach()
        mMediator = mediator
    }

    /**
     * 初始化余额显示 和 刷新按钮
     */
    private fun initBalanceView(){
        ImageLoader.loadCurrencyIcon(ivCoinIcon)
        // Balance text follows the shared user LiveData; MoneyFormat receives null when no user is
        // set.
        UserLiveData.getInstance().observe(this) { user ->
            ivHeaderBalance.text = MoneyFormat.format( user?.balance)
        }
        // Same throttle as the odds refresh: the icon spins on every tap, and getBalance runs only
        // when the delay check returns false.
        ivMenuRefresh.clickWithTrigger(block = {
            ivMenuRefresh.startAnimation(AnimUtil.getRotateAnimation(0.0f, 360.0f, 500))
            if(!MultClickUtil.isInDelay(5000)){
                mViewModel.getBalance()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtil.setLightMode(activity)
        // Tells the view model whether this screen is in the foreground; onPause sets it back to
        // false.
        mViewModel.mUiIsResume = true
        // Detail polling starts only once a match id is set.
        if(mViewModel.mMatchId.isNotBlank()){
            mViewModel.autoGetReverseMatchDetail()
        }
    }

    override fun onPause() {
        super.onPause()
        mViewModel.mUiIsResume = false
    }



    /**
     *  倒计时
     * */
    private fun countDownMatchTime() {
        // Cancelling the previous loop leaves a single coroutine writing tvPeriod.
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            while (true){
                // A negative count, meaning the start time is before the server's now, ends the
                // loop without touching tvPeriod.
                if(mCountDown < 0L){
                    return@launch
                }else{
                    // From 3 the label shows the deadline plus the formatted 3, then 2, then 1; at
                    // 0 only the deadline label shows, and the loop repeats it every second
                    // without decrementing.
                    if(mCountDown > 0L){
                        withContext(Dispatchers.Main){
                            val str = ResUtils.string(R.string.common_bet_deadline)+"\n"+ mCountDown.formatDuration()
                            // tvPeriod is read with ?. so that the write is skipped when the view
                            // lookup returns null.
                            this@ReverseAllFragment.tvPeriod?.text = str
                        }
                        mCountDown--
                    }else{
                        withContext(Dispatchers.Main){
                            this@ReverseAllFragment.tvPeriod?.text = ResUtils.string(R.string.common_bet_deadline)
                        }
                    }
                    delay(1000)
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops the adapter reference and stops the countdown before the base class tears down.
        mFragmentStateAdapter = null
        job?.cancel()
        super.onDestroy()
    }

    private fun showListViews(isLoading : Boolean = false){
        // The sealing notice is hidden in both modes; isLoading picks whether the loading text or
        // the tabs, pager and tips are shown.
        ivMatchSealing.visibility  = View.GONE
        tvMatchSealing.visibility  = View.GONE
        if(isLoading){
            tvMatchLoading.visibility  = View.VISIBLE
            //隐藏还未加载出来的view
            layoutTab.visibility  = View.GONE
            vp2GameGroup.visibility  = View.GONE
            tvTips.visibility  = View.GONE
        }else{
            tvMatchLoading.visibility  = View.GONE
            layoutTab.visibility  = View.VISIBLE
            vp2GameGroup.visibility  = View.VISIBLE
            tvTips.visibility  = View.VISIBLE
        }
    }

    private fun showAbnormalStatus(notice: String, rid: Int = R.drawable.betting_ic_match_sealing){
        // Replaces the list area with a notice text and image, using the sealing icon by default;
        // the loading text, tabs, pager and tips are hidden.
        ivMatchSealing.visibility  = View.VISIBLE
        tvMatchSealing.visibility  = View.VISIBLE
        tvMatchSealing.text  = notice
        ivMatchSealing.setImageResource(rid)
        tvMatchLoading.visibility  = View.GONE
        layoutTab.visibility  = View.GONE
        vp2GameGroup.visibility  = View.GONE
        tvTips.visibility  = View.GONE
    }
}
