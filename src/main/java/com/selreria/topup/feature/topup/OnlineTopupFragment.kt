/*
 * Shows the online top-up screen: a grid of preset amount buttons plus a free-entry amount field,
 * both driven by the tunnel held in a TopupViewModel owned by the parent fragment. Each time the
 * selected tunnel changes, the observer picks the button list by group_type, shows or hides the
 * amount input, and installs a text watcher that caps the entry at the tunnel's max. Tapping a
 * preset selects only that button and copies its diamond value into the field, while focusing the
 * field clears every selection. Confirm sends the field text and tunnel id to rechargeStore or
 * rechargeOnline according to group_type.
 */
package com.selreria.topup.feature.topup

import android.graphics.Rect
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.extensions.toLongOrZero
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.feature.topup.itemdelegate.TopupMoneyViewDelegate
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.topup_fragment_topup_online.*

/**
 * 在线充值
 */
class OnlineTopupFragment: BaseFragment() {
    // Owned by the parent fragment, so selectedTunnel is shared with anything else the parent
    // scopes to it; requireParentFragment throws if this fragment is not nested.
    private val topupViewModel: TopupViewModel  by viewModels (ownerProducer = { requireParentFragment() })

    // Ids are simply positions, to go with setHasStableIds(true) in initView; they stay consistent
    // only while items are replaced rather than reordered.
    private val mAdapter : MultiTypeAdapter = object : MultiTypeAdapter(){
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    init {
        // Registered in init, before any view exists; the click lambda reads edtMoney only when a
        // button is tapped, by which point initView has run. Selection is single: only the item at
        // pos keeps isSelected true.
        mAdapter.register(TopUpTunnel.Btns::class.java, TopupMoneyViewDelegate{ pos: Int, btns: TopUpTunnel.Btns ->
            mAdapter.items.forEachIndexed { index, any ->
                (any as? TopUpTunnel.Btns)?.isSelected = index == pos
            }
            // A full refresh is used because both the old and the new selected item change.
            mAdapter.notifyDataSetChanged()
            // setText triggers the afterTextChanged watcher once a tunnel has installed it, so a
            // preset above max is clamped there.
            edtMoney.setText(btns.diamond)
            // Clearing focus does not undo the selection, since the focus listener only deselects
            // when focus is gained.
            edtMoney.clearFocus()
        })
    }

    override fun getLayoutId(): Int = R.layout.topup_fragment_topup_online

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ImageLoader.loadCurrencyIcon(ivCoinIcon)
        ImageLoader.loadCurrencyIcon(ivBaseCurrency)
        // Every cell gets 7dp on each side, and cells after the first row get 14dp on top; with
        // spanCount 3, positions 0–2 get no top gap and position 3 onward do.
        rvMoney.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val layoutManager = parent.layoutManager
                if(layoutManager is GridLayoutManager){
                    val position = parent.getChildAdapterPosition(view)
                    outRect.left = SmartUtil.dp2px(7f)
                    outRect.right = SmartUtil.dp2px(7f)
                    if(position >= layoutManager.spanCount){
                        outRect.top = SmartUtil.dp2px(14f)
                    }
                }
            }
        })
        mAdapter.setHasStableIds(true)
        rvMoney.adapter = mAdapter
        // Starting to type a custom amount deselects every preset, so the field and grid never
        // disagree.
        edtMoney.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mAdapter.items.forEach{
                    (it as? TopUpTunnel.Btns)?.isSelected = false
                }
                mAdapter.notifyDataSetChanged()
            }
        }

        // Only group types 2 and 3 send a request; a null tunnel or any other type makes the tap
        // do nothing.
        btnConfirm.clickWithTrigger {
            when (topupViewModel.selectedTunnel.value?.group_type) {
                2->{//商店充值
                    topupViewModel.rechargeStore(edtMoney.text.toString(),topupViewModel.selectedTunnel.value?.id)
                }
                3->{
                    topupViewModel.rechargeOnline(edtMoney.text.toString(),topupViewModel.selectedTunnel.value?.id)
                }
            }
        }
        topupViewModel.selectedTunnel.observe(this){data ->
            if (data != null) {
                data.showRechargeRatioTips(tvTopupProportion)
                val lstBtns:List<TopUpTunnel.Btns> = when(data.group_type){
                   2->{
                       groupInputMoney.visibility = View.GONE
                       data.store?.btns ?: emptyList()
                   }
                   3->{
                       data.online?.run {
                           // Rule 2 hides the field and conversion tips, leaving only the presets.
                           if (online_money_rule == 2){
                               tvTransformCurrency.visibility = View.GONE
                               groupInputMoney.visibility = View.GONE
                           } else {
                               tvTransformCurrency.visibility = View.VISIBLE
                               groupInputMoney.visibility = View.VISIBLE
                           }
                           edtMoney.hint = "${min?.toLongOrZero()}-${max?.toLongOrZero()}"
                           // Assigning replaces the previous tunnel's watcher. With max "500",
                           // typing 800 resets the text to "500" with the cursor at the end; that
                           // setText re-runs the watcher with 500, which is not above max, so the
                           // conversion tip updates then. Non-numeric text counts as 0.0.
                           edtMoney.afterTextChanged = {
                               val max_ = (max ?: "0").toDoubleOrNull() ?: 0.0
                               val input = (it.toString()).toDoubleOrNull() ?: 0.0
                               if (max_ < input) {
                                   edtMoney.setText(max)
                                   //?: 编辑文字超出最大为最大值，保持焦点在文本末尾
                                   edtMoney.text?.run {
                                       edtMoney.setSelection(length)
                                   }
                               } else {
                                   tvTransformCurrency.text = data.transformTopupMoneyTips(input)
                               }
                           }
                        }
                        data.online?.btns ?: emptyList()
                    }
                    else -> emptyList()
                }
                // On an empty list the grid is only hidden, so the adapter keeps its previous
                // items.
                if(lstBtns.isNullOrEmpty()){
                    rvMoney.visibility = View.GONE
                }else{
                    rvMoney.visibility = View.VISIBLE
                    mAdapter.items = lstBtns
                    mAdapter.notifyDataSetChanged()
                }
            }

            // With no remark, tvTips keeps whatever text it had; otherwise it shows a 12dp title
            // in the tertiary colour, a blank line, and then the remark.
            if (!data?.remark.isNullOrEmpty()) {
                tvTips.text =
                    SpannableStringBuilder().apply {
                        SpannableString(getString(R.string.topup_title_tips)).apply {
                            setSpan(
                                ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)),
                                0,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                AbsoluteSizeSpan(SmartUtil.dp2px(12f)),
                                0,
                                length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }.also {
                            append(it)
                        }
                        append("\n\n")
                        data?.remark?.apply {
                            append(this)
                        }
                    }
            }
        }
    }
}
