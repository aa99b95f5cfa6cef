/*
 * Side sheet for picking a sex. Tapping tvMan or tvWoman closes the sheet and passes a numeric
 * code to the activity-scoped EditInfoViewModel, which does the update.
 */
package com.selreria.main.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import com.selreria.main.R
import com.selreria.main.feature.user.edit.EditInfoViewModel
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *<p>Description: 切换性别弹窗 </p>
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ChangeSexDialogFragment:BaseSideSheetDialogFragment() {

    /**
     * Scoped to the host activity, so the screen that opened this sheet shares the same ViewModel
     * instance.
     */
    private val viewModel by activityViewModels<EditInfoViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.main_dialog_fragment_change_sex, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<AppCompatTextView>(R.id.tvMan).clickWithTrigger {
            dismiss()
            // tvMan sends 1 and tvWoman sends 2, and the sheet is dismissed before the update
            // call.
            viewModel.updateSex(1)
        }
        view.findViewById<AppCompatTextView>(R.id.tvWoman).clickWithTrigger {
            dismiss()
            viewModel.updateSex(2)
        }

    }
}
