/*
 * Shows a full-screen dialog announcing a reached achievement, built from an AchievedPushBean
 * passed through the fragment arguments. newInstance stores the bean in a Bundle, and onCreateView
 * inflates the layout. onStart then sizes the window, fills the title, icon and count through
 * initAchieved, and wires the close and receive buttons. Each lifecycle override brackets its
 * super call with WsFragmentMonitor begin/end calls that carry the class name. Each click handler
 * reports enter and exit to WsActionMonitor, with the exit in a finally block so it is recorded
 * even if the handler throws.
 */
package com.selreria.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selreria.common.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.achieve.AchievedPushBean
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.FullScreenDialogFragment
import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor
import com.alberio.apm.agent.impl.instrumentation.cub.WsFragmentMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AchievedReachDialogFragment: FullScreenDialogFragment() {
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    companion object {
        /**
         * Key under which newInstance writes the bean and initAchieved reads it back, so both
         * sides must use this one constant.
         */
        const val INTENNT_KEY_ACHIEVED = "start_info_achieved"

        /**
         * Keeps the bean in the fragment arguments rather than a field, so it comes back with the
         * arguments when the framework recreates the fragment.
         */
        fun newInstance(achievedInfo: AchievedPushBean): AchievedReachDialogFragment {
            val fragment = AchievedReachDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(INTENNT_KEY_ACHIEVED, achievedInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initAchieved() {
        // The safe cast yields null when the arguments are missing, the key is absent or the
        // stored value is another type; the whole block is then skipped and the layout keeps its
        // defaults.
        val bean = arguments?.getSerializable(INTENNT_KEY_ACHIEVED) as? AchievedPushBean
        bean?.let {
            requireView().findViewById<AppCompatTextView>(R.id.achieve_dialog_tvTitle).text = it.name
            ImageLoader.loadImage(it.icon_uri, requireView().findViewById<ImageView>(R.id.achieve_dialog_ivIcon))
            val number = it.number
            // The count label appears only for more than one item: number 3 shows the label with
            // "3" formatted into common_achieved_reward_number, while 1 or 0 hides it with GONE.
            if(number > 1) {
                requireView().findViewById<AppCompatTextView>(R.id.achieve_dialog_tvNum).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.achieve_dialog_tvNum).text = ResUtils.string(R.string.common_achieved_reward_number, number.toString())
            }
            else {
                requireView().findViewById<AppCompatTextView>(R.id.achieve_dialog_tvNum).visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WsFragmentMonitor.fragmentOnCreateBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment", savedInstanceState)
        super.onCreate(savedInstanceState)
        WsFragmentMonitor.fragmentOnCreateEnd(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        WsFragmentMonitor.fragmentOnCreateViewBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment",
            inflater, container, savedInstanceState)
        // attachToRoot is false because the dialog places the returned view itself.
        val view = inflater.inflate(R.layout.common_dialog_fragment_achieved_reach, container, false)
        WsFragmentMonitor.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onDestroy() {
        WsFragmentMonitor.fragmentOnDestroyBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment")
        super.onDestroy()
        WsFragmentMonitor.fragmentOnDestroyEnd(this)
    }

    override fun onDestroyView() {
        WsFragmentMonitor.fragmentOnDestroyViewBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment")
        super.onDestroyView()
        WsFragmentMonitor.fragmentOnDestroyViewEnd(this)
    }

    override fun onPause() {
        WsFragmentMonitor.fragmentOnPauseBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment")
        super.onPause()
        WsFragmentMonitor.fragmentOnPauseEnd(this)
    }

    override fun onRestart() {
        WsFragmentMonitor.fragmentOnRestartBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment")
        super.onRestart()
        WsFragmentMonitor.fragmentOnRestartEnd(this)
    }

    override fun onResume() {
        WsFragmentMonitor.fragmentOnResumeBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment")
        super.onResume()
        WsFragmentMonitor.fragmentOnResumeEnd(this)
    }

    override fun onStart() {
        WsFragmentMonitor.fragmentOnStartBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment")
        super.onStart()
        // Runs after super.onStart so the dialog window exists; the fractions 0.88 and 0.8 go
        // through percentWidth and percentHeight to size it.
        dialog?.window?.setLayout(percentWidth(0.88f), percentHeight(0.8f))
        // Called here rather than earlier because initAchieved uses requireView, which throws when
        // no view has been created.
        initAchieved()

        // The close icon only dismisses; the view lookup is null-safe, so a missing view simply
        // leaves no listener.
        view?.findViewById<AppCompatImageView>(R.id.achieve_dialog_ivchose)?.setOnClickListener {
            try {
                WsActionMonitor.onClickEventEnter(AchievedReachDialogFragment::class.java,
                    "com.selreria.common.dialog.AchievedReachDialogFragment", it)
                dismiss()
            } finally {
                WsActionMonitor.onClickEventExit(AchievedReachDialogFragment::class.java)
            }
        }

        view?.findViewById<AppCompatTextView>(R.id.achieve_item_ivReceive)?.setOnClickListener {
            try {
                WsActionMonitor.onClickEventEnter(AchievedReachDialogFragment::class.java,
                    "com.selreria.common.dialog.AchievedReachDialogFragment", it)
                // Opens the achievements route with the hosting activity, which is null if the
                // fragment is detached, and then closes this dialog.
                RouteNavigator.openAchieved(activity)
                dismiss()
            } finally {
                WsActionMonitor.onClickEventExit(AchievedReachDialogFragment::class.java)
            }
        }
        WsFragmentMonitor.fragmentOnStartEnd(this)
    }

    override fun onStop() {
        WsFragmentMonitor.fragmentOnStopBegin(this, "com.selreria.common.dialog.AchievedReachDialogFragment")
        super.onStop()
        WsFragmentMonitor.fragmentOnStopEnd(this)
    }
}
