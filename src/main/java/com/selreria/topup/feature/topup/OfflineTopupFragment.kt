/*
 * Shows and submits the offline top-up form for the tunnel selected in a view model shared with
 * the parent fragment. Each time selectedTunnel emits, the observer removes the previous tunnel's
 * generated input and info rows, then rebuilds them along with the amount limits, the preset
 * amount grid and the tips from the tunnel's offline settings. Preset buttons and the amount field
 * stay in step: picking a preset fills the field, and focusing the field clears the preset
 * selection. Confirming collects the generated inputs, asks the view model to validate them, then
 * submits after a dialog.
 */
package com.selreria.topup.feature.topup

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selreria.common.base.BaseFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.extensions.toLongOrZero
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.KeyValueBean
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.feature.topup.itemdelegate.TopupMoneyViewDelegate
import com.selreria.topup.router.TopupRouter
import com.selreria.topup.ui.widget.InputView
import com.selreria.topup.ui.widget.ItemInfoView
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px

import kotlinx.coroutines.delay

/**
 * @note 线下充值
 */
public class OfflineTopupFragment : BaseFragment() {

    /**
     * Scoped to the parent fragment, so the selected tunnel and the recharge calls are shared with
     * the parent and with any sibling fragments using the same scope.
     */
    private val topupViewModel by viewModels<TopupViewModel>({ requireParentFragment() })

    override fun getLayoutId(): Int = R.layout.topup_fragment_topup_offline

    private val mAdapter = OfflineTopupAdapter().apply {
        // The delegate reports the clicked index, and the loop marks only that preset as selected;
        // items of other types are skipped.
        register(
            TopUpTunnel.Btns::class.java,
            TopupMoneyViewDelegate { index, btn ->
                items.forEachIndexed { i, it ->
                    if (it is TopUpTunnel.Btns) {
                        it.isSelected = i == index
                    }
                }
                // All rows are rebound so that the previously selected preset also redraws as
                // unselected.
                notifyDataSetChanged()
                // The preset's diamond value becomes the amount that confirm sends.
                requireView().findViewById<ClearEditText>(R.id.edtMoney).setText(btn.diamond)
                // Dropping focus means the next tap on the field fires the focus listener again,
                // which clears this preset selection.
                requireView().findViewById<ClearEditText>(R.id.edtMoney).clearFocus()
            })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ImageLoader.loadCurrencyIcon(requireView().findViewById<ImageView>(R.id.ivCoinIcon))
        ImageLoader.loadCurrencyIcon(requireView().findViewById<ImageView>(R.id.ivBaseCurrency))
        // Shows the current user's show_id, or nothing when no user value is cached.
        requireView().findViewById<TextView>(R.id.tvPostscript).text = UserLiveData.getInstance().value?.show_id
        requireView().findViewById<Button>(R.id.btnConfirm).clickWithTrigger {
            // Titles and values are gathered in child order, so keySet and valueSet stay
            // index-aligned; content has one "title:value" line per input.
            val keySet = mutableListOf<String>()
            val valueSet = mutableListOf<String>()
            val content = StringBuilder()
            val count = requireView().findViewById<LinearLayoutCompat>(R.id.llRealInformation).childCount
            if (count > 0) {
                (0 until count).forEach { index ->
                    val v = requireView().findViewById<LinearLayoutCompat>(R.id.llRealInformation).getChildAt(index)
                    // Only generated InputView rows count; any other children of the container are
                    // ignored.
                    if (v is InputView) {
                        keySet.add(v.title)
                        valueSet.add(v.value)
                        content.append("${v.title}:${v.value}\n")
                    }
                }
            }
            // The request goes ahead only if the view model accepts these inputs, the typed amount
            // and the selected tunnel id.
            if (topupViewModel.rechargeOfflineAble(
                    keySet, valueSet,
                    requireView().findViewById<ClearEditText>(R.id.edtMoney).text.toString(),
                    topupViewModel.selectedTunnel.value?.id
                )
            ) {
                // The amount and tunnel id are read again when the positive button is pressed, but
                // content keeps the values captured at click time.
                CommonDialog.newInstance(
                    msg = getString(R.string.topup_tips_offline_topup_confirm),
                    negative = getString(R.string.theme_cancel),
                    positive = getString(R.string.topup_to_transfer),
                    positiveOnClick = { dialog ->
                        dialog.dismiss()
                        topupViewModel.rechargeOffline(
                            content.toString(),
                            requireView().findViewById<ClearEditText>(R.id.edtMoney).text.toString(),
                            topupViewModel.selectedTunnel.value?.id
                        ) {
                            // The callback result from rechargeOffline is handed to the offline
                            // top-up info screen.
                            TopupRouter.openOfflineTopupInfo(
                                requireActivity(),
                                it
                            )
                        }
                    }).show(childFragmentManager, "")
            }
        }
        // Called on every tunnel emission, so all dynamic rows must be cleared first or they would
        // pile up across tunnels.
        topupViewModel.selectedTunnel.observe(this) { tunnel ->
            tunnel?.let {
                // Removal walks from the last index down so that removing a child does not shift
                // the indices still to be visited.
                requireView().findViewById<LinearLayoutCompat>(R.id.llRealInformation).let { ll ->
                    (ll.childCount - 1 downTo 0).forEach { i -> if (ll.getChildAt(i) is InputView) ll.removeViewAt(i) }
                }
                // Only ItemInfoView rows are removed; the static children of llContent stay.
                requireView().findViewById<LinearLayout>(R.id.llContent).let { ll ->
                    (ll.childCount - 1 downTo 0).forEach { i -> if (ll.getChildAt(i) is ItemInfoView) ll.removeViewAt(i) }
                }
                tunnel.showRechargeRatioTips(requireView().findViewById(R.id.tvTopupProportion))
                tunnel.offline?.let {
                    if (it.offline_real_information.isNullOrEmpty()) {
                        requireView().findViewById<Group>(R.id.groupRealInformation).visibility = View.GONE
                    } else {
                        // Runs as a coroutine tied to the fragment lifecycle, which allows the
                        // delay below.
                        lifecycleScope.launchWhenCreated {
                            // The coroutine exits quietly if the fragment is already detached.
                            val context = context ?: return@launchWhenCreated
                            // The group stays hidden while the new inputs are added.
                            requireView().findViewById<Group>(R.id.groupRealInformation).visibility = View.GONE
                            it.offline_real_information?.forEach { infoBean ->
                                requireView().findViewById<LinearLayoutCompat>(R.id.llRealInformation).addView(
                                    InputView(context, infoBean)
                                )
                            }
                            // The group reappears 400 ms after the inputs were added.
                            delay(400)
                            // the view may already be gone after the delay
                            this@OfflineTopupFragment.view?.findViewById<Group>(R.id.groupRealInformation)?.visibility =
                                View.VISIBLE
                        }
                    }
                    (it.extra ?: emptyList<KeyValueBean>()).forEach { infoBean ->
                        context?.let {
                            requireView().findViewById<LinearLayout>(R.id.llContent).addView(ItemInfoView(it).apply {
                                infoBean?.let { bind(it) }
                            })
                        }
                    }

                    // A rule value of exactly 2 hides the amount input and the conversion text;
                    // any other value, null included, shows them.
                    if (it.offline_money_rule == 2) {
                        requireView().findViewById<TextView>(R.id.tvTransformCurrency).visibility = View.GONE
                        requireView().findViewById<Group>(R.id.groupInputMoney).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvTransformCurrency).visibility = View.VISIBLE
                        requireView().findViewById<Group>(R.id.groupInputMoney).visibility = View.VISIBLE
                    }
                    // The hint shows the allowed range as "min-max", with both ends converted
                    // through toLongOrZero.
                    requireView().findViewById<ClearEditText>(R.id.edtMoney).hint =
                        "${it.min?.toLongOrZero()}-${it.max?.toLongOrZero()}"
                    // Both numbers are parsed as doubles, and unparsable text counts as 0.0; for
                    // example, with max "1000", typing 1500 resets the text to "1000" and puts the
                    // cursor at its end, while typing 800 updates the conversion text instead.
                    requireView().findViewById<ClearEditText>(R.id.edtMoney).afterTextChanged = { editable ->
                        if ((it.max?.toDoubleOrNull() ?: 0.0) < (editable.toString().toDoubleOrNull()
                                ?: 0.0)
                        ) {
                            requireView().findViewById<ClearEditText>(R.id.edtMoney).setText(it.max)
                            requireView().findViewById<ClearEditText>(R.id.edtMoney).text?.let {
                                requireView().findViewById<ClearEditText>(R.id.edtMoney).setSelection(
                                    it.length
                                )
                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.tvTransformCurrency).text =
                                tunnel.transformTopupMoneyTips(editable.toString().toDoubleOrNull() ?: 0.0)
                        }
                    }
                    // With no presets the grid is hidden; otherwise the adapter list is replaced
                    // with this tunnel's presets.
                    if (it.btns.isNullOrEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.rvMoney).visibility = View.GONE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rvMoney).visibility = View.VISIBLE
                        mAdapter.items = it.btns ?: emptyList()
                        mAdapter.notifyDataSetChanged()
                    }
                    // The tips are built last, from the tunnel's remark.
                    initTips(tunnel)
                }
            }
        }
        // The decoration is added once in initView, not in the observer, so it is not stacked on
        // each tunnel change.
        requireView().findViewById<RecyclerView>(R.id.rvMoney)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Spacing applies only under a GridLayoutManager; otherwise no offsets are
                    // set.
                    val gridLayoutManager = parent.layoutManager as? GridLayoutManager ?: return
                    val position = parent.getChildAdapterPosition(view)
                    outRect.left = dp2px(7f)
                    outRect.right = dp2px(7f)
                    // Every item gets 7dp on each side, and only items past the first row get 14dp
                    // on top; with spanCount 3, positions 0 to 2 get no top gap and position 3
                    // gets one.
                    if (position >= gridLayoutManager.spanCount) {
                        outRect.top = dp2px(14f)
                    }
                }
            })
        // RecyclerView rejects changes to stable ids once the adapter has observers, so this must
        // run before the adapter is attached below.
        mAdapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.rvMoney).adapter = mAdapter
        requireView().findViewById<ClearEditText>(R.id.edtMoney).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // When the user starts typing an amount, every preset is unselected so no preset
                // appears chosen next to a manual value.
                mAdapter.items.forEach {
                    if (it is TopUpTunnel.Btns) {
                        it.isSelected = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * When the remark is null or empty, tvTips is left as it was.
     */
    private fun initTips(tunnel: TopUpTunnel) {
        if (!tunnel.remark.isNullOrEmpty()) {
            // The text is the tips title styled with a colour and size, then a blank line, then
            // the remark.
            requireView().findViewById<TextView>(R.id.tvTips).text = SpannableStringBuilder().apply {
                append(SpannableString(getString(R.string.topup_title_tips)).apply {
                    // Both spans cover exactly the title's length, so the remark keeps the
                    // TextView's default colour and size.
                    setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)),
                        0,
                        getString(R.string.topup_title_tips).length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(dp2px(12f)),
                        0,
                        getString(R.string.topup_title_tips).length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                })
                append("\n\n")
                tunnel.remark?.let {
                    append(it)
                }
            }
        }
    }
}
