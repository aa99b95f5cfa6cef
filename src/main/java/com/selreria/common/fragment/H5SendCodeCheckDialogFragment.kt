/*
 * Shows a dialog whose WebView runs a send-code verification page and hands the token that page
 * reports back to the caller. H5ResManager prepares the page for this fragment's lifecycle, and
 * SendCodeCheckListener shows its progress or error in the status view. When it is ready, it loads
 * the returned URI into the WebView. The page talks back through the "HSApi" JsBridge: it reads
 * the phone or email, API address and language, and either closes the dialog or reports a token. A
 * token is posted as a fragment result under REQUEST_KEY_SUCCESS, which the listener registered in
 * showAndCallback passes to the caller's callback.
 */
package com.selreria.common.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.selreria.common.R
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.selreria.common.widgets.H5GamePagerStatusView
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment

class H5SendCodeCheckDialogFragment : BaseAlertDialogFragment() {
    /**
     * Filled from arguments in onCreate and only read by JsBridge.getPhoneOrEmail.
     */
    private var mPhone: String? = null
    private var mEmail: String? = null

    companion object {
        private const val REQUEST_KEY_SUCCESS = "request_key_success"
        private const val ARG_SEND_CODE_CHECKED_TOKEN = "arg_send_code_checked_token"
        private const val ARG_PHONE = "arg_phone"
        private const val ARG_EMAIL = "arg_email"
        /**
         * Either value may be null; getPhoneOrEmail prefers a non-blank phone over the email.
         */
        fun newInstance(phone: String?, email: String?): H5SendCodeCheckDialogFragment {
            val fragment = H5SendCodeCheckDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_PHONE, phone)
            bundle.putString(ARG_EMAIL, email)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhone = arguments?.getString(ARG_PHONE)
        mEmail = arguments?.getString(ARG_EMAIL)
        // A cancelled dialog sets no fragment result, so the showAndCallback callback is not
        // invoked.
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.common_dialog_fragment_h5_send_code_check, container, false
        )
    }

    override fun onDestroyView() {
        // The WebView is cleared and destroyed before super.onDestroyView, while the view can
        // still be looked up.
        view?.findViewById<WebView?>(R.id.webView)?.clearHistory()
        view?.findViewById<WebView?>(R.id.webView)?.removeAllViews()
        view?.findViewById<WebView?>(R.id.webView)?.destroy()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then; the window wraps the layout's
        // size.
        dialog?.window?.setLayout(
            /* width = */ LinearLayout.LayoutParams.WRAP_CONTENT,
            /* height = */ LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This call is static, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false)
        view.findViewById<WebView?>(R.id.webView)?.let {
            H5ResManager.commonSettings(it)
            // Methods annotated with @JavascriptInterface are called from a WebView background
            // thread, not the main thread.
            it.addJavascriptInterface(JsBridge(this@H5SendCodeCheckDialogFragment), "HSApi")
            H5ResManager.loadSendCodeCheck(
                lifecycleOwner = this@H5SendCodeCheckDialogFragment,
                listener = SendCodeCheckListener(this@H5SendCodeCheckDialogFragment)
            )
        }
    }

    fun showAndCallback(
        manager: FragmentManager,
        tag: String,
        lifecycleOwner: LifecycleOwner,
        callback: (String) -> Unit
    ) {
        show(manager, tag)
        // Fragment.setFragmentResult delivers to the fragment's parent manager, which is the
        // manager passed to show here, so this listener receives JsBridge.onSuccess results while
        // lifecycleOwner is at least started.
        manager.setFragmentResultListener(
            REQUEST_KEY_SUCCESS,
            lifecycleOwner,
        ) { requestKey, bundle ->
            when (requestKey) {
                REQUEST_KEY_SUCCESS -> {
                    bundle.getString(ARG_SEND_CODE_CHECKED_TOKEN)?.let(callback::invoke)
                }
            }
        }
    }

    /**
     * Every callback goes through fragment.view, so once the view is destroyed the calls find
     * nothing and do nothing.
     */
    private class SendCodeCheckListener(
        private val fragment: H5SendCodeCheckDialogFragment
    ) : H5ResManager.Listener() {
        override fun onLoading(totalTask: Int, position: Int, process: Int) {
            fragment.view?.findViewById<H5GamePagerStatusView?>(
                R.id.statusView
            )?.showLoadingProgress(
                totalTask, position, process
            )
        }

        override fun onSuccess(uri: String) {
            fragment.view?.findViewById<H5GamePagerStatusView?>(R.id.statusView)?.hide()
            // Posting to the WebView queues the load on its message queue.
            fragment.view?.findViewById<WebView?>(R.id.webView)?.post {
                fragment.view?.findViewById<WebView?>(R.id.webView)?.loadUrl(uri)
            }
        }

        override fun onFailed(msg: String?) {
            fragment.view?.findViewById<H5GamePagerStatusView?>(R.id.statusView)?.showError(msg)
        }
    }

    private class JsBridge(
        private val fragment: H5SendCodeCheckDialogFragment
    ) {
        @JavascriptInterface
        fun closeVerify() {
            LogUtils.i("H5SendCodeCheckDialogFragment closeVerify")
            fragment.dismissAllowingStateLoss()
        }

        @JavascriptInterface
        fun onSuccess(token: String) {
            LogUtils.i("H5SendCodeCheckDialogFragment onSuccess")
            // The result is set before dismissing, so the listener receives the token even though
            // the dialog closes.
            Handler(Looper.getMainLooper()).post {
                fragment.setFragmentResult(
                    REQUEST_KEY_SUCCESS,
                    bundleOf(ARG_SEND_CODE_CHECKED_TOKEN to token)
                )
                fragment.dismissAllowingStateLoss() // 关闭验证
            }
        }

        @JavascriptInterface
        fun getPhoneOrEmail(): String? {
            val phone = fragment.mPhone
            val email = fragment.mEmail
            LogUtils.i("H5SendCodeCheckDialogFragment getPhoneOrEmail phone:$phone email:$email")
            return if (phone.isNullOrBlank()) email else phone
        }

        @JavascriptInterface
        fun getApiAddress(): String {
            LogUtils.i("H5SendCodeCheckDialogFragment getApiAddress")
            return AppConfigHolder.domainConfig.getApiUrl()
        }

        @JavascriptInterface
        fun getLanguage(): String? {
            LogUtils.i("H5SendCodeCheckDialogFragment getLanguage")
            // Returns null while globalConfig is null.
            return AppConfigHolder.globalConfig?.language
        }
    }
}
