/*
 * Edits one numeric anchor field, weight or height, chosen by the field enum on the
 * activity-scoped view model that this screen shares with the other edit screens. Set-up picks the
 * input filter and the unit label from that enum, then starts observing the view model. Confirm
 * trims and validates the text and asks the view model to update only when the value has changed.
 * The screen pops back only once the view model reports success through its update flag.
 */
package com.selreria.main.feature.user.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.main.AnchorPersonalityBean
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.inputfilter.DecimalInputFilter
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_frag_anchor_update.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class AnchorUpdateFragment : BaseFragment() {
    private val mViewModel: AnchorPersonalityViewModel by activityViewModels()

    private var mInfo = ""

    override fun getLayoutId() = R.layout.main_frag_anchor_update

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Weight and height get different decimal filters and unit strings; every later branch
        // tests the same enum again, so it must not change while the screen is shown.
        if (mViewModel.mUserFieldEnum == UserFieldEnum.ANCHOR_WEIGHT) {
            editView.filters = arrayOf(DecimalInputFilter(3, 1))
            mInfo = ResUtils.string(R.string.common_anchor_weight_unit)
        } else {
            editView.filters = arrayOf(DecimalInputFilter(3, 0))
            mInfo = ResUtils.string(R.string.common_anchor_height_unit)
        }
        // The title and the field label both show the unit string, which also fills the hint.
        tvFragTitle?.text = mInfo
        tvName?.text = mInfo
        editView.hint = ResUtils.string(R.string.main_hint_update_xx, mInfo)
        val navController = NavHostFragment.findNavController(this)
        ivFragBack.clickWithTrigger {
            navController.popBackStack()
        }
        btnConfirm.clickWithTrigger {
            var value = editView.text.toString().trim()
            // drop a trailing decimal point
            if(value.endsWith(".")) {
                // For example, "65." becomes "65", so the zero check and the change check below
                // see a plain number.
                value = value.substring(0, value.length-1)
            }
            if(value.isEmpty()) {
                showToast(ResUtils.string(R.string.main_xx_must_be_not_null, mInfo))
            } else if(value.toDoubleOrZero() == 0.0) {
                if (mViewModel.mUserFieldEnum == UserFieldEnum.ANCHOR_WEIGHT) {
                    showToast(ResUtils.string(R.string.common_weight_not_zero))
                } else {
                    showToast(ResUtils.string(R.string.common_height_not_zero))
                }
            } else {
                if (mViewModel.mUserFieldEnum == UserFieldEnum.ANCHOR_WEIGHT) {
                    // This compares strings, so "65.0" against a stored "65" counts as a change;
                    // an unchanged value sends nothing and the screen stays open.
                    if(value != mViewModel.mAnchorPersonality.value?.weight)
                        mViewModel.updateWeight(value)
                } else {
                    if(value != mViewModel.mAnchorPersonality.value?.height)
                        mViewModel.updateHeight(value)
                }
            }
        }
        initViewModel()
    }

    private fun initViewModel() {
        mViewModel.mUpdateOk.safeObserve(this, ::onUpdateOkChanged)
        // Observing the profile puts the current weight or height into the field when the screen
        // opens.
        mViewModel.mAnchorPersonality.safeObserve(this, ::onAnchorPersonalityChanged)
    }

    private fun onAnchorPersonalityChanged(bean: AnchorPersonalityBean) {
        if (mViewModel.mUserFieldEnum == UserFieldEnum.ANCHOR_WEIGHT) {
            editView.setText(bean.weight)
        } else {
            editView.setText(bean.height)
        }
    }

    private fun onUpdateOkChanged(updateOk: Boolean) {
        if(updateOk) {
            // The flag lives on the activity-scoped view model, so it is reset before leaving;
            // otherwise a later observer of it would see true and close at once.
            mViewModel.mUpdateOk.value = false
            NavHostFragment.findNavController(this).popBackStack()
        }
    }
}
