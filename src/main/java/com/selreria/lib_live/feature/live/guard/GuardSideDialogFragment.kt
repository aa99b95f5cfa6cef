/*
 * Shows a side sheet listing the guards of a live room, fed entirely by observers on
 * GuardViewModel. The view model is started with the live id from the arguments. It then publishes
 * the guard list, the current user's own guard status, the guard count, and the info of a tapped
 * user. Tapping another user's row asks the view model for that user's info, and the result opens
 * an anchor or audience info dialog. The open/renew button hands the same argument bundle to the
 * price dialog.
 */
package com.selreria.lib_live.feature.live.guard

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.v.AnchorInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px

class GuardSideDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        fun newInstance(arg: Bundle?) = GuardSideDialogFragment().apply {
            arguments = arg
        }
    }

    /**
     * Created together with the fragment rather than obtained from a provider. Its live data are
     * only observed from onViewCreated, after init has been called with the live id.
     */
    val mViewModel = GuardViewModel()
    private val mAdapter = MultiTypeAdapter()

    /**
     * Registers the single row type for guard items. The click callback receives the tapped
     * GuardItem.
     */
    init {
        mAdapter.register(
            RoomGuard.GuardItem::class.java, GuardItemViewDelegate {
                // only other users' info is requested
                if (UserLiveData.getInstance().value?.isNotSelf(it) == true)
                    // The reply comes back through audienceInfo, whose observer below picks which
                    // info dialog to show. If the current user is unknown, the comparison is not
                    // true and nothing is requested.
                    mViewModel.getAudienceInfo(it)
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_guard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
            it.setHasFixedSize(true)
            // draws a divider line above the item at targetIndex
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // This is an adapter position, so the line is drawn between the third and fourth
                // items of the list (positions 2 and 3).
                val targetIndex = 3
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every row gets 10dp above and below. The divider is painted inside the top
                    // gap of the row at targetIndex.
                    outRect.top = dp2px(10F)
                    outRect.bottom = dp2px(10F)
                }
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    // Nothing is drawn unless more than targetIndex children are attached. For
                    // example, with only three rows there is no line at all.
                    if (parent.childCount > targetIndex) {
                        for (index in 0 until parent.childCount) {
                            // Children are scanned in layout order, so positions normally rise
                            // with index. Meeting a position beyond 3 means the target row is not
                            // attached, and drawing stops. For example, if the first attached
                            // child is at position 5, the method returns at once.
                            val childPosition = parent.getChildAdapterPosition(parent[index])
                            when {
                                childPosition > targetIndex -> return
                                childPosition == targetIndex -> {
                                    val view = parent[index]
                                    // The result is a 1dp strip lying 10dp to 9dp above the row's
                                    // top, inset 20dp from each side of the row.
                                    val top = view.top - dp2px(10F)
                                    val bottom = view.top - dp2px(9F)
                                    val padding = dp2px(20F)
                                    val left = view.left + padding
                                    val right = view.right - padding
                                    val paint = Paint().apply {
                                        color = ResUtils.color(R.color.lib_live_colorPartingLine)
                                    }
                                    c.drawRect(
                                        left.toFloat(),
                                        top.toFloat(),
                                        right.toFloat(),
                                        bottom.toFloat(),
                                        paint
                                    )
                                    // Only one line is drawn per frame, so the scan ends here.
                                    return
                                }
                                else -> continue
                            }
                        }
                    }
                }
            })
            it.adapter = mAdapter
        }

        // If the user is not loaded yet, this is false and the bottom card stays visible.
        val isAnchor = UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value()
        if (isAnchor) {
            requireView().findViewById<CardView>(R.id.cvBottom).visibility = View.GONE
        }

        // The price dialog opens only when there is an activity and a live id in the arguments.
        // This dialog is dismissed first. The new one is shown on the activity's fragment manager
        // with the same bundle, because this fragment's own manager leaves with it.
        requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).clickWithTrigger {
            activity?.supportFragmentManager?.also { manager ->
                arguments?.getString("arg_live_id")?.also {
                    this@GuardSideDialogFragment.dismiss()
                    GuardPriceSideDialogFragment.newInstance(arguments).show(manager, "")
                }
            }
        }

        // Without arguments the view model is never started, and the title is formatted with a
        // null nickname.
        val anchor = arguments?.run {
            mViewModel.init(getString("arg_live_id").orEmpty())
            getParcelable<Anchor>("anchor_infos")
        }
        requireView().findViewById<TextView>(R.id.tvGuardTitle).text = ResUtils.string(
            R.string.common_anchor_guard_group,
            anchor?.nickname)

        // A null or empty list shows the empty message but does not touch groupHasGuard. A
        // non-empty list shows the group and hides the message.
        mViewModel.items.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvEmptyMsg).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvEmptyMsg).text =
                    ResUtils.string(R.string.lib_live_anchor_not_guard).let {
                        return@let SpannableString(it).also { str ->
                            str.indexOf("\n").also { index ->
                                if (index in 0 until str.length) {
                                    str.setSpan(
                                        ForegroundColorSpan(
                                            ResUtils.color(R.color.theme_textColorSecondary)
                                        ),
                                        index,
                                        str.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                    str.setSpan(
                                        AbsoluteSizeSpan(dp2px(13F)),
                                        index,
                                        str.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                        }
                    }
            } else {
                requireView().findViewById<Group>(R.id.groupHasGuard).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvEmptyMsg).visibility = View.GONE
                // The whole list is replaced and fully rebound. There is no diffing.
                mAdapter.items = it
                mAdapter.notifyDataSetChanged()
            }
        }

        mViewModel.self.observe(viewLifecycleOwner) {
            // The user's own guard level is stored in the shared config holder before the tips are
            // rendered.
            AppConfigHolder.userGuardType = it.guard
            // guard level: "0" none, "1" week, "2" month, "3" year
            requireView().findViewById<TextView>(R.id.tvTips).text = when (it.guard) {
                "0" -> {
                    requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).text =
                        ResUtils.string(R.string.lib_live_open)
                    ResUtils.string(R.string.lib_live_tips_open_guard_support_anchor)
                }

                "1" -> {
                    requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).text =
                        ResUtils.string(R.string.lib_live_renewal)
                    ResUtils.string(
                        R.string.lib_live_tips_guard_renew,
                        ResUtils.string(R.string.lib_live_week_guard),
                        it.date
                    )
                }

                "2" -> {
                    requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).text =
                        ResUtils.string(R.string.lib_live_renewal)
                    ResUtils.string(
                        R.string.lib_live_tips_guard_renew,
                        ResUtils.string(R.string.lib_live_month_guard),
                        it.date
                    )
                }

                "3" -> {
                    requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).text =
                        ResUtils.string(R.string.lib_live_renewal)
                    ResUtils.string(
                        R.string.lib_live_tips_guard_renew,
                        ResUtils.string(R.string.lib_live_year_guard),
                        it.date
                    )
                }
                else -> ""
            }
        }

        // The count is inserted into a formatted string resource.
        mViewModel.guardNum.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tvCountGuard).text =
                ResUtils.string(R.string.lib_live_num_guard, it)
        }
        // This one is bound to the fragment's lifecycle, not the view's. It therefore stays
        // registered independently of the view's lifecycle.
        mViewModel.audienceInfo.observe(this) {
            if (it.to?.type == UserTypeEnum.ANCHOR.value()) {
                // An anchor's info dialog appears only in portrait. In landscape, or when there is
                // no context, the tap has no visible result.
                if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    AnchorInfoDialogFragment.newInstance(LiveRoomInfoViewModel(), it)
                        .show(childFragmentManager, "")
                }
            } else {
                // Non-anchor users get the audience dialog with its info menu hidden.
                AudienceInfoDialogFragment.create(relationShip = it, hideInfoMenu = true)
                    .show(childFragmentManager, "")
            }
        }

    }
}
