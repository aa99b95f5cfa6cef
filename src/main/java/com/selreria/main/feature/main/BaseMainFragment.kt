/*
 * Hosts the main screen's bottom navigation and swaps its tab fragments inside one placeholder
 * container, hiding and showing them rather than replacing them. A tab selection goes through the
 * navigation listener. When no user is logged in, any item other than defaultMenuId opens login
 * instead. Otherwise the listener calls switchFragment and, only when that reports a real change,
 * plays an SVGA animation anchored under the chosen menu item. The activity-scoped MainViewModel
 * changes tabs through switchPager, and the user observer resets to the default tab on logout or
 * starts live config and the WebSocket service on login.
 */
package com.selreria.main.feature.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseClearFragment
import com.selreria.common.data.enums.ActStyleEnum
import com.selreria.common.data.enums.LoginDeviceEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SvgaUtils
import com.selreria.main.R
import com.selreria.main.feature.main.home.HomeFragment
import com.selreria.main.feature.main.live.LiveFragment
import com.selreria.main.feature.main.mine.MineFragment
import com.selreria.topup.feature.topup.TopupFragment
import com.selreria.update.LocalUpdateMethod
import com.selreria.update.refactoring.UpdateManager
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
abstract class BaseMainFragment : BaseClearFragment(){

    /**
     * Called on every selection of the third tab; switchFragment compares by reference, so the
     * same instance must come back each time for a repeated selection to count as no change.
     */
    abstract fun thirdFragment(): Fragment
    abstract fun defaultMenuId(): Int
    abstract fun initActionCenter()

    /**
     * Scoped to the activity, so switchPager and the other state are shared with whatever else
     * uses the activity's MainViewModel.
     */
    private val mViewModel: MainViewModel by activityViewModels()

    /**
     * Each tab fragment is created on its first selection and then reused, so hide and show keep
     * its views and state.
     */
    private val mHomeFragment by lazy { HomeFragment() }
    private val mLiveFragment by lazy { LiveFragment() }
    private val mTopupFragment by lazy { TopupFragment() }
    private val mMineFragment by lazy { MineFragment() }

    /**
     * Null until the first switch; it is the reference switchFragment compares against and hides.
     */
    private var mCurrentFragment: Fragment? = null

    override fun getLayoutId(): Int = R.layout.main_activity_main

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // LiveData observers added here only fire once the view lifecycle is STARTED, so their
        // navView lookups run after the layout exists.
        initViewModel(mViewModel)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Maps the launch argument to a menu id; a special user gets mine for 1 and live for anything
     * else, so 2 gives action_live, while other users get live, third or mine for 1, 2 or 3 and
     * home for 0, null or any other value.
     */
    private fun getHighlightRid(highlight: Int?) = when {
        AppConfigHolder.isSpecialUser() -> when (highlight) {
            1 -> R.id.action_mine
            else -> R.id.action_live
        }
        else -> when (highlight) {
            1 -> R.id.action_live
            2 -> R.id.action_third
            3 -> R.id.action_mine
            else -> R.id.action_home
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // One SvgaUtils per view, captured by the selection listener below.
        val svgaUtils = SvgaUtils(AppContext.application, svgaImage)
        svgaUtils.initAnimator()

        if(AppConfigHolder.isSpecialUser()){
            sysRedpacket.visibility = View.GONE
        } else {
            sysRedpacket.visibility = View.VISIBLE
        }

        navView.itemIconTintList = null
        // The first child holds the item views; returning true from each long-click listener
        // consumes the long press so it does nothing further.
        navView.getChildAt(0).findViewById<View>(R.id.action_home)
            .setOnLongClickListener {
                true
            }
        navView.getChildAt(0).findViewById<View>(R.id.action_live)
            .setOnLongClickListener {
                true
            }
        navView.getChildAt(0).findViewById<View>(R.id.action_center)
            .setOnLongClickListener {
                true
            }
        navView.getChildAt(0).findViewById<View>(R.id.action_third)
            .setOnLongClickListener {
                true
            }

        navView.getChildAt(0).findViewById<View>(R.id.action_mine)
            .setOnLongClickListener {
                true
            }
        navView.setOnNavigationItemSelectedListener {
            return@setOnNavigationItemSelectedListener when {
                // Returning false leaves the selection unchanged while login opens.
                UserLiveData.getInstance().value == null && it.itemId != defaultMenuId() -> {
                    RouteNavigator.openLogin()
                    false
                }
                else -> {
                    when (it.itemId) {
                        R.id.action_home -> {
                            // The animation plays only when the tab actually changed, so
                            // reselecting the current tab does not restart it.
                            if (switchFragment(mHomeFragment)) svgaUtils.playSvgaMenu(
                                "main_tab_home",
                                R.id.glMenu1
                            )
                        }
                        R.id.action_live -> {
                            if (switchFragment(mLiveFragment)) {
                                // Special users have a different item layout, so the animation
                                // anchors to separate guidelines.
                                if (AppConfigHolder.isSpecialUser()) svgaUtils.playSvgaMenu(
                                    "main_tab_live",
                                    R.id.glAnchorMenu1
                                )
                                else svgaUtils.playSvgaMenu("main_tab_live", R.id.glMenu2)
                            }
                        }
                        R.id.action_center -> {
                            mTopupFragment.arguments =
                                Bundle().apply { putString("arg_from", "/main/main_activity") }
                            if (switchFragment(mTopupFragment)) svgaUtils.playSvgaMenu(
                                "main_tab_wallet",
                                R.id.glMenuMiddle
                            )
                        }

                        R.id.action_third -> if (switchFragment(thirdFragment())) svgaUtils.playSvgaMenu(
                            "main_tab_game",
                            R.id.glMenu3
                        )
                        R.id.action_mine -> if (switchFragment(mMineFragment)) {
                            if(AppConfigHolder.isSpecialUser()){
                                svgaUtils.playSvgaMenu(
                                    "main_tab_mine",
                                    R.id.glAnchorMenu2
                                )
                            } else {
                                svgaUtils.playSvgaMenu(
                                    "main_tab_mine",
                                    R.id.glMenu4
                                )
                            }
                        }
                    }
                    // Any item reached here is accepted as selected, including an id with no
                    // matching branch.
                    true
                }
            }
        }
        // With no arguments this is null, which falls to the default branch; setting
        // selectedItemId runs the listener above, so this is what adds the first fragment, or
        // opens login for a non-default tab when logged out.
        val highlight = arguments?.getInt("arg_highlight", 0)
        navView.selectedItemId = getHighlightRid(highlight)
        initActionCenter()
        lifecycle.addObserver(LocalUpdateMethod.instance)

        // The version fetch waits one second; lifecycleScope cancels it if the fragment is
        // destroyed first, and a missing context skips it.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            context?.let {
                UpdateManager.fetchVersionInfo(it)
            }
        }

        // A live id from the launch arguments is joined only for a logged-in user and only when it
        // is not blank.
        if(UserLiveData.getInstance().value != null){
            val liveId = arguments?.getString("arg_jump_live_id", "")
            LogUtils.d("GoogleFCM-intent-liveId=$liveId")

            if (!liveId.isNullOrBlank()) {
                ActivityTracker.joinLive(liveId)
            }
        }
    }

    private fun initViewModel(vm: MainViewModel){
        //版本更新
        UpdateManager.observeVersionInfo(viewLifecycleOwner) { versionInfo ->
            versionInfo?.let {
                activity?.let { activity ->
                    UpdateManager.handleVersionResult(it, activity)
                }
            }
        }

        // postValue applies asynchronously on the main thread rather than immediately.
        vm.actStyle.postValue(ActStyleEnum.MAIN)
        vm.getPubicIP()
        // Falls back to the NORMAL value when arguments are missing or lack the key.
        vm.updateStartModel(arguments?.getInt("arg_force_new", LoginDeviceEnum.NORMAL.value()) ?: LoginDeviceEnum.NORMAL.value())

        // Tab changes requested through the ViewModel pass through the same listener, including
        // its login check.
        vm.switchPager.observe(viewLifecycleOwner) { mode ->
            navView.selectedItemId = mode
        }
        UserLiveData.getInstance().observe(viewLifecycleOwner) { user ->
            when {
                user == null -> {
                    // On logout the ViewModel switches back to the default tab, which the listener
                    // allows without a user.
                    vm.switchPager.value = defaultMenuId()
                }
                !user.access_token.isNullOrEmpty() -> {
                    mViewModel.getLiveConfig()
                    // 连接标识为空时启动 WebSocket 服务
                    val clientId = WebSocketService.clientId
                    // The service is started only when no client id is held yet, so repeated user
                    // emissions do not start it again.
                    if(clientId.isNullOrBlank()){
                        context?.let { WebSocketService.start(it,"BaseMainFragment") }
                    }

                }
            }
        }
        // Bet settings load only if a user exists when the view is created, while the invite code
        // is always requested.
        if (UserLiveData.getInstance().value != null) {
            vm.getBetSetting()
        }
        vm.getInviteCode()
    }

    private fun switchFragment(next: Fragment): Boolean {
        // Same instance means nothing to do, and the false result suppresses the tab animation.
        if (mCurrentFragment == next) return false

        val transaction = childFragmentManager.beginTransaction()

        // 当前 Fragment 是否已添加
        val isCurrentAdded = mCurrentFragment?.isAdded ?: false

        // 隐藏当前 Fragment
        if (isCurrentAdded) {
            mCurrentFragment?.let {
                // The hidden tab is capped at STARTED, so it is paused but keeps its view, and
                // only the visible tab is resumed.
                transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }

        // 处理目标 Fragment 的显示状态
        if (next.isAdded) {
            transaction.show(next).setMaxLifecycle(next, Lifecycle.State.RESUMED)
        } else {
            // First display adds the fragment under its class simple name as tag.
            transaction.add(R.id.flPlaceHolder, next, next.javaClass.simpleName)
                .setMaxLifecycle(next, Lifecycle.State.RESUMED)
        }

        // 提交事务
        transaction.commit()

        // 更新当前 Fragment 引用
        mCurrentFragment = next

        // mCurrentFragment is updated right away even though commit runs later, so a quick second
        // switch compares against the new target.
        return true
    }


    /**
     * Shows the animation view, starts the named animation and constrains its start and end to the
     * given item, which centres it horizontally on that item.
     */
    private fun SvgaUtils.playSvgaMenu(svgaName: String, menu: Int) {
        svgaImage.visibility = View.VISIBLE
        startAnimator(svgaName)

        val layoutParams = svgaImage.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = menu
        layoutParams.endToEnd = menu

        svgaImage.layoutParams = layoutParams
    }

    /**
     * 传入空 Bundle，不保存本 Fragment 的状态。
     *
     * @param outState 用于保存状态的 Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Whatever the superclasses write goes into a throwaway Bundle, so none of it reaches
        // outState.
        super.onSaveInstanceState(Bundle())
    }

}
