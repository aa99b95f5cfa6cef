/*
 * A base fragment that wraps each subclass layout in a shared frame together with a status view
 * for loading, empty and error states. It keeps the inflated root across view recreation.
 * onCreateView inflates only once and caches the root, and onViewCreated runs initView only the
 * first time, so a recreated view reuses the same tree. clearLeakViews resets that cache so the
 * next creation starts over. The onPager* hooks route page state to the status view, and
 * showLoadingDialog and dismissLoadingDialog manage a single non-cancelable loading dialog. Each
 * lifecycle callback is bracketed by WsFragmentMonitor begin and end calls.
 */
package com.selreria.common.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.selreria.common.R
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.utils.AppLanUtil
import com.alberio.apm.agent.impl.instrumentation.cub.WsFragmentMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseFragment() : Fragment() {
    /**
     * This is null until onCreateView builds it through createStatusView, and null again after
     * clearLeakViews. Subclasses can replace it through the protected setter.
     */
    var mStatusView: StatusView? = null
        protected set

    private var mIsShowLoading: Boolean = false
    private var alertDialog: AlertDialog? = null
    private var isInitView = false
    private var rootView: View? = null

    /**
     * Resetting isInitView together with rootView makes the next onCreateView and onViewCreated
     * pair inflate and initialize from scratch. The Clear subclasses call this from onDestroy.
     */
    protected open fun clearLeakViews() {
        rootView = null
        mStatusView = null
        alertDialog = null
        isInitView = false
    }

    protected abstract fun getLayoutId(): Int

    protected open fun createStatusView(context: Context): StatusView {
        return NormalPagerStatusView(context)
    }

    /**
     * mIsShowLoading is reset only when a dialog was actually showing. With no dialog, or one
     * already dismissed, the call does nothing.
     */
    protected fun dismissLoadingDialog() {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            mIsShowLoading = false
        }
    }

    protected abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        WsFragmentMonitor.fragmentOnCreateBegin(this, "com.selreria.common.base.BaseFragment", savedInstanceState)
        super.onCreate(savedInstanceState)
        context?.let { AppLanUtil.getAppLangCtx(it) }
        WsFragmentMonitor.fragmentOnCreateEnd(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        WsFragmentMonitor.fragmentOnCreateViewBegin(this, "com.selreria.common.base.BaseFragment", inflater, container, savedInstanceState)
        // Inflation happens only while no root is cached. Later onCreateView calls return the same
        // tree and skip both the layout and the status view setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_base_fragment, container, false)
            if (rootView != null) {
                // The subclass layout is added first and the status view second, so the status
                // view is drawn on top of the content inside rootViewGroup.
                rootView!!.findViewById<FrameLayout>(R.id.rootViewGroup)?.addView(
                    inflater.inflate(
                        getLayoutId(),
                        container,
                        false
                    )
                )
            }
            // Without a context no status view is created, which leaves mStatusView null and every
            // onPager* hook with nothing to act on.
            mStatusView = context?.let { createStatusView(it) }
            val statusView = mStatusView as? View
            if (statusView != null) {
                val layout = rootView?.findViewById<FrameLayout>(R.id.rootViewGroup)
                if (layout != null) {
                    layout.addView(statusView)
                }
            }
        }
        WsFragmentMonitor.fragmentOnCreateViewEnd(this)
        return rootView
    }

    override fun onDestroy() {
        WsFragmentMonitor.fragmentOnDestroyBegin(this, "com.selreria.common.base.BaseFragment")
        super.onDestroy()
        WsFragmentMonitor.fragmentOnDestroyEnd(this)
    }

    override fun onDestroyView() {
        WsFragmentMonitor.fragmentOnDestroyViewBegin(this, "com.selreria.common.base.BaseFragment")
        // Dismissed here so that no loading dialog outlives the fragment's view.
        dismissLoadingDialog()
        super.onDestroyView()
        WsFragmentMonitor.fragmentOnDestroyViewEnd(this)
    }

    protected open fun onPagerContent() {
        mStatusView?.hide()
    }

    protected open fun onPagerEmpty(drawable: Drawable?, tips: CharSequence) {
        mStatusView?.showEmpty(drawable, tips)
    }

    protected open fun onPagerEmpty(tips: CharSequence) {
        // Uses the theme's no-data drawable as the default picture for empty pages.
        onPagerEmpty(ResUtils.drawable(R.drawable.theme_ic_no_data), tips)
    }

    protected open fun onPagerError(e: Exception) {
        mStatusView?.showError(e.message)
    }

    protected open fun onPagerFinish() {
    }

    /**
     * tips is not passed on, so the status view shows its own loading state.
     */
    protected open fun onPagerLoading(tips: String) {
        mStatusView?.showLoading()
    }

    override fun onPause() {
        WsFragmentMonitor.fragmentOnPauseBegin(this, "com.selreria.common.base.BaseFragment")
        super.onPause()
        WsFragmentMonitor.fragmentOnPauseEnd(this)
    }

    open fun onRestart() {
        WsFragmentMonitor.fragmentOnRestartBegin(this, "com.selreria.common.base.BaseFragment")
        WsFragmentMonitor.fragmentOnRestartEnd(this)
    }

    override fun onResume() {
        WsFragmentMonitor.fragmentOnResumeBegin(this, "com.selreria.common.base.BaseFragment")
        super.onResume()
        WsFragmentMonitor.fragmentOnResumeEnd(this)
    }

    open fun onRetry() {
    }

    override fun onStart() {
        WsFragmentMonitor.fragmentOnStartBegin(this, "com.selreria.common.base.BaseFragment")
        super.onStart()
        WsFragmentMonitor.fragmentOnStartEnd(this)
    }

    override fun onStop() {
        WsFragmentMonitor.fragmentOnStopBegin(this, "com.selreria.common.base.BaseFragment")
        super.onStop()
        WsFragmentMonitor.fragmentOnStopEnd(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isInitView guard means initView runs once per cached root, not on every view
        // recreation.
        if (!isInitView) {
            isInitView = true
            initView(view, savedInstanceState)
        }
        // The retry action is rebound to onRetry each time the view is created. onRetry is empty
        // unless a subclass overrides it, and onPagerError in the refresh subclass may replace
        // this listener later.
        mStatusView?.setRetryListener( { onRetry() })
    }

    protected fun showLoadingDialog() {
        val context = context ?: return
        // Any previous dialog is dismissed before its reference is replaced, so at most one
        // loading dialog is tracked.
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(context)
            .create()
            .apply {
                // Removes the dimming and sets an empty ColorDrawable, which is transparent, so
                // only the loading layout is visible.
                window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window?.setBackgroundDrawable(ColorDrawable())
                setCancelable(false)
                // setContentView comes after show() because AlertDialog installs its own content
                // when it is first shown, which would replace a layout set earlier.
                show()
                setContentView(R.layout.theme_dialog_fragment_loading)
                setCanceledOnTouchOutside(false)
            }
        mIsShowLoading = true
    }

    fun showToast(strResId: Int) {
        Toaster.show(strResId)
    }

    fun showToast(msg: String) {
        Toaster.show(msg)
    }
}
