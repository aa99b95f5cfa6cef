/*
 * Drives a two-column home list of index headers, banners and live rooms, and layers login prompts
 * and pop-up dialogs over it. BaseRefreshVMFragment runs the refresh and load-more loop with the
 * recycler, refresh layout and adapter returned here. HomeSubViewModel feeds LiveData that
 * initViewModel observes. Login state from UserLiveData toggles a floating login button and a
 * visitor dialog, and both onResume and the shared MainViewModel's loginError can trigger that
 * dialog. Index news chains a notice dialog, an image-news dialog and a profit-share request,
 * while invite data controls a floating image.
 */
package com.selreria.main.feature.main.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.jump.JumpUtil
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.data.entitys.main.IndexResult
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.ActNameTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.widgets.RecyclerviewAtViewPager2
import com.selreria.lib_live.feature.live.list.BannerViewDelegate
import com.selreria.lib_live.feature.live.list.LiveItemViewDelegate
import com.selreria.lib_live.feature.live.share.ShareProfitDialogFragment
import com.selreria.lib_live.ui.LiveListItemDecoration
import com.selreria.main.R
import com.selreria.main.feature.main.MainViewModel
import com.selreria.main.feature.main.home.itemViewBinder.IndexViewDelegate
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class HomeSubFragment : BaseRefreshVMFragment<HomeSubViewModel>() {
    /**
     * Guards the visitor dialog: onResume sets it to true before showing the dialog, and either
     * dialog button resets it to false, so later resumes skip the dialog until the user has
     * answered it.
     */
    private var misShowVisitorDialog = false
    /**
     * Assigned in initView only when a context exists; setLoginOrRegisterButtonVisible reads it
     * without a check, so it depends on that assignment having run.
     */
    private lateinit var btnLoginOrRegister: NormalRoundedButton
    
    // 与Activity共享的MainViewModel
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun viewModel(): Class<HomeSubViewModel> =
        HomeSubViewModel::class.java

    override fun recyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView = requireView().findViewById(R.id.refreshLayout)
    override fun getLayoutId(): Int = R.layout.main_fragment_home_sub


    /**
     * 适配器
     */
    override fun adapter(): MultiTypeAdapter {
        // Three row types are registered, and each item's class picks the delegate that binds it.
        return MultiTypeAdapter().apply {
            register(IndexResult::class.java,
                IndexViewDelegate(
                    owner = this@HomeSubFragment,
                    onClick = { banner ->
                        mViewModel.onBannerClick(banner)
                    },
                    onMoreClick = {
                        //点击更多：切换至第三个Tab
                        mainViewModel.switchPager.value = R.id.action_third 
                    },
                    onAnchorClick = {
                        //点击精选主播：按SEARCH_ANCHOR类型跳转
                        RouteNavigator.openNaviMain(ActNameTypeEnum.SEARCH_ANCHOR.value(),activity)
                    }),
            )
            // The click hands the whole current live list and the tapped room's index to the
            // player, so the player can page between rooms.
            register(LiveItem::class.java, LiveItemViewDelegate { item, layoutPosition ->

                var index = 0
                // Finds the tapped room by live_id instead of using layoutPosition; the index
                // stops at the first match, so a match at the third entry gives 2.
                for (liveItem in mViewModel.mLiveList) {
                    if (liveItem?.live_id == item.live_id) break
                    index++
                }
               
                val liveItems  = mViewModel.mLiveList.toTypedArray<LiveItem>()
                // Passes the current page with category "0" along to the player.
                val liveListCategoryParams = LiveListCategoryParams(mViewModel.page, category_id = "0")
                RouteNavigator.openLivePlayer(liveItems, index,liveListCategoryParams)


            })

            // The cast is unchecked because of generic erasure, so any List item in the adapter is
            // routed to BannerViewDelegate.
            register(
                List::class.java as Class<List<Banner>>, BannerViewDelegate(this@HomeSubFragment)
            )
        }
    }

    /**
     * 不自动加载数据
     */
    override fun autoLoad(): Boolean = false

    /** 自动加载更多 */
    override fun autoLoadMore(): Boolean = true

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // The button is attached only if the root view is a FrameLayout; otherwise it is created
        // and styled but never added.
        context?.let { ctx ->
            // 创建按钮并添加到FrameLayout
            btnLoginOrRegister = NormalRoundedButton(ctx)
                .apply { clickWithTrigger { RouteNavigator.openLogin() } }
                .apply { setText(getString(R.string.main_login_or_register)) }

            // 将按钮添加到主布局（添加在最上层）
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL // 底部居中
                bottomMargin = SmartUtil.dp2px(20f) // 添加边距
            }
            view.let {
                (it as? FrameLayout)?.addView(btnLoginOrRegister, layoutParams)
            }
        }

        // Items whose adapter item id is 1 take one of the two spans, so two of them sit side by
        // side. Every other row takes both spans and fills the width.
        val manager = GridLayoutManager(context, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).adapter as? MultiTypeAdapter
                return if (adapter?.getItemId(position) == 1L) 1 else 2
            }
        }
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView).addItemDecoration(LiveListItemDecoration())
        // Sets the first visibility from the current user before the observer in initViewModel
        // delivers updates.
        setLoginOrRegisterButtonVisible(UserLiveData.getInstance().value)
    }

    /**
     * Shown only when no user is logged in and the user is special or auto-login is off. A normal
     * user with auto-login on gets the visitor dialog instead.
     */
    private fun setLoginOrRegisterButtonVisible(value: User?) {
        // 根据条件控制按钮显示隐藏
        if (value == null && (AppConfigHolder.isSpecialUser() || !AppConfigHolder.isAutoLogin())) {
            btnLoginOrRegister.visibility = View.VISIBLE
        } else {
            btnLoginOrRegister.visibility = View.GONE
        }
    }




    override fun initViewModel(vm: HomeSubViewModel) {
        super.initViewModel(vm)


        // Re-evaluates the button on every login or logout.
        UserLiveData.getInstance().observe(this) { value ->
            setLoginOrRegisterButtonVisible(value)
        }

        // 观察首页消息实时更新
        vm.indexNews.observe(this) {
            // Tells the view model whether the fragment is resumed when news arrives.
            mViewModel.setTipsStatus(isResumed)
            // The test-mode flag acts as a one-time latch: it is set before any dialog opens, so
            // later indexNews emissions skip both the notice and the image news while the flag
            // stays true.
            if (!AppConfigHolder.isTestMode()) {
                AppConfigHolder.setTestMode(true)
                // The notice takes priority when its switch is on and its message is non-empty,
                // and image news is then passed as the notice's callback. If the notice does not
                // qualify, run falls through and shows image news directly.
                it?.latestNews?.takeIf { news ->
                    news.isSwitchOn() && !news.userMsg.isNullOrEmpty()
                }?.also { news ->
                    // 通知优先级高于广告，弹出通知弹窗
                    val noticeDialog = NoticeDialogFragment.newInstance(news) {
                        it?.latestImgNews?.let { newsImg -> showImgNewsDialog(newsImg) }
                    }
                    noticeDialog.show(childFragmentManager, "")
                } ?: run {
                    // 通知设置为不显示，则尝试显示广告
                    it?.latestImgNews?.let { newsImg ->
                        showImgNewsDialog(newsImg)
                    }
                }
            }

            // 分享收益弹窗
            if (AppConfigHolder.globalConfig?.profit_share_switch == 1) {
                // Requested only for a logged-in user; the result arrives through mProfitShare
                // below.
                if (UserLiveData.getInstance().value != null)
                    vm.getProfitShare()
            }

        }
        // 每天最多弹出一次分享收益弹窗
        vm.mProfitShare.observe(this) {
            // Date of the last profit-share dialog, or empty if it was never shown.
            val lastPofitShareOpenTime = SPHelper.getStringValue("lastPofitShareOpenTime") ?: ""
            // Compares whole date strings, so the dialog appears at most once per date and only
            // when is_reach is 1. If the stored date equals today it is skipped, and a blank
            // current date suppresses it entirely.
            if (DateUtils.getCurrentDate().isNotBlank() && DateUtils.getCurrentDate() != lastPofitShareOpenTime && it?.is_reach == 1) {
                ShareProfitDialogFragment(it).show(childFragmentManager, "")
                SPHelper.setStringValue("lastPofitShareOpenTime", DateUtils.getCurrentDate())
            }
        }

        // For special users nothing happens here, so the invite image keeps its current
        // visibility.
        vm.invite.observe(this) { invite ->
            if (!AppConfigHolder.isSpecialUser()) {
                if (invite?.index_window == 1) {
                    requireView().findViewById<ImageView>(R.id.ivInvite).visibility = View.VISIBLE

                    requireView().findViewById<ImageView>(R.id.ivInvite).clickWithTrigger {
                        JumpUtil.jumpIndexFloat(invite.invite_index_type, childFragmentManager, activity)
                    }
                    ImageLoader.loadImage(invite.index_image,  requireView().findViewById(R.id.ivInvite))
                    
                } else {
                    requireView().findViewById<ImageView>(R.id.ivInvite).visibility = View.GONE
                }
            }
        }

        // Receives the banner clicked in the index header and opens it by its jump_type, passing
        // content in two arguments.
        vm.mBanner.observe(this) {
            JumpUtil.jumpByType(it.jump_type, "", it.content, it.content, childFragmentManager, activity)
        }
        // Bound to viewLifecycleOwner, unlike the other observers, so it stops when the view is
        // destroyed.
        mainViewModel.loginError.safeObserve(viewLifecycleOwner) {
            handleVisitorDialog()
        }



    }

    override fun onResume() {
        super.onResume()
        // 判断是否需要弹窗
        if (!AppConfigHolder.isSpecialUser() && !misShowVisitorDialog) {
            // Set before the call, so if handleVisitorDialog decides not to show anything, the
            // flag stays true and later resumes skip the check.
            misShowVisitorDialog = true
            handleVisitorDialog()
        }

        // Forwarded on every resume, after the visitor check.
        mViewModel.onResume()
    }

    /**
     * Shows the dialog only when no user is logged in and auto-login is on, which is the opposite
     * case from the floating button. Entering as a visitor logs in by device id through
     * MainViewModel, and the other button opens the login screen. Both buttons reset
     * misShowVisitorDialog.
     */
    private fun handleVisitorDialog() {
        LogUtils.e("SplashMainActivity-handleVisitorDialog ="+misShowVisitorDialog)
        if (UserLiveData.getInstance().value == null && AppConfigHolder.isAutoLogin()) {
            val commonDialog = CommonDialog.newInstance(
                msg = ResUtils.string(R.string.main_need_login_tips) ,
                positive = ResUtils.string(R.string.main_visitor_enter),
                negative = ResUtils.string(R.string.main_login_or_register),
                positiveOnClick = { dialog ->
                    dialog.dismiss()
                    misShowVisitorDialog = false
                    mainViewModel.dologinByDeviceId() // 通过设备id登录

                },
                negativeOnClick = { dialog ->
                    dialog.dismiss()
                    misShowVisitorDialog = false
                    RouteNavigator.openLogin()

                }
            )
            commonDialog.show(childFragmentManager, "handleVisitorDialog")
        }
    }

    /**
     * Shows the image-news dialog only if its switch is on and the image is already cached. On a
     * cache miss it only starts a preload, and this call shows nothing.
     */
    private fun showImgNewsDialog(latestImgNews: LatestImgNews) {
        if (latestImgNews.isSwitchOn()) {
            // 图片已缓存才弹窗，否则先加载图片
            if (ImageLoader.isCached(latestImgNews.imgUrl)) {
                ImgNewsDialog.newInstance(childFragmentManager, latestImgNews).showDialog()
            } else {
                ImageLoader.preload(latestImgNews.imgUrl)
            }
        }
    }
}
