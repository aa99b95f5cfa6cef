/*
 * Shows a bottom dialog with a non-cyclic wheel of constellation names from the shared view model
 * and saves the chosen one. Wheel positions start at 0, while the stored constellation and the
 * view model's current selection start at 1, so both directions shift by one. Confirm closes at
 * once when the choice is unchanged; otherwise it asks for an update and waits for the view
 * model's success flag to close.
 */
package com.selreria.main.feature.user.edit

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.selreria.common.extensions.toIntOrZero
import com.selreria.main.R
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_dialog_fragment_constellation_picker.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ConstellationPickerDialogFragment: BaseDialogFragment() {
    private val mViewModel: AnchorPersonalityViewModel by activityViewModels()

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // Full width, fixed at 250 dp and anchored to the bottom edge, so it behaves like a
            // bottom sheet.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SmartUtil.dp2px(250f))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.main_dialog_fragment_constellation_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvCancel.clickWithTrigger {
            dismiss()
        }
        tvConfirm.clickWithTrigger {
            // Wheel item 0 is stored as "1".
            val select = wheelView.currentItem + 1
            // If the profile or its constellation is missing, the comparison fails and the choice
            // is sent as an update.
            if (select == mViewModel.mAnchorPersonality.value?.constellation?.toIntOrZero()) {
                dismiss()
            } else {
                mViewModel.updateConstellation(select.toString())
            }
        }
        wheelView.run{
            setCyclic(false)
            adapter = ArrayWheelAdapter(mViewModel.mConstellationList)
            // The 1-based selection is turned back into a wheel index.
            currentItem = mViewModel.mConstellationSelect - 1
        }
        initViewModel()
    }

    private fun initViewModel() {
        mViewModel.mUpdateOk.safeObserve(this, ::onUpdateOkChanged)
    }

    private fun onUpdateOkChanged(updateOk: Boolean) {
        if(updateOk) {
            // The shared flag is reset before dismissing so it does not close another observer.
            mViewModel.mUpdateOk.value = false
            dismiss()
        }
    }
}
