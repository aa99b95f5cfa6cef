/*
 * Shows the page at url in a WebView, titles the toolbar from title or from the page, and decides
 * where tapped links open. Pages can pick images through the system chooser, and the result
 * returns through onActivityResult to the handler for its request code, which answers and clears
 * the pending callback. Page script can also hand a base64 image to the JsImageBridge, which
 * stores it in mImageBase64 and saves it to the gallery once storage permission is held. The
 * title, url and type fields are read in initView and onCreateOptionsMenu, so they must be set
 * before those run.
 */
package com.selreria.main.feature.browser

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseActivity
import com.selreria.common.utils.BitmapUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.main.R
import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient
import com.alberio.muf.plugin.ModuleAnnotation

import kotlinx.android.synthetic.main.main_activity_browser.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 简单Html展示页面
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/browser_activity")
class BrowserActivity : BaseActivity() {

    /**
     * An empty title lets onReceivedTitle put the page's own title on the toolbar instead.
     */
    @JvmField
    var title = ""

    @JvmField
    var url = ""

    /**
     * Only the value "csd" is checked; it adds the device menu and its click handler.
     */
    @JvmField
    var type = ""

    /**
     * Set by openImageChooserActivity and answered once, then cleared, in processResult.
     */
    private var mValueCallback: ValueCallback<Uri?>? = null
    /**
     * Set in onShowFileChooser and answered once, then cleared, in processResultAndroid5.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Kept in a field so that base64ToAlbum can read it again when it is re-invoked after
     * permission is granted.
     */
    private var mImageBase64: String? = null
    /**
     * CHOOSE and CHOOSE_ANDROID_5 are request codes that let onActivityResult tell the two chooser
     * paths apart.
     */
    private val CHOOSE = 100
    private val CHOOSE_ANDROID_5 = 200

    override fun layoutId(): Int = R.layout.main_activity_browser

    /**
     * EasyPermissions calls this method again after the user grants the request made below with
     * the same code 102, so the save resumes without a second call from the page.
     */
    @AfterPermissionGranted(102)
    private fun base64ToAlbum() {
        val perms =  arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (EasyPermissions.hasPermissions(this, *perms)) {
            CoroutineScope(Dispatchers.IO).launch {
                var result = false
                try {
                    // Drops the data-URL header, so "data:image/png;base64,iVBOR" becomes "iVBOR";
                    // a string with no comma is kept whole.
                    val base64Data = mImageBase64?.substringAfter(",")
                    val bitmap = BitmapUtil.getInstance().decodeBitmap(base64Data)
                    // result stays false if decoding or inserting throws, so the failure toast is
                    // shown.
                    result = SystemHelper.insertImage(
                        AppContext.context,
                        bitmap,
                        "invite",
                        "invite_img"
                    )
                } catch (e: Exception) {
                    LogUtils.e(e)
                } finally {
                    // Runs whether or not the save threw, and switches to the main thread because
                    // the toasts touch the UI.
                    withContext(Dispatchers.Main) {
                        if (result) {
                            showToast(R.string.common_save_success)
                        } else {
                            showToast(R.string.common_save_fail)
                        }
                    }
                }
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.main_rationale_save_image_perms),
                102,
                *perms
            )
        }
    }

    /**
     * Matches this process's pid against the running processes; returns null for a null context or
     * when no entry matches.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in manager.runningAppProcesses) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName
            }
        }
        return null
    }

    private fun openImageChooserActivity(valueCallback: ValueCallback<Uri?>?) {
        mValueCallback = valueCallback
        val i = Intent()
        // Below KITKAT any image content is requested; from KITKAT on, the picker is pointed at
        // external image media.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            i.action = Intent.ACTION_GET_CONTENT
        } else {
            i.action = Intent.ACTION_PICK
            i.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Choose file"), CHOOSE)
    }

    /**
     * On cancel or missing data the callback still gets null, so the page is not left waiting;
     * clearing the field lets the next chooser start fresh.
     */
    private fun processResult(resultCode: Int, intent: Intent?) {
        if (mValueCallback != null) {
            if (resultCode == Activity.RESULT_OK && null != intent) {
                mValueCallback?.onReceiveValue(intent.data)
            } else {
                mValueCallback?.onReceiveValue(null)
            }
        }
        mValueCallback = null
    }

    /**
     * Android 5.0以上版本回调处理
     */
    private fun processResultAndroid5(resultCode: Int, intent: Intent?) {
        if (mFilePathCallback != null) {
            if (resultCode == Activity.RESULT_OK && null != intent) {
                // parseResult turns the returned intent into the Uri array that the WebView
                // expects.
                mFilePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
            } else {
                mFilePathCallback?.onReceiveValue(null)
            }
        }
        mFilePathCallback = null
    }

    override fun initView() {
        // From P on, processes may not share a WebView data directory, so a process whose name
        // differs from the package name gives its WebView a suffix made from its process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                processName?.let {
                    WebView.setDataDirectorySuffix(it);
                }
            }
        }

        webView.settings.apply {
            //设置支持javascript脚本
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
        }
        Log.d("browsertest", "url=$url")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (this@BrowserActivity.title.isEmpty()) {
                    if (title != null) {
                        setCustomTitle(title)
                    }
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returning true tells the WebView that this code will invoke filePathCallback,
                // which processResultAndroid5 does later.
                mFilePathCallback = filePathCallback
                val intent = fileChooserParams.createIntent()
                startActivityForResult(intent, CHOOSE_ANDROID_5)
                return true
            }

        }

        webView.setWebViewClient(object : WsWebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any SSL error cancels loading of that resource.
                handler?.cancel()
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let {url ->
                    try {
                        // http and https links load in this WebView, "intent:" URIs are parsed
                        // into intents, and any other scheme, such as mailto, goes to ACTION_VIEW.
                        if (url.scheme != null && url.scheme!!.startsWith("http")) {
                            view?.loadUrl(url.toString())
                        } else if (url.scheme == "intent") {
                           val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                           intent.addCategory(Intent.CATEGORY_BROWSABLE)
                           // With component and selector cleared, the system resolves the target
                           // only from the intent's action, data and browsable category.
                           intent.component = null
                           intent.selector = null
                           startActivity(intent)
                        } else {
                            startActivity(Intent(Intent.ACTION_VIEW, url))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // When parsing fails or no activity can handle the intent, false lets the
                        // WebView handle the URL itself.
                        return false
                    }
                    return true
                }
                // A request without a URL is left to the WebView.
                return false
            }
        })
        // Page script reaches the bridge as the global "Android", for example
        // Android.saveImg(dataUrl).
        webView.addJavascriptInterface(JsImageBridge(), "Android")
        webView.loadUrl(url)

        setCustomTitle(title)
        // For "csd" a tap on the device item opens device info, and every menu click is reported
        // as handled.
        if (type == "csd") {
            getToolbar().setOnMenuItemClickListener {
                if (it.itemId == R.id.device) {
                    RouteNavigator.openDeviceInfo()
                }
                true
            }
        }
    }

    inner class JsImageBridge {
        @JavascriptInterface
        fun saveImg(base64: String) {
            mImageBase64 = base64
            base64ToAlbum()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request codes other than these two are left to the base class.
        if (requestCode==CHOOSE) {
            processResult(resultCode, intent)
        } else if (requestCode==CHOOSE_ANDROID_5) {
            processResultAndroid5(resultCode, intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true still shows the menu when it is left empty for other types.
        if (type == "csd") {
            menuInflater.inflate(R.menu.common_device, menu)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView when the activity goes away, and the stored image data is dropped
        // with it.
        webView.destroy()
        mImageBase64 = null
    }
}
