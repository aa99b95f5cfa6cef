/*
 * Shows the system red packets of a betting page or live room as one floating button that either
 * opens a single packet directly or toggles a drawer holding several. Each update of the view
 * model's packet list is filtered by the fragment tag, sorted by a per-type order and turned into
 * image views whose click opens that packet. Shake animators live in mAnimatiorList, keyed by
 * packet type or by "single" for the button itself, and the view model's per-type shake flags
 * decide whether new ones are created. Opening a packet asks the view model for packet info, whose
 * LiveData then shows RedpacketDialog. A finished packet rain requests type "1" info the same way.
 */
package com.selreria.redpacket.feature

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.utils.LogUtils
import com.selreria.redpacket.R
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.animation.ViewAnimations
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.redpacket_frag_sys_redpacket.*

/**
 * Description：系统红包列表
 */
@ModuleAnnotation("05e18d8c9278e2ee71cfc928b929e2c32b54db93")
class SysRedpacketFragment : BaseVMFragment<RedpacketModel>() {

    companion object {}

    // 直播间id
    private var mLiveId = ""

    // 红包动画集合
    private val mAnimatiorList = mutableMapOf<String, ObjectAnimator?>()

    override fun getLayoutId(): Int = R.layout.redpacket_frag_sys_redpacket

    override fun viewModel(): Class<RedpacketModel> = RedpacketModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            // mLiveId stays empty when there are no arguments or no "arg_live_id" string.
            mLiveId = getString("arg_live_id") ?: ""
        }
    }

    override fun initViewModel(vm: RedpacketModel) {
        // 显示的页签位置 betmain liveroom
        vm.init(tag, mLiveId)
        // Each emission fully rebuilds what is shown, so the button and drawer always reflect only
        // the latest list.
        vm.mRedpacketList.observe(this@SysRedpacketFragment) { list ->
            LogUtils.d("redpacket-redpacketList=$list")
            val showList = arrayListOf<RedpacketListBean>().apply {
                // Any tag other than "betmain" or "liveroom" leaves showList empty, so both views
                // end up hidden below.
                if (tag == "betmain") {
                    list.forEach { redpacket ->
                        if (redpacket.isBetShow) {
                            setRedpacketOrder(redpacket)
                            add(redpacket)
                        }
                    }
                } else if (tag == "liveroom") {
                    list.forEach { redpacket ->
                        if (redpacket.type == "4") {
                            // 看红包
                            if (redpacket.isWatchShow) {
                                setRedpacketOrder(redpacket)
                                add(redpacket)
                            } else {
                                // 未显示且未领取时直接打开看红包
                                if (!redpacket.isReceive) {
                                    // openRedpacket turns mWatchShake off, so later list updates
                                    // don't auto-open the same packet again unless the view model
                                    // sets the flag back.
                                    if (mViewModel.mWatchShake) {
                                        openRedpacket(redpacket)
                                    }
                                }
                            }
                        } else {
                            if (redpacket.isLiveShow) {
                                setRedpacketOrder(redpacket)
                                add(redpacket)
                            }
                        }
                    }
                }
            }
            // 如果含有2个以上的红包
            if (showList.size > 1) {
                ivSysRedpacket.visibility = View.VISIBLE
                // With several packets the button only toggles the drawer; the packets inside it
                // open through their own click handlers.
                ivSysRedpacket.clickWithTrigger {
                    if (ivSysDrawer.visibility == View.VISIBLE) {
                        ivSysDrawer.visibility = View.GONE
                    } else {
                        ivSysDrawer.visibility = View.VISIBLE
                    }
                    // 关闭系统红包弹框动画
                    mAnimatiorList["single"]?.removeAllListeners()
                    // Dropping the entry lets setRedpacketData create a fresh button shake on a
                    // later update if a packet still qualifies.
                    mAnimatiorList["single"] = null
                }
                // The drawer is rebuilt on every update, so old packet views don't pile up.
                // Per-type shakes belong to the old views, so they are stopped before rebuilding.
                listOf("1", "2", "4").forEach { type ->
                    mAnimatiorList[type]?.removeAllListeners()
                    mAnimatiorList[type]?.end()
                    mAnimatiorList[type] = null
                }
                ivSysDrawer.removeAllViews()
                // listOrder was set by setRedpacketOrder, so watch packets (0) come first, then
                // condition (1), then countdown (2); e.g. types 1, 4, 2 become 4, 2, 1.
                showList.sortWith { redpacket1, redpacket2 -> redpacket1.listOrder - redpacket2.listOrder }
                // 是否全部领取完毕
                var isAllOver = true
                showList.forEach { redpacket ->
                    if (redpacket.is_receive == "2") {
                        isAllOver = false
                    }
                    val imageView = ImageView(requireContext())
                    // Each drawer entry is 34x43 dp with a 10 dp gap on its right.
                    val layoutParams = LinearLayout.LayoutParams(SmartUtil.dp2px(34f), SmartUtil.dp2px(43f))
                    layoutParams.setMargins(0, 0, SmartUtil.dp2px(10f), 0)
                    imageView.layoutParams = layoutParams
                    ivSysDrawer.addView(imageView)
                    // Called after addView so the click handler and background go onto the view
                    // that is actually in the drawer.
                    setRedpacketData(redpacket, imageView)
                }
                if (isAllOver) {
                    // 都已领取的情况换个样式
                    ivSysRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_sys_over)
                    // With nothing left to claim, the button's own shake entry is discarded as
                    // well.
                    mAnimatiorList["single"]?.removeAllListeners()
                    mAnimatiorList["single"] = null
                } else {
                    ivSysRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_sys)
                }
            } else {
                // 等于一个红包
                if (showList.isNotEmpty()) {
                    ivSysDrawer.visibility = View.GONE
                    ivSysRedpacket.visibility = View.VISIBLE
                    val redpacket = showList[0]
                    // The button itself becomes the packet, so its click opens it directly; no
                    // "single" animator is made because the target is ivSysRedpacket.
                    setRedpacketData(redpacket, ivSysRedpacket)
                } else {
                    ivSysDrawer.visibility = View.GONE
                    // An empty list hides both views.
                    ivSysRedpacket.visibility = View.GONE
                }
            }
        }

        // 红包状态
        vm.mRedpacketInfo.observe(this) { redpacketInfo ->
            val liveId = if (tag == "liveroom") {
                // Only the live room passes its id to the dialog; the betting page passes an empty
                // string.
                mLiveId
            } else {
                ""
            }
            Log.d("red_packet", "type=${redpacketInfo.type}")
            Log.d("red_packet", "show_type=${redpacketInfo.show_type}")
            // The closing callback reloads the list with true so a packet that is now taken is
            // drawn with its "over" icon.
            RedpacketDialog.create(
                childFragmentManager,
                redpacketInfo,
                liveId,
                !redpacketInfo.isToastViewRedpacketAvailable()
            ) {
                // 重新刷新一下红包列表 做显示已领完处理
                vm.getRedpacketList(true)
            }.showDialog()
        }
        // 下雨了
        vm.mStartRain.observe(this) { startRain ->
            if (startRain) {
                startRedpacketRain()
            }
        }
        // 获取红包列表
        vm.getRedpacketList()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // runByOrientation picks one of the two lambdas from the activity's requested orientation,
        // giving the button a 90 dp or a 60 dp bottom margin.
        OrientationHelper.runByOrientation(activity?.requestedOrientation, {
            ivSysRedpacket.apply {
                val lp = layoutParams as ConstraintLayout.LayoutParams
                lp.bottomMargin = SmartUtil.dp2px(90f)
                // Assigning layoutParams back is what makes the view apply the changed margin.
                layoutParams = lp
            }
        }, {
            ivSysRedpacket.apply {
                val lp = layoutParams as ConstraintLayout.LayoutParams
                lp.bottomMargin = SmartUtil.dp2px(60f)
                layoutParams = lp
            }
        })
    }

    /**
     * 开启红包
     *
     * @param redpacket
     */
    private fun openRedpacket(redpacket: RedpacketListBean) {
        // With a null type nothing is requested and no animator is cleared, but the drawer is
        // still closed below.
        redpacket.type?.apply {
            // The answer arrives through mRedpacketInfo, whose observer shows the dialog.
            mViewModel.getSysRedpacketInfo(this)
            // 关闭红包抖动
            when(this) {
                "1" -> mViewModel.mTimeShake = false
                "2" -> mViewModel.mConditionShake = false
                "4" -> mViewModel.mWatchShake = false
            }
            // 关闭红包抖动动画
            mAnimatiorList[this]?.removeAllListeners()
            // Both the type entry and the "single" entry are dropped so that no shake is kept for
            // a packet the user has already opened.
            mAnimatiorList[this] = null
            // 关闭单个红包抖动动画
            mAnimatiorList["single"]?.removeAllListeners()
            mAnimatiorList["single"] = null
        }
        // Opening a packet from the drawer also collapses the drawer.
        if (ivSysDrawer.visibility == View.VISIBLE) {
            ivSysDrawer.visibility = View.GONE
        }
    }

    /**
     * 根据红包信息设置红包展示
     *
     * @param redpacket
     * @param ivRedpacket
     */
    private fun setRedpacketData(redpacket: RedpacketListBean, ivRedpacket: ImageView) {
        // ivRedpacket：单独的红包 或者 含有多个红包的展开列表
         redpacket.type?.apply {
            // Types other than "1", "2" and "4" get neither a click handler nor a background.
            when(this) {
                "1" -> {
                    ivRedpacket.clickWithTrigger {
                        openRedpacket(redpacket)
                    }
                    // is_receive "1" shows the "over" icon, "2" shows the active icon and may
                    // shake, and any other value hides the view.
                    when(redpacket.is_receive) {
                        "1" -> ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_time_over)
                        "2" -> {
                            // A shake is created only while the packet's isShakeEnd is false and
                            // the view model's flag for this type is still on; otherwise any kept
                            // animator for the type is dropped.
                            if (!redpacket.isShakeEnd && mViewModel.mTimeShake) {
                                // When the target is a drawer entry, the collapsed button also
                                // gets one shared "single" shake, so it stands out even while the
                                // drawer is closed.
                                if (mAnimatiorList["single"] == null) {
                                    // 多红包单独抖动
                                    if (ivRedpacket != ivSysRedpacket) {
                                        mAnimatiorList["single"] = ViewAnimations.shake(ivSysRedpacket)
                                    }
                                }
                                // There is one entry per type, so a second packet of the same type
                                // in the same pass reuses the first one's animator and doesn't
                                // shake on its own.
                                if (mAnimatiorList[this] == null) {
                                    mAnimatiorList[this] = ViewAnimations.shake(ivRedpacket)
                                }
                            } else {
                                // 关闭红包抖动动画
                                mAnimatiorList[this]?.removeAllListeners()
                                mAnimatiorList[this] = null
                            }
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_time)
                        }
                        else -> ivRedpacket.visibility = View.GONE
                    }
                }
                "2" -> {
                    ivRedpacket.clickWithTrigger {
                        openRedpacket(redpacket)
                    }
                    when(redpacket.is_receive) {
                        "1" -> ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_need_over)
                        "2" -> {
                            // Same rule as for type "1", gated by the condition-packet flag
                            // mConditionShake.
                            if (!redpacket.isShakeEnd && mViewModel.mConditionShake) {
                                if (mAnimatiorList["single"] == null) {
                                    // 多红包单独抖动
                                    if (ivRedpacket != ivSysRedpacket) {
                                        mAnimatiorList["single"] = ViewAnimations.shake(ivSysRedpacket)
                                    }
                                }
                                if (mAnimatiorList[this] == null) {
                                    mAnimatiorList[this] = ViewAnimations.shake(ivRedpacket)
                                }
                            } else {
                                // 关闭红包抖动动画
                                mAnimatiorList[this]?.removeAllListeners()
                                mAnimatiorList[this] = null
                            }
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_need)
                        }
                        else -> ivRedpacket.visibility = View.GONE
                    }
                }
                "4" -> {
                    ivRedpacket.clickWithTrigger {
                        openRedpacket(redpacket)
                    }
                    when(redpacket.is_receive) {
                        "1" -> ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_watch_over)
                        "2" -> {
                            // Same rule as for type "1", gated by the watch-packet flag
                            // mWatchShake, which openRedpacket turns off for type "4".
                            if (!redpacket.isShakeEnd && mViewModel.mWatchShake) {
                                if (mAnimatiorList["single"] == null) {
                                    // 多红包单独抖动
                                    if (ivRedpacket != ivSysRedpacket) {
                                        mAnimatiorList["single"] = ViewAnimations.shake(ivSysRedpacket)
                                    }
                                }
                                if (mAnimatiorList[this] == null) {
                                    mAnimatiorList[this] = ViewAnimations.shake(ivRedpacket)
                                }
                            } else {
                                // 关闭红包抖动动画
                                mAnimatiorList[this]?.removeAllListeners()
                                mAnimatiorList[this] = null
                            }
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_watch)
                        }
                        else -> ivRedpacket.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 给红包设置order
     *
     */
    private fun setRedpacketOrder(redpacket: RedpacketListBean) {
        // Types other than these three keep whatever listOrder they already had, which decides
        // where they sort in the drawer.
        redpacket.type?.apply {
            when(this) {
                "1" -> redpacket.listOrder = 2 // 倒计时红包
                "2" -> redpacket.listOrder = 1 // 条件红包
                "4" -> redpacket.listOrder = 0 // 观看红包
            }
        }
    }

    /**
     * 红包雨
     */
    private fun startRedpacketRain() {
        // The falling view is made visible before the rain starts so the animation can be seen.
        fsvFallingRedpack.visibility = View.VISIBLE
        fsvFallingRedpack.startRain()
        // When the rain ends the callback requests type "1" info, and mRedpacketInfo then shows
        // the dialog for it.
        fsvFallingRedpack.setCallback {
            // 结束了再去调用系统红包
            mViewModel.getSysRedpacketInfo("1")
        }
    }
}
