/*
 * Renders an HTML content string inside a WebView. newInstance stores the content in the
 * arguments. onViewCreated configures the WebView, wraps the content into a full page with
 * adaptiveRichText and loads it. Meanwhile ApmProgressChromeClient passes each load-progress
 * update to APMUtils.
 */
package com.selreria.common.fragment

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
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RichTextFragment : Fragment() {


    companion object {
        private const val ARG_CONTENT = "arg_content"

        fun newInstance(content: String): RichTextFragment {
            return RichTextFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CONTENT, content)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_fragment_rich_text, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A wide viewport combined with overview mode fits the page to the screen width.
        // TEXT_AUTOSIZING lets the WebView enlarge text for readability.
        requireView().findViewById<WebView>(R.id.webView).settings.apply {
            this.useWideViewPort = true
            this.displayZoomControls = false
            this.javaScriptEnabled = true
            this.loadWithOverviewMode = true
            this.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }

        // apply returns the WebView itself, so the load is chained after the chrome client is
        // attached and progress reporting covers it from the start.
        requireView().findViewById<WebView>(R.id.webView).apply {
            this.isHorizontalScrollBarEnabled = false
            this.isVerticalScrollBarEnabled = false
            this.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            this.webChromeClient = ApmProgressChromeClient()
        }.loadDataWithBaseURL(null,adaptiveRichText(arguments?.getString(ARG_CONTENT) ?: ""),"text/html","utf-8",null)
    }

    /**
     * 自适应富文本
     */
    private fun adaptiveRichText(richText: String): String {
        // The viewport meta sets the width to the device width and disables user zoom. The styles
        // cap img and table widths at 100% so wide content shrinks instead of overflowing
        // sideways. The content is inserted into the body unchanged.
        return "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "<style>table{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body>$richText</body></html>"
    }

    class ApmProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            // Reports every progress update, from 0 to 100, before handing it to the default
            // handler.
            APMUtils.setWebViewApm(webView, newProgress)

            super.onProgressChanged(webView, newProgress)
        }
    }
}
