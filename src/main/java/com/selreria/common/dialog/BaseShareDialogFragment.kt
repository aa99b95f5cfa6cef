/*
 * Provides a share dialog that subclasses fill with their own content layout, share URL and extra
 * setup. onCreateView inflates the common shell, then onActivityCreated wires the action buttons,
 * inflates the subclass layout into share_fl_content and calls initSubView, in that order. onStart
 * applies the bottom-anchored window style. Three actions are offered: save renders the shared
 * content to a bitmap and inserts it through SystemHelper once storage permission is held, copy
 * puts the URL on the clipboard, and other sends it through a system chooser. canCancel decides
 * whether a backdrop tap closes the dialog, whether the close icon shows, and whether the actions
 * dismiss afterwards.
 */
package com.selreria.common.dialog

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.selreria.common.R
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.apm.agent.impl.instrumentation.cub.WsFragmentMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

/**
 * 功能描述：分享组件，业务侧继承使用
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseShareDialogFragment: BaseDialogFragment(){

    /**
     * Set only by initShareView and read by saveBitmap; reading it before onActivityCreated has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var mShareView: View

    protected abstract fun initSubView()

    /**
     * Order matters: initSubView runs last, so subclasses can rely on the buttons being wired and
     * their layout already attached to share_fl_content.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initShareView()
        initSubView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WsFragmentMonitor.fragmentOnCreateBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment", savedInstanceState)
        super.onCreate(savedInstanceState)
        WsFragmentMonitor.fragmentOnCreateEnd(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        WsFragmentMonitor.fragmentOnCreateViewBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment",
            inflater, container, savedInstanceState)
        // The two-argument inflate attaches the layout to container when container is non-null and
        // then returns container; when container is null it returns the inflated root.
        val view: View = inflater.inflate(R.layout.common_dialog_share_base, container)
        WsFragmentMonitor.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onDestroy() {
        WsFragmentMonitor.fragmentOnDestroyBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment")
        super.onDestroy()
        WsFragmentMonitor.fragmentOnDestroyEnd(this)
    }

    override fun onDestroyView() {
        WsFragmentMonitor.fragmentOnDestroyViewBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment")
        super.onDestroyView()
        WsFragmentMonitor.fragmentOnDestroyViewEnd(this)
    }

    override fun onPause() {
        WsFragmentMonitor.fragmentOnPauseBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment")
        super.onPause()
        WsFragmentMonitor.fragmentOnPauseEnd(this)
    }

    override fun onRestart() {
        WsFragmentMonitor.fragmentOnRestartBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment")
        super.onRestart()
        WsFragmentMonitor.fragmentOnRestartEnd(this)
    }

    override fun onResume() {
        WsFragmentMonitor.fragmentOnResumeBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment")
        super.onResume()
        WsFragmentMonitor.fragmentOnResumeEnd(this)
    }

    override fun onStart() {
        WsFragmentMonitor.fragmentOnStartBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment")
        super.onStart()
        // Called after super.onStart so the dialog window exists; subclasses may override
        // setWindowStyle to change the layout.
        setWindowStyle()
        WsFragmentMonitor.fragmentOnStartEnd(this)
    }

    override fun onStop() {
        WsFragmentMonitor.fragmentOnStopBegin(this, "com.selreria.common.dialog.BaseShareDialogFragment")
        super.onStop()
        WsFragmentMonitor.fragmentOnStopEnd(this)
    }

    /**
     * Pins the window to the bottom at full width and 98% height with the bottom-in animation; the
     * key listener returns true only for KEYCODE_BACK, on both press and release, so every other
     * key still reaches the dialog.
     */
    open fun setWindowStyle() {
        dialog?.let { d ->
            d.window?.let { window ->
                window.setGravity(Gravity.BOTTOM)
                window.run {
                    setLayout(
                        percentWidth(1.0f),
                        percentHeight(0.98f)
                    )
                    setWindowAnimations(R.style.Theme_Base_BottomIn)
                }
            }
        }
        // Consume the back key so the dialog is not closed by it
        dialog?.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    @LayoutRes protected abstract fun getShareLayoutId() : Int
    protected abstract fun getShareUrl(): String

    /**
     * Also called directly after a successful save, copy or share; it dismisses only when
     * canCancel is true, so a non-cancelable subclass stays open after those actions.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun dissmissDialog() {
        if(canCancel) {
            dismiss()
        }
    }

    /**
     * Defaults to true and is open for subclasses to override.
     */
    protected open val canCancel = true

    /**
     * True while a save coroutine is running; saveBitmap returns at once while it is set, so
     * repeated taps do not start another save.
     */
    private var inTheSave = false

    private fun initShareView() {
        // Because attachToRoot is true and a root is given, inflate returns share_fl_content
        // itself, so the saved bitmap covers the whole content frame; with no view it returns the
        // inflated layout instead.
        mShareView = LayoutInflater.from(context).inflate(getShareLayoutId(), view?.findViewById<ViewGroup>(R.id.share_fl_content), true)
    }

    private fun requestSave() {
        // When WRITE_EXTERNAL_STORAGE is already held the save starts at once; otherwise only a
        // permission request with code 300 and an empty rationale is made, and no save starts on
        // that path.
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity?.let { activity ->
            if (EasyPermissions.hasPermissions(
                    activity.applicationContext,
                    *permissions
                )
            ) {
                saveBitmap(activity)
            } else {
                EasyPermissions.requestPermissions(activity, "", 300, *permissions
                )
            }
        }
    }

    /**
     * The bitmap takes the view's current size, and createBitmap throws for a zero width or
     * height, as with a view not yet laid out. At 1080x1920 with ARGB_8888 (4 bytes per pixel) it
     * takes 8,294,400 bytes.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        v.draw(c)
        return bitmap
    }

    private fun saveBitmap(c: Activity) {
        if(inTheSave) return

        // lifecycleScope dispatches on the main thread and is cancelled when the fragment is
        // destroyed; inTheSave is cleared at the end of the block.
        lifecycleScope.launch {
            inTheSave = true
            val bitmap = loadBitmapFromView(mShareView)
            // On success it shows a toast and dismisses, subject to canCancel; on failure it shows
            // a toast and keeps the dialog open so the user can retry.
            if (SystemHelper.insertImage(c, bitmap, "share_live", "share_live_img")) {
                Toaster.show(R.string.common_save_success)
                dissmissDialog()
            } else {
                Toaster.show(R.string.common_save_fail)
            }
            inTheSave = false
        }
    }


    /**
     * Each lookup is null-safe except the ivClose visibility, which uses requireView.
     */
    private fun initView() {
        view?.findViewById<LinearLayout>(R.id.share_rootview)?.let { v ->
            v.clickWithTrigger {
                if(canCancel) dismiss()
            }
        }
        view?.findViewById<TextView>(R.id.tvShareSave)?.let { v -> v.clickWithTrigger {
            requestSave()
        } }
        view?.findViewById<TextView>(R.id.tvShareUrl)?.let { v -> v.clickWithTrigger {
            copyShareUrl()
        } }
        view?.findViewById<TextView>(R.id.tvShareOther)?.let { v -> v.clickWithTrigger { share2other() } }
        // A cancelable dialog hides the close icon and relies on the backdrop tap; a
        // non-cancelable one shows the icon, which is then the only way out because the back key
        // is consumed.
        if (canCancel) {
            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger {
                dismiss()
            }
        }
    }


    /**
     * Both null and "" fail with a toast; any other string, including only spaces, passes.
     */
    private fun checkShareUrl(url: String?): Boolean {
        return if (TextUtils.isEmpty(url)) {
            Toaster.show(R.string.theme_share_url_empty)
            false
        } else {
            true
        }
    }

    private fun copyShareUrl() {
        // Does nothing when the fragment has no activity; the dialog is dismissed, subject to
        // canCancel, before the success toast.
        activity?.let { activity ->
        val url = getShareUrl()
            if (checkShareUrl(url)) {
                val cmb = activity
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("text", url)
                cmb.setPrimaryClip(clipData)
                dissmissDialog()
                Toaster.show(R.string.common_copy_success)
            }
        }
    }

    /**
     * Open so subclasses can replace it; the URL travels as text/plain EXTRA_TEXT inside a chooser
     * titled theme_common_share, and the dialog is dismissed right after the chooser starts.
     */
    open fun share2other() {
        val url = getShareUrl()
        if (checkShareUrl(url)) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(shareIntent, ResUtils.string(R.string.theme_common_share)))
            dissmissDialog()
        }
    }

}
