/*
 * Shows match lists for today and tomorrow as two ReverseMatchSubFragment pages in a ViewPager2
 * with linked tabs, plus a back button and a popup menu for records and rules. Each page gets two
 * callbacks: one stores the picked match id in the shared ReverseViewModel and navigates on, and
 * the other rewrites both tab titles with counts. The tabs are set up in a fixed order: adapter,
 * mediator, starting tab, then zero-count titles. While the popup is open, the window is dimmed.
 */
package com.selreria.betting.feature.reverse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseClearFragment
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.ReverseMatchTypeEnum
import com.selreria.common.data.enums.ReverseTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
/**
 * 反水赛事
 */
class ReverseMatchFragment: BaseClearFragment(){

    /**
     * Scoped to the host activity, so other fragments in that activity get this same instance;
     * gotoReverseAll writes mMatchId into it.
     */
    private val mViewModel:ReverseViewModel by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.betting_frag_reverse_main
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // initTab reads the fragment's view through view and requireView(), so the root view must
        // already be attached when initView runs, or requireView() throws.
        initTab()
        view.findViewById<ImageView>(R.id.ivHeaderBack).clickWithTrigger {
            activity?.onBackPressed()
        }
        view.findViewById<ImageView>(R.id.ivRightMenu).clickWithTrigger {v->
            showRecordDialog(v)
        }
    }


    /**
     * 跳转到全局反水
     */
    private fun gotoReverseAll(matchId:String){
        NavHostFragment.findNavController(this).apply {
            // Set before navigate so the id is already stored when the destination is created.
            mViewModel.mMatchId = matchId
            navigate(R.id.reverse_main_to_reverse_all)
        }
    }

    private fun initTab(){
        val titles = arrayListOf(
            ResUtils.string(R.string.common_today),
            ResUtils.string(R.string.common_tomorrow)
        )
        // Both pages share the same title callback, so counts from either page update both tabs;
        // for example today=3 and tomorrow=5 fill both tab titles with 3 and 5.
        val fragments: ArrayList<Fragment> = ArrayList()
        fragments.add(
            ReverseMatchSubFragment(ReverseMatchTypeEnum.TODAY.value(),{
                gotoReverseAll(it.id)
            },{
                view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(0)?.text = ResUtils.string(R.string.common_reverse_today,it.today)
                view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(1)?.text = ResUtils.string(R.string.common_reverse_tomorrow,it.tomorrow)
            })
        )
        fragments.add(
            ReverseMatchSubFragment(ReverseMatchTypeEnum.TOMORROW.value(),{
                gotoReverseAll(it.id)
            },{
                view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(0)?.text = ResUtils.string(R.string.common_reverse_today,it.today)
                view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(1)?.text = ResUtils.string(R.string.common_reverse_tomorrow,it.tomorrow)
            }))
        view?.findViewById<ViewPager2>(R.id.viewPager)?.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
            override fun getItemCount(): Int {
                return fragments.size
            }
        }

        // Stops ViewPager2 from saving and restoring its own state, so the pages come from this
        // list and are not restored.
        view?.findViewById<ViewPager2>(R.id.viewPager)?.isSaveEnabled = false
        // attach() needs the adapter set above and creates the tabs, so the getTabAt calls below
        // only find tabs after this step.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tabMatchType),
            requireView().findViewById<ViewPager2>(R.id.viewPager)){ tab, position ->
            tab.text = titles[position]
        }.attach()
        // Any value other than ReverseTypeEnum.TOMORROW, including missing arguments, selects the
        // first tab.
        if(arguments != null && arguments?.getInt("arg_jump_match_type") == ReverseTypeEnum.TOMORROW.value){
            view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(1)?.select()
        }else{
            view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(0)?.select()
        }
        // Replaces the mediator's plain titles with count-formatted text showing 0 until a page's
        // callback reports real counts.
        view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(0)?.text = ResUtils.string(R.string.common_reverse_today,0)
        view?.findViewById<TabLayout>(R.id.tabMatchType)?.getTabAt(1)?.text = ResUtils.string(R.string.common_reverse_tomorrow,0)
    }

    private fun showRecordDialog(view: View){
        val contentView = LayoutInflater.from(activity).inflate(R.layout.betting_dialog_reverse_menu, null)
        // The last argument makes the popup focusable, so it takes key and back events while it is
        // shown.
        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        contentView.findViewById<View>(R.id.tvReverseRecord).clickWithTrigger {
            RouteNavigator.openBettingRecord(BettingRecordTypeEnum.REVERSE.value())
            mPopupWindow.dismiss()
        }
        contentView.findViewById<View>(R.id.tvPlayRule).clickWithTrigger {
            //游戏玩法
            mViewModel.getReverseExplain {
                RouteNavigator.openRichTextWithActivity(ResUtils.string(R.string.game_play_rule), it,activity)
            }
            mPopupWindow.dismiss()
        }
        mPopupWindow.isOutsideTouchable = false
        mPopupWindow.isFocusable = true
        mPopupWindow.isTouchable = true
        // Dims the whole activity window to 0.8 alpha; the dismiss listener restores 1.0, and
        // without it the window would stay dimmed.
        val lp: WindowManager.LayoutParams? = activity?.window?.attributes
        lp?.alpha = 0.8f
        activity?.window?.attributes = lp
        mPopupWindow.setOnDismissListener {
            val lp: WindowManager.LayoutParams? = activity?.window?.attributes
            lp?.alpha = 1f
            activity?.window?.attributes = lp
        }
        // measure(0, 0) passes UNSPECIFIED specs, which gives each view its natural size before
        // the popup is shown.
        contentView.measure(0, 0)
        val popupWidth: Int = contentView.measuredWidth
        view.measure(0, 0)
        // The x offset lines the popup's right edge up with the anchor's right edge, then moves it
        // 14dp further left; for example popup 300px, anchor 60px and 14dp=42px give -300+60-42 =
        // -282.
        mPopupWindow.showAsDropDown(view,
            -popupWidth + view.measuredWidth - SmartUtil.dp2px(14f),
            0)
    }
}
