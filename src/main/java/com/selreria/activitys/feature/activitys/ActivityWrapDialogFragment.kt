/*
 * Shows a full-screen dialog whose content area switches between a wheel page and a records page.
 * onViewCreated finds or creates both children, picks the one that was visible, and registers one
 * result listener per string key. Each listener either dismisses the dialog or calls
 * switchFragment. switchFragment hides the current child and shows or adds the target.
 * mCurrentFragment is the state they share, so it is set before the first switch.
 */
package com.selreria.activitys.feature.activitys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selreria.activitys.R
import com.selreria.activitys.feature.activitys.wheel.RouletteWheelFragment
import com.selreria.activitys.feature.activitys.wheel.WheelRecordsFragment
import com.selreria.theme.ui.dialog.FullScreenDialogFragment

/**
 * 活动弹窗容器：FullScreenDialogFragment + 子 fragment 切换。
 *
 * 子 fragment：RouletteWheelFragment（转盘）、WheelRecordsFragment（记录）。
 * 子 fragment 通过 setFragmentResult 通知父容器切换或关闭。
 */
class ActivityWrapDialogFragment : FullScreenDialogFragment() {

    /**
     * The child shown now; switchFragment hides it on the next switch and compares the target
     * against it.
     */
    private var mCurrentFragment: Fragment? = null

    companion object {
        fun newInstance(): ActivityWrapDialogFragment = ActivityWrapDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activitys_dialog_fragment_activity_wrap, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The size is applied in onStart, when the dialog window exists, from the fractions 0.88
        // and 0.80 given to the percent helpers.
        dialog?.window?.setLayout(
            percentWidth(0.88f),
            percentHeight(0.80f)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both children are created once per view, or taken over from the restored state, so
        // switching back reuses the same instance and keeps its state.
        val wheelFragment = childFragmentManager.fragments
            .filterIsInstance<RouletteWheelFragment>().firstOrNull() ?: RouletteWheelFragment()
        val recordsFragment = childFragmentManager.fragments
            .filterIsInstance<WheelRecordsFragment>().firstOrNull() ?: WheelRecordsFragment()
        // After a restore, the child that is added and not hidden becomes current, so the first
        // switch keeps it. On a fresh view neither is added, this is null, and the wheel is added
        // below.
        mCurrentFragment = listOf(wheelFragment, recordsFragment)
            .firstOrNull { it.isAdded && !it.isHidden }

        // Each listener is tied to this fragment's lifecycle and hears only its own key, so each
        // when has a single branch.
        childFragmentManager.setFragmentResultListener(
            "key_dismiss",
            this
        ) { key, _ ->
            when (key) {
                "key_dismiss" -> dismissAllowingStateLoss()
            }
        }
        childFragmentManager.setFragmentResultListener(
            "key_records",
            this
        ) { key, _ ->
            when (key) {
                "key_records" -> switchFragment(R.id.flContent, recordsFragment)
            }
        }
        childFragmentManager.setFragmentResultListener(
            "key_records_close",
            this
        ) { key, _ ->
            when (key) {
                "key_records_close" -> switchFragment(R.id.flContent, wheelFragment)
            }
        }

        // Fresh view: mCurrentFragment is null, so the wheel is added. After a restore with
        // records visible, the records child is already current, so this call returns at once.
        switchFragment(R.id.flContent, mCurrentFragment ?: wheelFragment)
    }

    private fun switchFragment(containerId: Int, fragment: Fragment) {
        // Asking for the child already shown does nothing, so no empty transaction is committed.
        if (mCurrentFragment == fragment) return
        val transaction = childFragmentManager.beginTransaction()
        // An added child is only shown again, which keeps its state; a new one is added to
        // containerId. Both branches hide the current child, so only one child is visible.
        if (fragment.isAdded) {
            mCurrentFragment?.let { transaction.hide(it) }
            transaction.show(fragment).commit()
        } else {
            mCurrentFragment?.let { transaction.hide(it) }
            transaction.add(containerId, fragment).commit()
        }
        // This is updated right after the asynchronous commit, so a quick second call compares
        // against the new target.
        mCurrentFragment = fragment
    }
}
