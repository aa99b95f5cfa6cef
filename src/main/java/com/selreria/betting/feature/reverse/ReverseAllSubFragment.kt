/*
 * Shows the reverse-bet rows for one play of a match and turns a tap on an odd into a
 * ReverseBettingDialog. The play and skin type are kept in the arguments. The shared
 * ReverseViewModel is passed in and supplies the row lists, match ids, match info and maintenance
 * status. initView first subscribes to the play's list in mReverseSubMap and, for a logged-in
 * user, requests the reverse settings. It then builds the RecyclerView, whose row view reports odd
 * taps.
 */
package com.selreria.betting.feature.reverse

import com.selreria.common.extensions.toFloatOrZero
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.data.enums.UserTypeEnum
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.OddClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.net.ReverseOrderBean
import com.selreria.betting.bean.reverse.ReverseBetShow
import com.selreria.betting.bean.reverse.ReverseOddItemBean
import com.selreria.betting.bean.reverse.ReverseRowItemBean
import com.selreria.betting.feature.reverse.itemview.ReverseRowItemView
import com.selreria.common.base.BaseClearFragment
import com.selreria.common.data.enums.SkinTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.Toaster
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_frag_reverse_all_sub.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseAllSubFragment() : BaseClearFragment() {
    // The view model cannot go in the arguments: a page restored by the system gets it from its
    // parent page when it is attached (ReverseAllFragment, ReverseLiveAllFrag).
    internal lateinit var mViewModel: ReverseViewModel

    // Only this constructor sets arguments; a page built with the empty constructor has none, and
    // reading play or mBgType then throws.
    constructor(
        mViewModel: ReverseViewModel,
        play: String,
        mBgType: String = SkinTypeEnum.WHITE.value(),
    ) : this() {
        this.mViewModel = mViewModel
        arguments = bundleOf("arg_play" to play, "arg_bg_type" to mBgType)
    }

    // Read from the arguments on every access rather than cached, so the values come back with the
    // bundle when the fragment is recreated.
    private val play get() = requireArguments().getString("arg_play")!!
    private val mBgType get() = requireArguments().getString("arg_bg_type")!!

    override fun getLayoutId(): Int { return R.layout.betting_frag_reverse_all_sub }

    private var mAllSubAdapter:MultiTypeAdapter? = null

    private fun initModel(){
        // 订阅
        if (mViewModel.mReverseSubMap.containsKey(play)) {
            // A play with no entry in mReverseSubMap gets no subscription, and its list stays
            // empty.
            mViewModel.mReverseSubMap[play]?.safeObserve(viewLifecycleOwner, Observer {
                // An empty list is ignored, so the previous rows stay on screen.
                if (it.isNotEmpty()) {
                    mAllSubAdapter?.items = it
                    // The whole list is replaced, so every row is rebound.
                    mAllSubAdapter?.notifyDataSetChanged()
                }
            })
        }

        // 登录后，设置反水
        if (UserLiveData.getInstance().value != null) {
            // Reverse settings are requested only when UserLiveData holds a user.
            mViewModel.getReverseSetting()
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        initModel()

        rvAllSubList.setHasFixedSize(true)
        rvAllSubList.layoutManager = LinearLayoutManager(context)
        mAllSubAdapter = MultiTypeAdapter()
        mAllSubAdapter?.register(ReverseRowItemBean::class.java,
            ReverseRowItemView(mBgType,
            object : OddClickListener<ReverseOddItemBean> {
                override fun onOddClick(t: ReverseOddItemBean, position: Int) {
                    // A tap is dropped for an anchor account, while MultClickUtil.isInDelay(300)
                    // is true, or when allowance or yield is zero or less; for example, allowance
                    // "0" or yield "0.0" stops here.
                    if ((UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value())) return
                    if (MultClickUtil.isInDelay(300)) return
                    if (t.allowance.toDoubleOrZero() <= 0.0) return
                    if (t.yield.toFloatOrZero() <= 0.0f) return

                    // Without an attached activity the tap does nothing; the activity's fragment
                    // manager hosts the dialog.
                    activity?.supportFragmentManager?.let {
                        // For example, play "full_time" gives tab type "1", and any other play
                        // gives "2".
                        val mTabType = if (play == "full_time") "1" else "2"
                        val mMatchBean = ReverseOrderBean(mViewModel.mMatchId, mTabType, play,
                            t.trend, t.trendShow, t.yield, "", t.odd, "1", mViewModel.mRoomId, mViewModel.mAnchorId, "2", "")

                        val mMatchInfoBean =  mViewModel.mReverseMatchInfos.value
                        // Missing match info leaves the league and team names as empty strings.
                        val mBetShowBean = ReverseBetShow(mMatchBean, mMatchInfoBean?.league_name ?: "",
                            mMatchInfoBean?.home_team_name ?: "", mMatchInfoBean?.away_team_name ?: "")

                        if ((UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value())) {
                            Toaster.show(R.string.betting_anchor_not_bet)
                        } else {
                            // A maintenance status of "9029" shows a toast in place of the dialog.
                            if (mViewModel.mMaintainStatus.value == "9029"){
                                Toaster.show(R.string.betting_data_maintenance)
                            } else {
                                // The callback given to the dialog re-fetches the match detail
                                // through the view model.
                                ReverseBettingDialog.newInstance(it, mBetShowBean, mBgType) {
                                    mViewModel.refreshReverseMatchDetail()
                                }.showDialog()
                            }
                        }
                    }
                }
            })
        )
        rvAllSubList.adapter = mAllSubAdapter
    }

}
