/*
 * Builds a three-tab ranking view, with a ViewPager2 of RankSubFragment pages for STAR, RICH and
 * BETTING and a TabLayout joined to it by TabLayoutMediator. Each tab is a custom TextView, and a
 * selection listener swaps its text appearance between the select and unselect styles. A back
 * icon, hidden only when arguments turn it off, finishes the host activity.
 */
package com.selreria.main.feature.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RankFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_rank
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<ImageView>(R.id.ivBack)!!.apply {
            // With no arguments the icon shows. With arguments but no "key_back_enable",
            // getBoolean yields false and the icon is hidden. With the key set to true the icon
            // shows.
            visibility = if (arguments != null && !requireArguments().getBoolean("key_back_enable")) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        this.view?.findViewById<ImageView>(R.id.ivBack)?.clickWithTrigger { activity?.finish() }
        // The label order must match the fragment order below, because the mediator labels tabs by
        // position index.
        val tabData = arrayListOf(getString(R.string.main_rank_star), getString(R.string.main_rank_rich), getString(R.string.main_rank_betting))
        val fragments = mutableListOf<Fragment>()
        fragments.add(RankSubFragment.newInstance(RankTypeEnum.STAR))
        fragments.add(RankSubFragment.newInstance(RankTypeEnum.RICH))
        fragments.add(RankSubFragment.newInstance(RankTypeEnum.BETTING))

        this.view?.findViewById<ViewPager2>(R.id.viewPager)!!.apply {
            // The adapter returns the same prebuilt instances at each position and is tied to this
            // fragment's lifecycle.
            adapter = object: FragmentStateAdapter(this@RankFragment) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
        }
        this.view?.findViewById<TabLayout>(R.id.tabLayout)!!.apply {
            // The listener casts each tab's custom view to TextView, which holds only because the
            // mediator below gives every tab one.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    (tab.customView as TextView).setTextAppearance(this@RankFragment.context, R.style.MainRankTabTextUnselect)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    (tab.customView as TextView).setTextAppearance(this@RankFragment.context, R.style.MainRankTabTextSelect)
                }

            })
        }
        // attach() creates one tab per adapter item. Each starts with the unselected style, and
        // the listener above restyles tabs as selection changes.
        TabLayoutMediator(this.view?.findViewById<TabLayout>(R.id.tabLayout)!!, this.view?.findViewById<ViewPager2>(R.id.viewPager)!!,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.customView = TextView(activity).apply {
                    setTextAppearance(this@RankFragment.context, R.style.MainRankTabTextUnselect)
                    text = tabData[position]
                }
            }
        ).attach()
    }
}
