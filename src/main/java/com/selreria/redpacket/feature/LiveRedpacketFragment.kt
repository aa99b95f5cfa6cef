/*
 * Shows the system red packets of a live room or betting screen and drives the shake animations,
 * the drawer and the dialogs around them. The view model's packet list is filtered by the fragment
 * tag, ordered, and either drawn on the menu image passed to newInstance (one packet) or placed as
 * a row of new images in the ivSysDrawer layout (several packets). Tapping a packet requests its
 * info, the info observer opens RedpacketDialog, and the dialog's callback reloads the list, which
 * renders again. Running shake animators live in mAnimatiorList, and the view model's per-type
 * shake flags decide whether a packet may start one.
 */
package com.selreria.redpacket.feature

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.utils.LogUtils
import com.selreria.redpacket.R
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.redpacket.widgets.FallingSurfaceView
import com.selreria.theme.ui.animation.ViewAnimations
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px
import com.alberio.muf.plugin.ModuleAnnotation
import java.lang.ref.WeakReference
import java.util.Collections

@ModuleAnnotation("05e18d8c9278e2ee71cfc928b929e2c32b54db93")
class LiveRedpacketFragment : BaseVMFragment<RedpacketModel>() {

    /**
     * Strong copy of the menu image, taken from ivWeekRedPacketMenu in initView; stays null when
     * the fragment was not built by newInstance or the image was already collected, and then every
     * menu-related step is skipped.
     */
    private var ivRedPacketMenu: ImageView? = null
    /**
     * Set only by newInstance; held weakly, so this fragment does not keep the caller's image
     * alive by itself.
     */
    private var ivWeekRedPacketMenu:WeakReference<ImageView>?=null

    @ModuleAnnotation("05e18d8c9278e2ee71cfc928b929e2c32b54db93")
    companion object {

        /**
         * The live id travels in the arguments under "arg_live_id", while the menu image is kept
         * only in this instance's field.
         */
        fun newInstance(livId: String?, ivRedPacketMenu: ImageView): LiveRedpacketFragment {
            val fragment = LiveRedpacketFragment()
            fragment.ivWeekRedPacketMenu=WeakReference(ivRedPacketMenu)
            val bundle = Bundle()
            bundle.putString("arg_live_id", livId)
            fragment.arguments = bundle
            return fragment
        }

    }


    /**
     * Empty until initView reads the arguments; initViewModel passes it to the view model, so
     * initView has to run first.
     */
    private var mLiveId = ""

    /**
     * Keys are the packet types "1", "2" and "4" plus "single" for the extra shake on the menu
     * image while packets sit in the drawer. A null value means no animator; entries are set to
     * null rather than removed, which reads the same for every null check below.
     */
    private val mAnimatiorList: MutableMap<String?, ObjectAnimator?> =
        mutableMapOf()

    /**
     * 拆开
     */
    private fun openRedpacket(redpacket: RedpacketListBean) {
        // A packet with no type requests nothing and touches no animator; only the drawer is
        // closed.
        val redpacketType = redpacket.type
        if (redpacketType!=null){
            mViewModel.getSysRedpacketInfo(redpacketType)
            // Clearing the view-model flag for this type stops setRedpacketData from starting a
            // new shake for it on later renders.
            when (redpacketType) {
                "1" -> {
                    mViewModel.mTimeShake = false
                }
                "2" -> {
                    mViewModel.mConditionShake = false
                }
                "4" -> {
                    mViewModel.mWatchShake = false
                }
            }
            // The type's animator and the menu's "single" one lose their listeners and references,
            // so later renders no longer treat them as running.
            mAnimatiorList[redpacketType]?.removeAllListeners()
            mAnimatiorList[redpacketType] = null
            mAnimatiorList["single"]?.removeAllListeners()
            mAnimatiorList["single"] = null
        }

        // Opening a packet from the drawer also folds the drawer away.
        val drawOutOrIn = requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility ==
                View.VISIBLE
        if (drawOutOrIn) {
            requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility = View.GONE
        }
    }

    /**
     * 渲染每一个红包的效果
     */
    private fun setRedpacketData(redpacket: RedpacketListBean, ivRedpacket: ImageView) {
        // Types "1", "2" and "4" share one pattern with their own drawables and shake flags; any
        // other type gets no click handler, background or animation. is_receive "1" shows the
        // finished drawable, "2" the active drawable with a possible shake, and any other value
        // hides the image.
        when (redpacket.type) {
            "1" -> {
                ivRedpacket.clickWithTrigger {
                    openRedpacket(redpacket)
                }
                when (redpacket.is_receive) {
                    "1" -> {
                        if (ivRedpacket == ivRedPacketMenu) {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_menu_red_packet_time_over)
                        } else {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_time_over)
                        }
                    }
                    "2" -> {
                        // Shakes only while the packet's shake has not ended and the view model
                        // still allows shaking for time packets.
                        if (!redpacket.isShakeEnd && mViewModel.mTimeShake) {//没有结束盘摇
                            if (mAnimatiorList["single"] == null) {//并且动画不存在
                                // When the packet is drawn in the drawer rather than on the menu
                                // image, the menu image is shaken once as well under "single", so
                                // the collapsed menu also moves.
                                if (ivRedpacket != ivRedPacketMenu) {//并不是菜单红包
                                    mAnimatiorList["single"] =
                                        if (ivRedPacketMenu != null) ViewAnimations.shake(
                                            ivRedPacketMenu!!
                                        ) else null
                                }
                            }
                            // One animator per type: with two active "1" packets, the first gets
                            // the shake and the second finds the entry filled and gets none.
                            if (mAnimatiorList[redpacket.type] == null) {
                                mAnimatiorList[redpacket.type] = ViewAnimations.shake(ivRedpacket)
                            }
                        } else {
                            // Shake ended or disallowed: detach and forget this type's animator.
                            mAnimatiorList[redpacket.type]?.removeAllListeners()
                            mAnimatiorList[redpacket.type] = null
                        }

                        // The menu image uses the menu-sized drawables; a drawer image uses the
                        // plain ones.
                        if (ivRedpacket == ivRedPacketMenu) {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_menu_red_packet_time)
                        } else {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_time)
                        }
                    }
                    else -> {
                        ivRedpacket.visibility=View.GONE
                    }
                }
            }
            "2" -> {
                ivRedpacket.clickWithTrigger {
                    openRedpacket(redpacket)
                }
                when (redpacket.is_receive) {
                    "1" -> {
                        if (ivRedpacket == ivRedPacketMenu) {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_menu_red_packet_need_over)
                        } else {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_need_over)
                        }
                    }
                    "2" -> {
                        // Same rule as for type "1", gated by the condition-packet flag.
                        if (!redpacket.isShakeEnd && mViewModel.mConditionShake) {//没有结束盘摇
                            if (mAnimatiorList["single"] == null) {//并且动画不存在
                                if (ivRedpacket != ivRedPacketMenu) {//并不是菜单红包
                                    mAnimatiorList["single"] =
                                        if (ivRedPacketMenu != null) ViewAnimations.shake(
                                            ivRedPacketMenu!!
                                        ) else null
                                }
                            }
                            if (mAnimatiorList[redpacket.type] == null) {
                                mAnimatiorList[redpacket.type] = ViewAnimations.shake(ivRedpacket)
                            }
                        } else {
                            mAnimatiorList[redpacket.type]?.removeAllListeners()
                            mAnimatiorList[redpacket.type] = null
                        }

                        if (ivRedpacket == ivRedPacketMenu) {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_menu_red_packet_need)
                        } else {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_need)
                        }
                    }
                    else -> {
                        ivRedpacket.visibility=View.GONE
                    }
                }
            }
            "4" -> {
                ivRedpacket.clickWithTrigger {
                    openRedpacket(redpacket)
                }
                when (redpacket.is_receive) {
                    "1" -> {
                        if (ivRedpacket == ivRedPacketMenu) {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_menu_red_packet_watch_over)
                        } else {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_watch_over)
                        }
                    }
                    "2" -> {
                        // Same rule as for type "1", gated by the watch-packet flag.
                        if (!redpacket.isShakeEnd && mViewModel.mWatchShake) {//没有结束盘摇
                            if (mAnimatiorList["single"] == null) {//并且动画不存在
                                if (ivRedpacket != ivRedPacketMenu) {//并不是菜单红包
                                    mAnimatiorList["single"] =
                                        if (ivRedPacketMenu != null) ViewAnimations.shake(
                                            ivRedPacketMenu!!
                                        ) else null
                                }
                            }
                            if (mAnimatiorList[redpacket.type] == null) {
                                mAnimatiorList[redpacket.type] = ViewAnimations.shake(ivRedpacket)
                            }
                        } else {
                            mAnimatiorList[redpacket.type]?.removeAllListeners()
                            mAnimatiorList[redpacket.type] = null
                        }

                        if (ivRedpacket == ivRedPacketMenu) {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_menu_red_packet_watch)
                        } else {
                            ivRedpacket.setBackgroundResource(R.drawable.theme_ic_red_packet_watch)
                        }
                    }
                    else -> {
                        ivRedpacket.visibility=View.GONE
                    }
                }
            }
        }
    }


    //给每个红包排序
    private fun setRedpacketOrder(redpacket: RedpacketListBean) {
        // The sort in the list observer is ascending, so a "4" packet comes first, then "2", then
        // "1"; other types keep whatever listOrder they already had.
        when (redpacket.type) {
            "1" -> {
                redpacket.listOrder = 2
            }
            "2" -> {
                redpacket.listOrder = 1
            }
            "4" -> {
                redpacket.listOrder = 0
            }
        }
    }

    /**
     * The view is looked up again on each line; its callback requests the info of a type "1"
     * packet, whose answer opens the dialog through the mRedpacketInfo observer.
     */
    private fun startRedpacketRain() {
        requireView().findViewById<FallingSurfaceView>(R.id.fsvFallingRedpack).visibility =
            View.VISIBLE
        requireView().findViewById<FallingSurfaceView>(R.id.fsvFallingRedpack).startRain()
        requireView().findViewById<FallingSurfaceView>(R.id.fsvFallingRedpack).setCallback {
            mViewModel.getSysRedpacketInfo("1")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.redpacket_frag_live_redpacket
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            mLiveId = it.getString("arg_live_id") ?: ""
        }
        // Resolved here once; if the weak reference was already cleared the fragment works without
        // a menu image.
        ivRedPacketMenu=ivWeekRedPacketMenu?.get()
    }

    override fun initViewModel(vm: RedpacketModel) {
        // The fragment tag selects the filtering rules below; a tag other than "betmain" or
        // "liveroom" leaves the shown list empty, which hides both the menu and the drawer.
        vm.init(tag, mLiveId)
        vm.mRedpacketList.observe(this, { redpacketList ->
            LogUtils.d("redpacket-redpacketList=$redpacketList")
            /**
             * 判断类型，隐藏不需要展示的红包
             */
            //需要展示的红包
            val showRedpacket = mutableListOf<RedpacketListBean>()
            // In "betmain" only isBetShow decides; in "liveroom" a "4" packet follows isWatchShow
            // and any other type follows isLiveShow.
            when (tag) {//判断位置
                "betmain" -> {
                    redpacketList.forEach { redpacket ->
                        if (redpacket.isBetShow) {
                            setRedpacketOrder(redpacket)
                            showRedpacket.add(redpacket)
                        }
                    }
                }
                "liveroom" -> {
                    redpacketList.forEach { redpacket ->
                        if (redpacket.type == "4") {
                            if (redpacket.isWatchShow) {
                                //红包要展示
                                setRedpacketOrder(redpacket)
                                showRedpacket.add(redpacket)
                            } else {
                                // A hidden watch packet that is not received is opened at once;
                                // openRedpacket clears mWatchShake, so this happens once and not
                                // on every list update.
                                if (!redpacket.isReceive && mViewModel.mWatchShake) {
                                    //直接拆红包
                                    openRedpacket(redpacket)
                                }
                            }
                        } else {
                            if (redpacket.isLiveShow) {
                                setRedpacketOrder(redpacket)
                                showRedpacket.add(redpacket)
                            }
                        }
                    }
                }
            }
            //判断多少个红包
            if (showRedpacket.size > 1) {//多余一个红包
                //拉出去
                ivRedPacketMenu?.let {
                    // Tapping the menu toggles the drawer between visible and gone and drops the
                    // menu's own "single" shake, since the user has now seen the packets.
                    it.visibility = View.VISIBLE
                    //点击拉出去之后，把默认的清除
                    it.clickWithTrigger {
                        val drawOutOrIn =
                            requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility ==
                                    View.VISIBLE
                        if (drawOutOrIn) {
                            requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility =
                                View.VISIBLE
                        }

                        mAnimatiorList["single"]?.removeAllListeners()
                        mAnimatiorList["single"] = null
                    }
                }


                // The drawer is rebuilt from scratch on each update: old images are removed and
                // each type's animator is ended and cleared, so setRedpacketData can start fresh
                // shakes on the new images. The "single" entry is kept here.
                requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).removeAllViews()
                listOf("1", "2", "4").forEach { type ->
                    mAnimatiorList[type]?.removeAllListeners()
                    mAnimatiorList[type]?.end()
                    mAnimatiorList[type] = null
                }
                //为红包排序
                Collections.sort(showRedpacket) { redpacket1, redpacket2 ->
                    redpacket1.listOrder - redpacket2.listOrder
                }
                //判断是否全开
                var isAllDis = true
                // isAllDis stays true only if no packet has is_receive "2"; for values "1" and "1"
                // the menu gets the finished drawable and its shake is dropped. Each packet gets a
                // new 34x43 dp image with 5 dp side margins, added before setRedpacketData styles
                // it.
                showRedpacket.forEach {
                    if (it.is_receive == "2") {
                        isAllDis = false
                    }
                    //创建图片
                    val im = ImageView(requireContext())
                    //设置尺寸
                    val params = LinearLayout.LayoutParams(dp2px(34f), dp2px(43f))
                    //设置外边距
                    params.setMargins(dp2px(5f), 0, dp2px(5f), 0)
                    im.layoutParams = params
                    requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).addView(im)
                    setRedpacketData(it, im)
                }
                // Runs after the loop, so the menu background chosen here replaces nothing from
                // setRedpacketData, which only styled drawer images.
                if (isAllDis) {
                    ivRedPacketMenu?.setBackgroundResource(R.drawable.theme_ic_menu_red_packet_over)
                    mAnimatiorList["single"]?.removeAllListeners()
                    mAnimatiorList["single"] = null
                } else {
                    ivRedPacketMenu?.setBackgroundResource(R.drawable.theme_ic_menu_red_packet)
                }

            } else {//一个或没有红包
                // A single packet is drawn straight on the menu image with the drawer hidden;
                // because the target is the menu image itself, no "single" shake is created.
                if (showRedpacket.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility =
                        View.GONE
                    ivRedPacketMenu?.let {

                        it.visibility = View.VISIBLE
                        setRedpacketData(showRedpacket[0], it)
                    }
                } else {
                    // No packet to show: both the drawer and the menu image are hidden.
                    requireView().findViewById<LinearLayout>(R.id.ivSysDrawer).visibility =
                        View.GONE
                    ivRedPacketMenu?.visibility = View.GONE

                }
            }
        })
        vm.mRedpacketInfo.observe(this, { redpacket ->
            var rid = ""
            // The live id goes to the dialog only in the live room; elsewhere an empty id is
            // passed.
            if (tag == "liveroom") {
                rid = mLiveId
            }
            Log.d("red_packet", "type=${redpacket.type}")
            Log.d("red_packet", "show_type=${redpacket.show_type}")
            // The dialog opens without auto-show when the packet does not allow the toast view.
            val noAutoShow = !redpacket.isToastViewRedpacketAvailable()
            RedpacketDialog.create(childFragmentManager, redpacket, rid, noAutoShow) {
                //弹窗回调，刷新红包列表
                vm.getRedpacketList(true)
            }.showDialog()
        })
        // Only a true value starts the rain; false is ignored and a running rain is left as it is.
        vm.mStartRain.observe(this, { isTimeRedpackOpen ->
            if (isTimeRedpackOpen) {
                startRedpacketRain()
            }
        })
        // Requested after all observers are registered, so the first list and any info or rain it
        // triggers are received here.
        vm.getRedpacketList()
    }

    /**
     * Tells the base class which view model type to create as mViewModel.
     */
    override fun viewModel(): Class<RedpacketModel> {
        return RedpacketModel::class.java
    }


}
