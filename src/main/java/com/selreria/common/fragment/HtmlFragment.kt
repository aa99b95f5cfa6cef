/*
 * Displays an HTML snippet in a WebView that is sized for a phone screen. adaptiveRichText wraps
 * the snippet in a full page whose viewport and CSS keep images and tables within the screen width
 * and break long words. The page is loaded with no base URL. refreshRichtext writes new content
 * into the arguments, so a recreated view shows the latest snippet, and it reloads at once if the
 * view already exists.
 */
package com.selreria.common.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.selreria.common.R
import com.selreria.common.utils.APMUtils

class HtmlFragment : Fragment() {
    /**
     * Passes every progress value to APMUtils before the default handling.
     */
    private class HtmlChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            APMUtils.setWebViewApm(view, newProgress)
            super.onProgressChanged(view, newProgress)
        }
    }

    companion object {
        private const val ARG_CONTENT = "arg_content"
        fun newInstance(content: String?): HtmlFragment {
            val fragment = HtmlFragment()
            val bundle = Bundle()
            bundle.putString(ARG_CONTENT, content)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The snippet goes in unescaped; for example "<p>Hi</p>" becomes
     * "<html><head>…</head><body><p>Hi</p></body></html>".
     */
    private fun adaptiveRichText(richText: String): String {
        val sb = StringBuilder()
        sb.append("<html>").append("<head>")
        // Fixes the scale at 1.0 and turns off user zoom.
        sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\"/>")
        sb.append("<style>img{max-width:100%; width:100%; height:auto;}</style>")
        sb.append("<style>table{max-width:100%; width:auto; height:auto;}</style>")
        sb.append("<style>body{word-wrap:break-word;word-break:break-all;}</style>")
        sb.append("</head>")
        return sb.toString() + "<body>" + richText + "</body></html>"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.common_fragment_rich_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view.findViewById<WebView>(R.id.webView)
        val settings = webView.settings

        settings.useWideViewPort = true
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true //支持js
        settings.blockNetworkImage = false
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        // mixedContentMode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.webChromeClient = HtmlChromeClient()
        // Null or missing content gives an empty body.
        val content = arguments?.getString(ARG_CONTENT) ?: ""
        webView.loadDataWithBaseURL(null, adaptiveRichText(content), "text/html", "utf-8", null)
    }

    /**
     * 刷新富文本
     */
    fun refreshRichtext(content: String?) {
        // If the fragment has no arguments bundle, nothing is stored and an empty page is loaded.
        arguments?.putString(ARG_CONTENT, content)
        // With no view yet, the content is only stored, and onViewCreated loads it later.
        view?.findViewById<WebView?>(R.id.webView)?.let { webView ->
            val content = arguments?.getString(ARG_CONTENT) ?: ""
            webView.loadDataWithBaseURL(null, adaptiveRichText(content), "text/html", "utf-8", null)
        }
    }
}
