/*
 * Shows a side-sheet dialog that hosts a RichTextFragment with the given HTML content, plus an
 * optional recharge bar. newInstance stores the content and the showRecharge flag in the
 * arguments, and onViewCreated reads them back to add the child fragment into R.id.container and
 * to show or hide layoutRecharge. onStart runs later in the lifecycle and resizes the dialog
 * window only in portrait.
 */
package com.selreria.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selreria.common.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RichTextBottomSheetDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        private const val ARG_CONTENT = "arg_content"
        private const val SHOW_RECHARGE = "showRecharge"
        /**
         * showRecharge defaults to false, so callers that pass only content get the recharge bar
         * hidden. Values go into arguments rather than fields so they survive when the fragment is
         * recreated.
         */
        fun newInstance(content: String, showRecharge: Boolean = false): RichTextBottomSheetDialogFragment {
            return RichTextBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CONTENT, content)
                    putBoolean(SHOW_RECHARGE, showRecharge)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets the user cancel the dialog, for example with the back key.
        isCancelable = true
        return inflater.inflate(R.layout.common_dialog_fragment_rich_text, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            OrientationHelper.runByOrientation(
                activity?.requestedOrientation,
                portrait = {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, percentHeight(0.7f))
                },
                landscape = {
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The child is added only on a fresh start. After recreation the child fragment manager
        // restores the existing RichTextFragment, and adding it again would stack a second copy in
        // the container. Missing content becomes an empty string.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().add(R.id.container, RichTextFragment.newInstance(arguments?.getString(ARG_CONTENT)?:"")).commit()
        val showRecharge = arguments?.getBoolean(SHOW_RECHARGE) == true
        // The bar shows only when the flag is true and isSpecialUser() returns false. For example,
        // a true flag for a special user still takes the GONE branch.
        if (showRecharge && !AppConfigHolder.isSpecialUser()) {
            requireView().findViewById<LinearLayout>(R.id.layoutRecharge).visibility = View.VISIBLE
            // Opens the top-up route from the host activity and then closes this dialog.
            requireView().findViewById<NormalRoundedButton>(R.id.btnRecharge).clickWithTrigger{
                RouteNavigator.openTopup(activity)
                dismiss()
            }
        }else{
            requireView().findViewById<LinearLayout>(R.id.layoutRecharge).visibility = View.GONE
        }
    }
}
