/*
 * Builds the card top-up form inside a parent fragment and shares TopupViewModel with it. Each
 * selectedTunnel emission that carries a card rebuilds the form. The form gets one input row per
 * card.info entry, and every row writes its text straight back into that entry. A face value is
 * picked through CardAmountSelectDialog and kept in mTopupAmount. Confirm sends that amount, the
 * tunnel id and the same card.info list to rechargeCardPay. The tunnel's remark is shown below the
 * form under a styled title.
 */
package com.selreria.topup.feature.topup

import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.selreria.common.base.BaseFragment
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class CardTopupFragment : BaseFragment() {

    /**
     * Scoped to the parent fragment, so it is the same instance the parent and sibling fragments
     * use. requireParentFragment throws IllegalStateException if this fragment is not hosted as a
     * child.
     */
    private val topupViewModel: TopupViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Stays empty until the user picks a face value, and it is not reset when the tunnel changes.
     * Confirm sends whatever it holds, including "".
     */
    var mTopupAmount: String = ""

    override fun getLayoutId(): Int = R.layout.topup_fragment_card_topup

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayoutCompat>(R.id.llContent).removeAllViews()
        topupViewModel.selectedTunnel.observe(this) { tunnel ->
            tunnel?.showRechargeRatioTips(requireView().findViewById(R.id.tvTopupProportion))
            // When the tunnel has no card, this block is skipped, so rows and click handlers from
            // an earlier card tunnel stay as they were.
            tunnel?.card?.let { card ->
                requireView().findViewById<ConstraintLayout>(R.id.clFaceValue).isVisible =
                    card.amounts.isNullOrEmpty().not()

                // Clearing before adding stops rows from piling up when selectedTunnel emits more
                // than once.
                requireView().findViewById<LinearLayoutCompat>(R.id.llContent).removeAllViews()
                card.info?.forEach { payinfo ->
                    val child =
                        layoutInflater.inflate(R.layout.topup_item_card_pay_info, null).also {
                            it.findViewById<TextView>(R.id.tvName).text =
                                payinfo.name
                            it.findViewById<ClearEditText>(R.id.edtValue).hint =
                                getString(R.string.topup_please_input_xx, "")

                            // Drop typed spaces and line breaks
                            it.findViewById<ClearEditText>(R.id.edtValue).filters =
                                arrayOf(InputFilter { s, _, _, _, _, _ ->
                                    if ((s != null && s.toString() == " ") || s.toString().contentEquals("\n"))
                                        // The filter tests the whole inserted chunk. Typing " " or
                                        // Enter is rejected, but pasting "a b" passes unchanged.
                                        // Setting this array also replaces any filters the layout
                                        // declared.
                                        return@InputFilter ""
                                    null
                                })

                            it.findViewById<ClearEditText>(R.id.edtValue)
                                .addTextChangedListener(object : TextWatcher {
                                    override fun beforeTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        count: Int,
                                        after: Int
                                    ) {
                                    }

                                    override fun onTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                    ) {
                                    }

                                    override fun afterTextChanged(s: Editable?) {
                                        // The typed text is written into the info object itself.
                                        // This is how card.info holds the user's input when
                                        // confirm passes it on.
                                        payinfo.value = s.toString()
                                    }

                                })
                        }
                    requireView().findViewById<LinearLayoutCompat>(R.id.llContent).addView(child)
                }

                // Each emission sets a new listener that captures the current card, so the dialog
                // always lists the latest tunnel's amounts.
                requireView().findViewById<TextView>(R.id.tvFaceValue).clickWithTrigger {
                    val fragment =
                        CardAmountSelectDialog.newInstance(
                            currentMoney = mTopupAmount,
                            list = card.amounts,
                            callBack = { amount ->
                                mTopupAmount = amount
                                requireView().findViewById<TextView>(R.id.tvFaceValue).text = amount
                            }
                        )
                    // The dialog is shown through childFragmentManager.
                    fragment.show(childFragmentManager, "")
                }

                requireView().findViewById<Button>(R.id.btnConfirm).clickWithTrigger {
                    // The amount and field values are passed on without checks here, so empty
                    // values reach rechargeCardPay as they are.
                    topupViewModel.rechargeCardPay(
                        mTopupAmount,
                        tunnel.id,
                        card.info
                    )
                }
            }
            // Runs for every non-null tunnel, whether or not it has a card.
            tunnel?.initTips()
        }

    }

    private fun TopUpTunnel.initTips() {
        // An empty remark returns early and leaves any earlier text in tvTips.
        if (remark.isNullOrEmpty()) return
        val tvTips = requireView().findViewById<TextView>(R.id.tvTips)
        val spannableStringBuilder = SpannableStringBuilder()
        var stringTitle = getString(R.string.topup_title_tips)
        var spannableString = SpannableString(stringTitle)
        spannableString.setSpan(
            ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)),
            0,
            stringTitle.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // dp2px turns 12 dp into pixels, because AbsoluteSizeSpan with one argument takes pixels.
        spannableString.setSpan(
            AbsoluteSizeSpan(SmartUtil.dp2px(12f)),
            0,
            stringTitle.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(spannableString)
        // The two line breaks leave a blank line between the title and the remark.
        spannableStringBuilder.append("\n\n")
        remark?.let { spannableStringBuilder.append(it) }
        tvTips.text = spannableStringBuilder
    }

}
