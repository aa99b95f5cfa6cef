/*
 * Shows a side sheet where the user picks a guard tier and opens or renews it. The live id from
 * the arguments goes to the view model. Its items LiveData builds one tab per non-null guard.
 * Choosing a tab stores the guard in mSelectedGuard, refreshes the notice, price and button text,
 * and lights the matching privilege cells. The open button hands the stored guard to the view
 * model, whose loading, finish and toast LiveData drive the progress dialog, dismissal and
 * messages.
 */
package com.selreria.lib_live.feature.live.guard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.PrivilegeBean
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.dialog.LoadingDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
class GuardPriceSideDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        /**
         * The given bundle becomes the arguments as is. A null bundle leaves arguments null, so
         * the live id falls back to an empty string and syncBtnOpenText never sets the button
         * text.
         */
        fun newInstance(bundle: Bundle?): GuardPriceSideDialogFragment {
            val fragment = GuardPriceSideDialogFragment()
            val args = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    // 选中的守护
    private var mSelectedGuard: Guard? = null
    /**
     * Created on the first loading event and shown in the child fragment manager, so it is tied to
     * this sheet.
     */
    private val mProgressDialog by lazy {
        LoadingDialogFragment()
    }

    /**
     * Seven cells in a fixed order. onTabSelected addresses them by index, so reordering or
     * resizing this list needs the same change there, including its size check.
     */
    private val mPrivilegeList = mutableListOf<PrivilegeBean>()
    private val mAdapter = MultiTypeAdapter().apply {
        register(PrivilegeBean::class.java, GuardPrivilegeItemView())
    }

    private val mVM = GuardPriceViewModel()

    private fun initPrivilege() {
        mPrivilegeList.add(PrivilegeBean("1"))
        mPrivilegeList.add(PrivilegeBean("6"))
        mPrivilegeList.add(PrivilegeBean("2"))
        mPrivilegeList.add(PrivilegeBean("7"))
        mPrivilegeList.add(PrivilegeBean("3"))
        mPrivilegeList.add(PrivilegeBean("4"))
        mPrivilegeList.add(PrivilegeBean("5"))

        // With three columns, the seven cells fill rows of three, three and one.
        requireView().findViewById<RecyclerView>(R.id.rvGuardPrivilege).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rvGuardPrivilege).layoutManager =
            GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)

        mAdapter.items = mPrivilegeList
        mAdapter.notifyDataSetChanged()
    }

    private fun onTabSelected(tab: TabLayout.Tab?, guards: List<Guard?>) {
        // A null tab gives -1, and a position past the end of guards returns early, which leaves
        // the previous selection in place.
        val index = tab?.position ?: -1
        if (index < 0 || index >= guards.size) {
            return
        }
        val guard = guards[index]
        mSelectedGuard = guard
        syncBtnOpenText(guard?.time_cycle)
        requireView().findViewById<TextView>(R.id.tvGuardNotice).text =
            "${guard?.name}·${ResUtils.string(R.string.common_privilege)}"
        requireView().findViewById<AppCompatTextView>(R.id.tvGuardPrice).text =
            MoneyFormat.format(guard?.price)

        // options is a comma-separated id list. contains matches whole ids, so options "1,3"
        // lights only cells 0 and 4, while "13" lights none. A null guard or null options leaves
        // every cell dark.
        val privileges = guard?.options?.split(",")
        // Skips lighting if initPrivilege has not filled the list yet.
        if (mPrivilegeList.size == 7) {
            mPrivilegeList[0].isLight = privileges?.contains("1") ?: false
            mPrivilegeList[1].isLight = privileges?.contains("6") ?: false
            mPrivilegeList[2].isLight = privileges?.contains("2") ?: false
            mPrivilegeList[3].isLight = privileges?.contains("7") ?: false
            mPrivilegeList[4].isLight = privileges?.contains("3") ?: false

            mPrivilegeList[5].isLight = privileges?.contains("4") ?: false
            mPrivilegeList[6].isLight = privileges?.contains("5") ?: false
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 同步按钮的文本
     */
    private fun syncBtnOpenText(guardType: String?) {
        // The text is set only when arguments exist. It reads renewal only when the guard's cycle
        // equals the user's current type and that type is not blank. If both values are null they
        // are equal, but the blank check still gives the open text.
        arguments?.also {
            requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).text =
                if (AppConfigHolder.userGuardType == guardType) {
                    if (AppConfigHolder.userGuardType.isNullOrBlank()) {
                        ResUtils.string(R.string.lib_live_immediately_open)
                    } else {
                        ResUtils.string(R.string.lib_live_renewal)
                    }
                } else {
                    ResUtils.string(R.string.lib_live_immediately_open)
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_guard_price, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.also {
            mVM.init(it.getString("arg_live_id") ?: "")
        }
        // Opens the guard group sheet with the same arguments bundle and then closes this one.
        // Nothing happens if there is no activity.
        requireView().findViewById<ImageView>(R.id.ivGuardGroup).clickWithTrigger {
            activity?.supportFragmentManager?.also { fm ->
                GuardSideDialogFragment.newInstance(arguments).show(fm, "")
                dismiss()
            }
        }

        requireView().findViewById<GradientRoundedButton>(R.id.btnOpen).clickWithTrigger {
            // A tap does nothing until a guard has been selected.
            mSelectedGuard?.also { g ->
                mVM.openGuard(g)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvBalance).clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }

        // The balance text follows the shared user data.
        UserLiveData.getInstance().observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(R.id.tvBalance).text = MoneyFormat.format(it?.balance)
        }

        // 货币图标
        ImageLoader.loadCurrencyIcon(requireView().findViewById(R.id.ivCoinIcon))
        ImageLoader.loadCurrencyIcon(requireView().findViewById(R.id.ivPriceIcon))

        // Each emission rebuilds the tabs. The old listener is cleared first, so selections index
        // into the newest list. The listener is attached before tabs are added, so both the
        // automatic selection of the first added tab and any tab.select below run onTabSelected.
        mVM.items.observe(viewLifecycleOwner) {
            requireView().findViewById<TabLayout>(R.id.tabLayout).clearOnTabSelectedListeners()
            requireView().findViewById<TabLayout>(R.id.tabLayout)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        onTabSelected(tab, it)
                    }

                    // Reselecting a tab re-applies the same guard's text and lights.
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        onTabSelected(tab, it)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {

                    }
                })

            requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()

            // 守护打开的类型
            val wishGuardType = arguments?.getString("wish_guard_type")

            for (guard in it) {
                // Null guards get no tab.
                guard?.also { g ->
                    requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().also { tab ->
                        tab.setCustomView(R.layout.lib_live_tab_guard_price)

                        val iv = tab.customView?.findViewById<ImageView>(R.id.ivGuardIcon)

                        ImageLoader.loadGuardIcon(
                            g.time_cycle,
                            iv
                        )

                        requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab)

                        // 优先选中指定类型的守护
                        if (wishGuardType?.isNotBlank() == true) {
                            if (g.time_cycle == wishGuardType) {
                                tab.select()
                            }
                        } else {
                            if (!AppConfigHolder.userGuardType.isNullOrBlank() && g.time_cycle == AppConfigHolder.userGuardType) {
                                tab.select()
                            }
                        }
                    }
                }
            }
        }

        mVM.overlieLoading.observe(viewLifecycleOwner) {
            if (it.isShow) {
                mProgressDialog.show(childFragmentManager, "")
            } else {
                mProgressDialog.dismiss()
            }
        }

        // Only a true value closes the sheet.
        mVM.pagerFinish.observe(viewLifecycleOwner) {
            if (it) {
                dismiss()
            }
        }

        mVM.toast.observe(viewLifecycleOwner) {
            Toaster.show(it)
        }

        mVM.toastStrId.observe(viewLifecycleOwner) {
            Toaster.show(it)
        }

        // LiveData dispatches to observers only once the view lifecycle is started, which happens
        // after this method returns. So the privilege list is filled before the first tab
        // selection.
        initPrivilege()
    }
}
