/*
 * Shows a cancelable dialog offering a grid of rewards for one order and live session, loaded and
 * submitted through RewardViewModel. The ids, source and optional date live in the argument
 * bundle, so they survive recreation. onActivityCreated creates the view model, binds its loading,
 * error, list and result streams to the dialog, then requests the list while the view is resumed.
 * Tapping an item submits its type, and a success result closes the dialog.
 */
package com.selreria.betting.feature.live.v

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.RewardInfo
import com.selreria.betting.feature.live.viewdelegate.RewardItemViewDelegate
import com.selreria.betting.feature.live.vm.RewardViewModel
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.scwang.smart.refresh.layout.util.SmartUtil

class RewardDialogFragment() : BaseDialogFragment() {
    /**
     * Stores the values as arguments rather than fields, so a dialog rebuilt through the
     * no-argument constructor still finds them; date may be null.
     */
    constructor(orderId: String, liveId: String, source: String, date: String? = null) : this() {
        arguments = bundleOf("arg_order_id" to orderId, "arg_live_id" to liveId, "arg_source" to source, "arg_date" to date)
    }

    /**
     * Each getter reads the bundle anew; the non-null ones throw if the dialog was created without
     * the secondary constructor.
     */
    private val orderId get() = requireArguments().getString("arg_order_id")!!
    private val liveId get() = requireArguments().getString("arg_live_id")!!
    private val source get() = requireArguments().getString("arg_source")!!
    private val date get() = requireArguments().getString("arg_date")

    private lateinit var mViewModel: RewardViewModel
    /**
     * Built before mViewModel is assigned; the click lambda only dereferences it on a tap, and
     * items arrive only through the observer registered after assignment.
     */
    private val mAdapter = MultiTypeAdapter().apply {
        this.register(RewardInfo::class.java, RewardItemViewDelegate {
            // Items whose type is null are ignored rather than submitted.
            it.type?.let { type ->
                mViewModel.reward(orderId, liveId, type, source, date)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(RewardViewModel::class.java)
        mViewModel.pagerLoading.observe(this) {
            view!!.findViewById<View>(R.id.viewLoading).visibility = View.VISIBLE
        }
        mViewModel.pagerContent.observe(this) {
            view!!.findViewById<View>(R.id.viewLoading).visibility = View.GONE
        }
        // Any page error closes the dialog, showing its message first when there is one.
        mViewModel.pagerError.observe(this) {
            it?.message?.let { message ->
                Toaster.show(message)
            }
            dismiss()
        }
        mViewModel.items.observe(this) {
            mAdapter.items = it
            mAdapter.notifyDataSetChanged()
        }
        mViewModel.rewardResult.observe(this) {
            // A null or empty result means success, so the success text is shown and the dialog
            // closes; any other text is shown as an error and the dialog stays open for another
            // choice.
            if (it.isNullOrEmpty()) {
                Toaster.show(getString(R.string.betting_reward_success))
                dismiss()
            } else {
                Toaster.show(it)
            }
        }

        // The load waits until the view is resumed and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            mViewModel.getRewardList(orderId,liveId, source, date)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val layoutManager = parent.layoutManager
                    // Offsets apply only with a grid layout. Positions are zero-based: with two
                    // spans, position 3 is in the second row so it gets 15dp on top, and 3 % 2 = 1
                    // puts it outside the first column, so it gets 26dp on the left.
                    if (layoutManager is GridLayoutManager) {
                        val position = parent.getChildAdapterPosition(view)
                        if (position >= layoutManager.spanCount) {
                            outRect.top = SmartUtil.dp2px(15f)
                        }
                        if (position % layoutManager.spanCount == 0) {
                            outRect.right = SmartUtil.dp2px(26f)
                        } else {
                            outRect.left = SmartUtil.dp2px(26f)
                        }
                    }
                }
            })
            adapter = mAdapter

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside touches dismiss the dialog.
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.betting_dialog_fragment_reward,
            container,
            false
        )
    }
}
