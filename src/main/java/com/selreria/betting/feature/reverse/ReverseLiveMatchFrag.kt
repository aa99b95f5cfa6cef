/*
 * Shows today's and tomorrow's matches as two swipeable tabs and sends a tapped match on to the
 * next navigation destination. initView builds a title list and a fragment list with matching
 * positions. It feeds the fragments to a ViewPager2 adapter and lets TabLayoutMediator label each
 * tab from the titles. A match click copies the match id into this fragment's arguments and
 * navigates with them. The close icon posts a close request through the parent fragment.
 */
package com.selreria.betting.feature.reverse

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.enums.ReverseMatchTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_frag_reverse_live_match.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseLiveMatchFrag : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.betting_frag_reverse_live_match

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val tabs = arrayListOf(
            ResUtils.string(R.string.common_today),
            ResUtils.string(R.string.common_tomorrow)
        )

        val fragmentList = mutableListOf<Fragment>()
        fragmentList.add(
            ReverseLiveMatchSubFrag.newInstance(ReverseMatchTypeEnum.TODAY.value(), onMatchItemClick = {
                gotoReverseLiveAll(it.id)
            })
        )
        fragmentList.add(
            ReverseLiveMatchSubFrag.newInstance(ReverseMatchTypeEnum.TOMORROW.value(), onMatchItemClick = {
                gotoReverseLiveAll(it.id)

            })
        )

        // createFragment returns the instances built above rather than new ones, so position 0 is
        // always the today list and position 1 the tomorrow list, matching the tab titles.
        val adapter = object : FragmentStateAdapter(this@ReverseLiveMatchFrag) {
            override fun getItemCount(): Int = fragmentList.size

            override fun createFragment(position: Int) = fragmentList[position]
        }

        viewPager.adapter = adapter
        // With saving turned off, the pager keeps no saved page state, and its pages come from the
        // fragmentList built in this call.
        viewPager.isSaveEnabled = false

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabs[position]
        }.attach()

        ivClose.clickWithTrigger { exitReverseDialog() }

    }

    private fun gotoReverseLiveAll(matchId: String) {
        // The id is written into the existing arguments bundle, so it also stays in this
        // fragment's own arguments. If arguments is null, no id is added and navigation receives
        // null.
        arguments?.putString("arg_match_id", matchId)
        findNavController().navigate(
            R.id.reverse_live_main_to_reverse_live_all,
            arguments
        )
    }

    private fun exitReverseDialog() {
        arguments?.let {
            // Nothing is sent when arguments is null, so the sheet stays open. Setting the result
            // on parentFragment goes through that parent's fragment manager. When the parent is
            // the nav host placed directly in ReverseLiveMainDialog, that manager is the
            // childFragmentManager the dialog listens on.
            parentFragment?.setFragmentResult("request_key_listener_live_reverse_close", it)
        }
    }
}
