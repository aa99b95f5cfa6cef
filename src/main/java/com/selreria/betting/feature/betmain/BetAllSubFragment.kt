/*
 * Renders one tab's odds list as title rows, sub-title rows and odd rows in a MultiTypeAdapter.
 * The rows come from a per-group LiveData in the shared BetAllViewModel, selected by mGroupTag.
 * Tapping a title toggles its expansion. Tapping an odd either toggles a gate selection (gate
 * match type) or closes earlier dialogs and opens a BettingDialog for that single odd, reloading
 * match detail when it finishes. Any gate selection change redraws the whole list.
 */
package com.selreria.betting.feature.betmain

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.bean.ui.GameRowItemBean
import com.selreria.betting.bean.ui.GameSubTitleBean
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.betting.feature.betmain.itemview.GameRowItemView
import com.selreria.betting.feature.betmain.itemview.GameTitleItemView
import com.selreria.betting.feature.betmain.itemview.GameTitleSubItemView
import com.selreria.common.base.BaseClearFragment
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.OrderTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MultClickUtil

/**
 * ClassName：BetAllSubFragment
 * Description：单个 Tab 显示玩法菜单赔率
 */
class BetAllSubFragment : BaseClearFragment {

    /**
     * The shared view model and group tag arrive as arguments; mBgType is handed to every item
     * view, and both dialogs are closed before a bet dialog opens.
     */
    constructor(
        mVModel: BetAllViewModel,
        mGroupTag: String,
        mBgType: String = "0",
        dialog: BetMatchDialog? = null,
        lastDialog: Dialog? = null
    ) {
        this.mVModel = mVModel
        this.mGroupTag = mGroupTag
        this.mBgType = mBgType
        this.dialog = dialog
        this.lastDialog = lastDialog
    }

    private val mVModel: BetAllViewModel
    /**
     * Null until initAllSubList runs, so every use of it is null-safe.
     */
    private var mAllSubAdapter: MultiTypeAdapter?=null
    
    private val mGroupTag:String
    private val mBgType:String

    private val dialog: BetMatchDialog?
    private val lastDialog: Dialog?

    override fun getLayoutId(): Int {
        return R.layout.betting_frag_bet_all_sub
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initModel()
        initAllSubList()
    }

    private fun initAllSubList() {
        Log.d("okhttp-testnewallinfos","initAllSubList")
        view?.findViewById<RecyclerView>(R.id.rvAllSubList)!!.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@BetAllSubFragment.context)
            mAllSubAdapter = MultiTypeAdapter().apply {
                // A title tap flips the bean's expansion in the view model, and refreshAllGameList
                // then rebuilds the lists so that group's odd rows appear or disappear.
                register(
                    GameTitleBean::class.java,
                    GameTitleItemView(mBgType, IndexedCallback { bean, position ->
                        mVModel.changeTitleExpand(bean)
                        mVModel.refreshAllGameList()
                    })
                )
                register(GameSubTitleBean::class.java, GameTitleSubItemView(mBgType))
                register(
                    GameRowItemBean::class.java,
                    GameRowItemView(mBgType, IndexedCallback { bean, _ ->
                        if (bean.odd.isBlank()) return@IndexedCallback
                        // Rows with a blank odd have already returned above. For gate matches the
                        // odd is toggled in GateSelectionManager instead of opening a bet dialog.
                        val isGate = mVModel.mMatchType == MatchTypeEnum.GATE.value()
                        // Nothing happens while MultClickUtil.isInDelay(300) returns true.
                        if (!MultClickUtil.isInDelay(300)) {
                            if (isGate) {
                                GateSelectionManager.toggleGateSelect(bean)
                            } else {
                                // The BetMatchDialog and any other hosting dialog are closed
                                // first, so the bet dialog is not stacked over them.
                                dialog?.dismissDialog(true)//关闭前一个弹窗
                                if (lastDialog != null) lastDialog!!.dismiss()

                                // BettingDialog takes a list of odds; here it holds just the
                                // tapped one.
                                val list = ArrayList<GameOddBean>().apply {
                                    add(bean)
                                }
                                activity?.supportFragmentManager?.let {
                                    // A null maintain status is passed as an empty string. The
                                    // trailing lambda reloads match detail through getMatchDetail.
                                    BettingDialog.create(
                                        OrderTypeEnum.NORMAL.value(),
                                        it,
                                        mVModel.mMaintainStatus.value?: "",
                                        mVModel.mRoomId,
                                        mVModel.mAnchorId,
                                        mVModel.mSportType,
                                        mVModel.mMatchType,
                                        list,
                                        mBgType
                                    ) {
                                        mVModel.getMatchDetail()
                                    }.showDialog()
                                }
                            }
                        }
                    })
                )
            }
            adapter = mAllSubAdapter
        }

    }

    /**
     * Gate selection is observed with viewLifecycleOwner, while the game list below is observed
     * with the fragment itself as owner.
     */
    private fun initModel() {
        /*gate使用*/
        GateSelectionManager.selectedOdds.observe(viewLifecycleOwner) { gateOdds ->
            mAllSubAdapter?.notifyDataSetChanged()
        }


        // If mAllSubMap still has no entry for mGroupTag after this call, no observer is attached
        // and the list stays empty.
        mVModel.initGameListLiveData(mGroupTag)
        if (mVModel.mAllSubMap.containsKey(mGroupTag)) {
            mVModel.mAllSubMap[mGroupTag]?.observe(this) {
                mAllSubAdapter?.items = it
                mAllSubAdapter?.notifyDataSetChanged()
            }
        }
        // Runs after the observer is attached, so the refreshed list is delivered to it.
        mVModel.refreshGameList(mGroupTag)

        // Bet settings are fetched only when UserLiveData holds a user.
        if (UserLiveData.getInstance().value!=null) {
            mVModel.getBetSetting()
        }
    }

}
