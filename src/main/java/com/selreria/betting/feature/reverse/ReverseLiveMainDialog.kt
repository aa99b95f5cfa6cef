/*
 * Shows a side-sheet dialog that hosts a navigation graph inside its own layout, and closes the
 * sheet when a child asks it to. newInstance stores the anchor and live ids as arguments.
 * onViewCreated hands those arguments to the graph and registers the close listener on
 * childFragmentManager. onStart then adjusts the window, which exists by that point.
 */
package com.selreria.betting.feature.reverse

import androidx.core.os.bundleOf
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.selreria.betting.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseLiveMainDialog : BaseSideSheetDialogFragment() {

    companion object {
        fun newInstance(anchorId: String, liveId: String): ReverseLiveMainDialog =
            ReverseLiveMainDialog().apply {
                arguments = bundleOf("arg_anchor_id" to anchorId, "arg_live_id" to liveId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the dialog be cancelled by the user, for example with the back key.
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.betting_frag_reverse_live_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nav controller is looked up from the host view in the inflated layout, so this can
        // only run after onCreateView has returned that view.
        val navController = Navigation.findNavController(view.findViewById<View>(R.id.navi_host_reverse_live))
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.xml.betting_navigation_reverse_live)
        //将获取到的导航参数传递到fragment
        navController.setGraph(graph, arguments)
        // The listener is tied to this dialog's lifecycle and only hears results set on
        // childFragmentManager. A child must post "request_key_listener_live_reverse_close" to
        // that manager for the sheet to dismiss.
        childFragmentManager.setFragmentResultListener("request_key_listener_live_reverse_close", this) { requestKey, _ ->
            when (requestKey) {
                "request_key_listener_live_reverse_close" -> {
                    dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // A dim amount of zero leaves the content behind the sheet undimmed.
            attributes.dimAmount = 0.0f
            OrientationHelper.runByOrientation(this@ReverseLiveMainDialog.activity?.requestedOrientation, {
                // Only the first orientation branch resizes the window, to full width and half the
                // whole display's height. For example, a 1920 px tall screen gives (1920 *
                // 0.5f).toInt() = 960 px. The second branch leaves the size alone.
                dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (Resources.getSystem().displayMetrics.heightPixels * 0.5f).toInt())
            }, {})
        }
    }
}
