/*
 * Shows a backpack's skin items in four two-column grids, with two toggle labels that switch guard
 * options. The view model's skinData emits a list of lists. Index 0 fills the chat window grid, 1
 * the enter animation grid, 2 the barrage grid and 3 the expired grid. Tapping a toggle or an item
 * calls the view model, and the observers in initViewModel redraw from what it publishes. The
 * first onResume loads the data, and onRetry loads it again.
 */
package com.selreria.activitys.feature.backpack.v

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.R
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.feature.backpack.BackpackSkinViewModel
import com.selreria.activitys.feature.backpack.item.BackpackSkinViewDelegate
import com.selreria.common.base.BaseVMFragment
import com.selreria.theme.ui.support.SCommonItemDecoration
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 皮肤
 */

class BackpackSkinFragment : BaseVMFragment<BackpackSkinViewModel>() {
    /**
     * Ensures getSkin runs only on the first onResume of this instance; it is set before the call,
     * so a failed load is repeated only through onRetry.
     */
    private var mIsLoad = false

    /**
     * Each of the four adapters registers the same delegate for BackpackItemBean, and a tapped
     * item goes to onChangeUseStatus whatever its position.
     */
    private val mChatWindowAdapter: MultiTypeAdapter = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java, BackpackSkinViewDelegate { item, _ ->
            mViewModel.onChangeUseStatus(item)
        })
    }
    private val mEnterAnimAdapter: MultiTypeAdapter = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java, BackpackSkinViewDelegate { bean, position ->
            mViewModel.onChangeUseStatus(bean)
        })
    }
    private val mBarrageAdapter: MultiTypeAdapter = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java, BackpackSkinViewDelegate { item, _ ->
            mViewModel.onChangeUseStatus(item)
        })
    }
    private val mExpireAdapter: MultiTypeAdapter = MultiTypeAdapter().apply {
        register(BackpackItemBean::class.java, BackpackSkinViewDelegate { item, _ ->
            mViewModel.onChangeUseStatus(item)
        })
    }


    override fun getLayoutId(): Int = R.layout.activitys_fragment_backpack_skin

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // One decoration instance, with 15dp spacings for view type 0, is shared by all four lists
        // below.
        val itemDecoration = SCommonItemDecoration.builder()
            .forViewType(0)
            .spacing(SmartUtil.dp2px(15.0f), SmartUtil.dp2px(15.0f), false, false)
            .commit()
            .build()
        // With two columns, items fill row by row: a fifth item starts the third row.
        requireView().findViewById<RecyclerView>(R.id.rvChatWindow).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvEnterAnim).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvBarrage).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvExpire).layoutManager = GridLayoutManager(context, 2)
        // The adapters start empty and get items only when skinData emits.
        requireView().findViewById<RecyclerView>(R.id.rvChatWindow).adapter = mChatWindowAdapter
        requireView().findViewById<RecyclerView>(R.id.rvEnterAnim).adapter = mEnterAnimAdapter
        requireView().findViewById<RecyclerView>(R.id.rvBarrage).adapter = mBarrageAdapter
        requireView().findViewById<RecyclerView>(R.id.rvExpire).adapter = mExpireAdapter

        requireView().findViewById<RecyclerView>(R.id.rvChatWindow).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rvEnterAnim).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rvBarrage).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rvExpire).addItemDecoration(itemDecoration)

        // A tap only asks the view model to change the option; the label's selected state changes
        // later, in the observers of initViewModel.
        requireView().findViewById<AppCompatTextView>(R.id.tvEnterAnimFirst).clickWithTrigger {
            mViewModel.updatePriorityGuard()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvGuardSpeechStyleFirst).clickWithTrigger {
            mViewModel.updateGuardSpeechStype()
        }

    }

    /**
     * Each observer is tied to this fragment's lifecycle and finds its views through requireView
     * on every emission.
     */
    override fun initViewModel(vm: BackpackSkinViewModel) {
        //守护在麦上
        vm.priorityGuard.observe(this, {
            // Only the value 1 selects the label; 0 or any other value leaves it unselected.
            requireView().findViewById<AppCompatTextView>(R.id.tvEnterAnimFirst).isSelected = it == 1
        })
        //聊天框像麦下说
        vm.guardSpeechStyle.observe(this, {
            requireView().findViewById<AppCompatTextView>(R.id.tvGuardSpeechStyleFirst).isSelected = it == 1
        })
        //皮肤
        vm.skinData.observe(this, { data ->
            showData(data.getOrNull(0), mChatWindowAdapter,requireView().findViewById(R.id.tvGuardSpeechStyleFirst), requireView().findViewById(R.id.tvTitleChatWindow), requireView().findViewById(R.id.rvChatWindow))
            // If skinData has fewer than four lists, getOrNull gives null for the missing index
            // and that section is hidden; the first two sections also hide or show a toggle label
            // with their title and grid.
            showData(data.getOrNull(1), mEnterAnimAdapter,requireView().findViewById(R.id.tvEnterAnimFirst), requireView().findViewById(R.id.tvTitleEnterAnim), requireView().findViewById(R.id.rvEnterAnim))
            showData(data.getOrNull(2), mBarrageAdapter, requireView().findViewById(R.id.tvTitleBarrage), requireView().findViewById(R.id.rvBarrage))
            showData(data.getOrNull(3), mExpireAdapter, requireView().findViewById(R.id.tvTitleExpire), requireView().findViewById(R.id.rvExpire))
            // The container becomes visible after the first emission even if all four sections
            // were hidden.
            requireView().findViewById<LinearLayoutCompat>(R.id.llContent).visibility = View.VISIBLE
        })
    }

    /**
     * Every passed view takes the section's visibility; on null or empty data the adapter keeps
     * its previous items, so a grid that held 3 items keeps them while hidden.
     */
    private fun showData(data: List<BackpackItemBean>?, adapter: MultiTypeAdapter, vararg view: View) {
        if (data.isNullOrEmpty()) {
            view.forEach { it.visibility = View.GONE }
        } else {
            view.forEach { it.visibility = View.VISIBLE }
            // The whole list is replaced and redrawn without diffing.
            adapter.items = data
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!mIsLoad) {
            mIsLoad = true
            mViewModel.getSkin()
        }
    }

    /**
     * Reloads whatever mIsLoad says.
     */
    override fun onRetry() {
        mViewModel.getSkin()
    }

    override fun viewModel(): Class<BackpackSkinViewModel> = BackpackSkinViewModel::class.java

}
