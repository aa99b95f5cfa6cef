/*
 * Provides a base activity that subclasses extend by supplying a layout and an initView step:
 * onCreate injects routed extras, builds the status view, lays out content for the chosen
 * ThemeStyle, then calls initView. Page-state methods forward to one shared StatusView, while a
 * lazily created loading dialog covers blocking progress. Image capture runs as a chain of
 * permission request, a two-choice side dialog, camera or gallery, an optional crop, and finally
 * onResultImage, with the pending camera and crop URIs kept in fields between activity results.
 * The activity also shows an error dialog for an in-app broadcast while resumed, and schedules a
 * delayed background check after it stops.
 */
package com.selreria.common.base

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.R
import com.selreria.common.WebViewHelper
import com.selreria.common.activity.CropImageActivity
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.data.UmengEventTracker
import com.selreria.common.data.enums.AppStatusEnum
import com.selreria.common.analytics.ActivityCloser
import com.selreria.common.utils.BuildHelper
import com.selreria.common.utils.FileUtils
import com.selreria.common.utils.KeyboardUtils
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.dialog.LoadingDialogFragment
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.utils.AppLanUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jaeger.library.StatusBarUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base activity with common functionality:
 * - App error broadcast receiver
 * - Permission handling via EasyPermissions
 * - Theme styles (Toolbar, Immersive, Fullscreen, Splash, Normal)
 * - StatusView for loading/empty/error states
 * - Locale switching via AppLanUtil
 * - Umeng app launch event tracking
 */
abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Request codes for the image chain; onActivityResult dispatches on these three values, so any
     * new request code must not reuse them.
     */
    companion object {
        private const val REQUEST_CODE_CAMERA = 1
        private const val REQUEST_CODE_GALLERY = 2
        private const val REQUEST_CODE_CROP = 4
    }

    /**
     * Defines the available theme styles for the activity layout.
     */
    enum class ThemeStyle {
        /** Standard toolbar layout */
        TOOLBAR,
        /** Immersive layout */
        IMMERSE,
        /** Fullscreen layout */
        FULLSCREEN,
        /** Splash screen layout */
        SPLASH,
        /** Normal layout */
        NORMAL,
    }

    /**
     * Created in onCreate by createStatusView; this class attaches it only under the TOOLBAR and
     * SPLASH styles, so under the other styles a subclass must add it itself for the page-state
     * methods to show anything.
     */
    var mStatusView: StatusView? = null
        protected set

    /**
     * BroadcastReceiver to handle app error notifications, showing an error dialog.
     */
    private val mAppErrorBroadcastReceiver = object : BroadcastReceiver() {
        // Any receipt, whatever the intent carries, shows a dialog whose positive button kills the
        // current process; the code is formatted into the common_app_error string.
        override fun onReceive(context: Context?, intent: Intent?) {
            CommonDialog.newInstance(
                msg = ResUtils.string(R.string.common_app_error, "10051"),
                positiveOnClick = {
                    Process.killProcess(Process.myPid())
                }
            ).show(supportFragmentManager, "")
        }
    }

    /**
     * Override this method to specify the layout resource for the activity.
     */
    @LayoutRes
    protected abstract fun layoutId(): Int
    /**
     * Override to return `true` if the photo needs to be cropped after being selected.
     */
    protected open fun needCropPhoto()= false
    /**
     * Override this method to initialize views and listeners.
     */
    protected abstract fun initView()

    /**
     * Override to specify the aspect ratio X for cropping the image. Defaults to 1.
     */
    protected open fun aspectX(): Int =1
    /**
     * Override to specify the aspect ratio Y for cropping the image. Defaults to 1.
     */
    protected open fun aspectY(): Int =1

    /**
     * Created on first use and then reused, so showLoadingDialog, dismissLoadingDialog and
     * clearLeakViews all act on one fragment instance.
     */
    private val mProgressDialog by lazy{
        LoadingDialogFragment()
    }

    /**
     * MediaStore row inserted by takePicture; the camera writes into it, and the camera result
     * branch reads this field rather than the returned intent.
     */
    private var mCapturedImageURI: Uri? = null

    /**
     * Holds the crop output: a new MediaStore row for the system cropper, or the source URI itself
     * for the in-app cropper, replaced by any URI the crop result returns.
     */
    private var mCroppedImageURI: Uri? = null


    /**
     * Defines the theme style for the activity's content view.
     * Override this method to change the theme style.
     *
     * @return The desired [ThemeStyle] for this activity.
     */
    protected open fun style(): ThemeStyle = ThemeStyle.TOOLBAR

    /**
     * On API 26 the given context is wrapped with the application's configuration. Every other
     * level uses the given context itself as the base context.
     */
    override fun attachBaseContext(newBase: Context) {
        // On API 26 only the app configuration is applied to the given base context
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // createConfigurationContext yields a context carrying the application's current
            // resources configuration instead of the one newBase arrived with.
            super.attachBaseContext(newBase.createConfigurationContext(AppContext.application.resources.configuration))
        }else{
            super.attachBaseContext(newBase)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLanUtil.getAppLangCtx(this)
        LogUtils.i("BaseActivity-onCreate:${javaClass.simpleName} taskId:$taskId")

        // Fills ARouter-annotated fields from the intent extras before initView can read them.
        ARouter.getInstance().inject(this)
        // Must run before initTheme, which adds this view into the TOOLBAR or SPLASH layout.
        mStatusView = createStatusView(this)
        // theme style布局
        initTheme()
        // Runs after initTheme, so the decor view already holds the content layout.
        window?.decorView?.let { WebViewHelper.fixAutofill(it) }
        // Subclass setup runs last, so the views from layoutId exist and findViewById finds them.
        initView()
        LogUtils.ft("BaseActivity-AppStatusEnum=${AppConfigHolder.appStatus}")
        // Any status other than NORMAL hands this activity to ActivityCloser.closeAll right after
        // its views are set up.
        if(AppConfigHolder.appStatus != AppStatusEnum.NORMAL){
            ActivityCloser.closeAll(this)
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent and the following inject read the new extras;
        // without it, injection would reread the launch intent.
        setIntent(intent)
        ARouter.getInstance().inject(this)
    }

    /**
     * dismissAllowingStateLoss lets this run even after state has been saved, where a plain
     * dismiss would throw.
     */
    protected fun clearLeakViews() {
        mProgressDialog.dismissAllowingStateLoss()
    }

    /**
     * Override to supply another StatusView; the returned object is added to the layout only if it
     * is also a View.
     */
    protected open fun createStatusView(context: Context): StatusView = NormalPagerStatusView(context)

    private fun initTheme() {
        val style = style()
        when(style){
            // Inflates the subclass layout into flContent, then adds the status view to the same
            // FrameLayout; as the later child it draws above the content.
            ThemeStyle.TOOLBAR -> {
                val whiteColor = ResUtils.color(R.color.theme_colorWhite)
                setTheme(R.style.Theme_App_NoActionBar)
                StatusBarUtil.setColor(this, whiteColor, 0)
                StatusBarUtil.setLightMode(this)
                setContentView(R.layout.common_base_toolbar_activity)
                this.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(whiteColor)
                setSupportActionBar(findViewById(R.id.toolbar))
                // An empty title keeps the action bar from showing the activity's label.
                title = ""
                supportActionBar?.setDisplayShowHomeEnabled(true)
                LayoutInflater.from(this).inflate(layoutId(), findViewById(R.id.flContent), true)
                mStatusView?.let{
                    it.takeIf { it is View }?.let {
                        (it as View).apply {
                            this@BaseActivity.findViewById<FrameLayout>(R.id.flContent).addView(this)
                        }
                    }
                }

            }
            // Makes the status bar transparent with dark icons and sets the subclass layout
            // directly; no status view is attached in this style.
            ThemeStyle.IMMERSE -> {
                StatusBarUtil.setTransparentForImageView(this, null)
                StatusBarUtil.setLightMode(this)
                setTheme(R.style.Theme_App_NoActionBar_Immerse)
                setContentView(layoutId())

            }
            ThemeStyle.FULLSCREEN -> {
                setTheme(R.style.Theme_App_Fullscreen)
                setContentView(layoutId())
            }
            ThemeStyle.SPLASH -> {
                setTheme(R.style.Theme_App_Fullscreen_Splash)
                setContentView(layoutId())
                // Leaves initTheme early when no status view exists; otherwise it is laid over the
                // whole window at full size through addContentView.
                mStatusView ?: return
                mStatusView?.let{
                    val view = it.takeIf { it is View }?.let {
                        it as View
                    }
                    if (view != null) {
                        addContentView(view, LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    }
                }
            }
            // Same white, light-mode status bar as TOOLBAR, but with neither the toolbar wrapper
            // nor the status view.
            ThemeStyle.NORMAL->{
                val whiteColor = ResUtils.color(R.color.theme_colorWhite)
                setTheme(R.style.Theme_App)
                StatusBarUtil.setColor(this, whiteColor, 0)
                StatusBarUtil.setLightMode(this)
                setContentView(layoutId())
            }
        }
    }

    open fun getToolbar(): Toolbar {
        // Looks up R.id.toolbar in the current layout; the TOOLBAR style's layout supplies it and
        // sets it as the support action bar.
        return  findViewById(R.id.toolbar)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Calls the app language helper after state is saved, as onCreate does after
        // super.onCreate.
        AppLanUtil.getAppLangCtx(this)
    }

    /**
     * Handles click events for menu items in the Toolbar (specifically the Home/Up button).
     *
     * @param item The [MenuItem] that was selected.
     * @return `true` if the event was handled, `false` otherwise.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's Up arrow arrives as android.R.id.home and is handled as a back press;
        // every other item goes to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        // Registered in onResume and removed in onPause, so only the resumed activity reacts;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        ContextCompat.registerReceiver(
            this,
            mAppErrorBroadcastReceiver,
            IntentFilter("com.selreria.action.app_error"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        super.onResume()
    }

    override fun onPause() {
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(mAppErrorBroadcastReceiver)
        super.onPause()
    }

    open fun onContent(){
        mStatusView?.hide()
    }

    open fun onPagerEmpty(tips: String){
        // Uses the shared no-data drawable, e.g. onPagerEmpty("No orders") ends in
        // showEmpty(theme_ic_no_data, "No orders").
        onPagerEmpty(ResUtils.drawable(R.drawable.theme_ic_no_data), tips)
    }


    open fun onPagerEmpty(drawable: Drawable?, tips: String){
        mStatusView?.showEmpty(drawable, tips)
    }

    open fun onPagerLoading(tips: String){
        mStatusView?.showLoading()
    }


    protected open fun onPagerError(exception: Exception){
        // Shows the exception's message, which may be null, next to the same drawable used for
        // empty pages.
        onPagerError(ResUtils.drawable(R.drawable.theme_ic_no_data), exception.message)
    }

    protected open fun onPagerError(drawable: Drawable?, error: String?){
        mStatusView?.showError(drawable, error)
    }

    protected fun showLoadingDialog(msg: String = ""){
        // isAdded stops the same fragment from being added twice, which the FragmentManager
        // rejects; a second call while the dialog is showing does nothing, its msg included.
        if(!mProgressDialog.isAdded){
            mProgressDialog.show(msg, supportFragmentManager, "loading in ${javaClass.simpleName}")
        }
    }

    fun dismissLoadingDialog(){
        // Allows state loss so it can be called from callbacks that arrive after
        // onSaveInstanceState.
        mProgressDialog.dismissAllowingStateLoss()
    }

    fun showToast(msg: String){
        Toaster.show(msg)
    }

    fun showToast(@StringRes strResId: Int){
        Toaster.show(strResId)
    }

    /**
     * Sets a custom title for the activity, typically displayed in a TextView within the layout.
     *
     * @param title The new title string.
     */
    protected fun setCustomTitle(title: String){
        // Does nothing when the layout has no tvTitle, because the safe call skips the assignment.
        findViewById<TextView>(R.id.tvTitle)?. apply{
            text = title
        }
    }

    /**
     * Retrieves the custom title TextView if present in the layout.
     *
     * @return The [TextView] used for the custom title.
     */
    protected fun getTvTitle(): TextView{
       return findViewById<TextView>(R.id.tvTitle).apply {  }
    }

    /**
     * Receives the final image URI, which is the captured, picked or cropped one depending on
     * needCropPhoto; the default ignores it.
     */
    protected open fun onResultImage(uri: Uri ) {}

    /**
     * 拍照
     */
    @AfterPermissionGranted(3)
    protected fun showGetImageDialog() {
        // Asks for camera and storage permissions together; the two-item dialog opens only when
        // all are granted, index 0 taking a picture and index 1 opening the album.
        XXPermissions.with(this)
            .permission(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)).request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    if (allGranted) {
                        val actionSideDialog = ActionSideDialogFragment(listOf(getString(R.string.common_take_a_picture), getString(R.string.common_photo_album))) { index, dialog ->
                            dialog.dismiss()
                            when (index) {
                                0 -> {
                                    takePicture()
                                }
                                1 -> {
                                    pickPicture()
                                }
                            }
                        }
                        actionSideDialog.show(supportFragmentManager, "")
                    }
                }

                override fun onDenied(permissions: List<String?>, neverAskAgain: Boolean) {
                    // Any denial shows a dialog whose positive button opens the app's permission
                    // settings through XXPermissions; getImagePermsDialogMsg supplies the message.
                    CommonDialog.newInstance(positiveOnClick = {
                        it.dismiss()
                        XXPermissions.startPermissionActivity(this@BaseActivity)
                }, msg = getImagePermsDialogMsg(), negative = getString(R.string.theme_cancel), positive = getString(R.string.common_go_open))
                        .show(supportFragmentManager, "")
                }},
            )
    }

    protected open fun getImagePermsDialogMsg():String = getString(R.string.common_rationale_get_image_perms)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //此处解决软键盘点击输入区域以外需要收起问题
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is inspected, and the event always reaches super afterwards, so
            // hiding the keyboard never swallows the touch.
            if (KeyboardUtils.isShouldHideInput(
                    currentFocus,
                    ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    protected fun takePicture() {
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        // Create parameters for Intent with filename
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, fileName)
        // The inserted URI is both handed to the camera as EXTRA_OUTPUT and kept for the result;
        // if insert yields null, the camera result branch does nothing.
        mCapturedImageURI = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //create new Intent
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
        startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    protected fun cropPhoto(uri: Uri) {
        val cropIntent = Intent("com.android.camera.action.CROP")
        cropIntent.type = "image/*"
        // 判断系统中是否有处理该 Intent 的 Activity
        val list = packageManager.queryIntentActivities(cropIntent, 0)
        // Zero activities for the crop action means the in-app CropImageActivity is used; one or
        // more means the system cropper is used.
        if(list.size == 0) {
            cropPhotoByApp(uri)
        }else{
            cropPhotoBySystem(uri)
        }
    }

    protected fun cropPhotoBySystem(uri: Uri) {
        val cropIntent = Intent("com.android.camera.action.CROP")
        // 系统裁剪要生成临时 URI
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        // Create parameters for Intent with filename
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, fileName)
        // A fresh MediaStore row receives the cropped output, and the aspect extras come from
        // aspectX and aspectY, 1:1 by default.
        mCroppedImageURI = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values)
        cropIntent.setDataAndType(uri, "image/*")
        cropIntent.putExtra("crop", true)

        cropIntent.putExtra("aspectX", aspectX())
        cropIntent.putExtra("aspectY", aspectY())
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCroppedImageURI)
        startActivityForResult(cropIntent, REQUEST_CODE_CROP)
    }

    protected fun pickPicture() {
        // This device model uses GET_CONTENT, all others use PICK with a chooser
        if ("M2103K19C" == Build.MODEL) {
            val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
            photoPickerIntent.type = "image/*"
            // In both branches nothing starts when no activity resolves the intent, so no result
            // and no onResultImage follow.
            if (photoPickerIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY)
            }
        } else {
            val photoPickerIntent = Intent(Intent.ACTION_PICK)
            photoPickerIntent.type = "image/*"
            photoPickerIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            if (photoPickerIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(Intent.createChooser(photoPickerIntent,
                    "Choose picture"),
                    REQUEST_CODE_GALLERY)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored, yet super still runs afterwards so fragments
        // receive their results.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                REQUEST_CODE_CAMERA -> {
                    mCapturedImageURI?.let {
                        // With needCropPhoto false the inserted row goes straight to
                        // onResultImage; with it true, cropPhoto starts a second round that ends
                        // in the REQUEST_CODE_CROP branch.
                        if(needCropPhoto()){
                            cropPhoto(it)
                        }else{
                            onResultImage(it)
                        }
                    }
                }
                REQUEST_CODE_GALLERY -> {
                    // The gallery returns the chosen image in data.data; a null intent or URI
                    // leaves nothing to process.
                    data?.data?.let {
                        if(needCropPhoto()){
                            cropPhoto(it)
                        }else{
                            onResultImage(it)
                        }
                    }
                }
                REQUEST_CODE_CROP -> {
                    // Trace for the in-app cropper: cropPhotoByApp stored the source URI, so a
                    // crop result without data.data passes that source to onResultImage, while a
                    // returned URI replaces it first.
                    data?.data?.let {
                        mCroppedImageURI = it
                    }
                    mCroppedImageURI?.let {
                        onResultImage(it)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun cropPhotoByApp(uri: Uri) {
         // Set first so the crop result branch has a URI to fall back on.
         mCroppedImageURI = uri

        //传递文件参数
        val imagePath = FileUtils.getFileFromUri(this, uri).absolutePath

        //跳转到图片选择和裁剪页面
        CropImageActivity.start(this, imagePath, false, true, REQUEST_CODE_CROP)
    }

    /**
     * No action on grant; only denials are logged below.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        LogUtils.i("onPermissionsDenied requestCode:$requestCode perms:$perms")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity and runs methods annotated with the matching
        // @AfterPermissionGranted code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Pending background check started in onStop; onStart cancels it, so only a stop not followed
     * by a start within the delay reaches the check.
     */
    private var mUmengJob: Job? = null

    override fun onStart() {
        super.onStart()
        Log.d("UmengEvent","BaseActivity-onStart")
        mUmengJob?.cancel()
    }

    override fun onStop() {
        super.onStop()
        Log.d("UmengEvent","BaseActivity-onStop")
        // Any earlier pending job is cancelled before a new one starts, so at most one is pending
        // per activity.
        mUmengJob?.cancel()
        mUmengJob = lifecycleScope.launch {
            // 1000 * 60 * 3 = 180000 ms, three minutes; the job runs in lifecycleScope, so
            // destroying the activity also cancels it.
            delay(1000 * 60 * 3)
            Log.d("UmengEvent","BaseActivity-isAppOnForeground-${BuildHelper.isAppOnForeground(AppContext.application)}")
            // The event is tracked only if the whole app, not just this activity, is still out of
            // the foreground after the delay.
            if(!BuildHelper.isAppOnForeground(AppContext.application)){
                UmengEventTracker.trackEventWithExtras("LaunchTimesEventKey")
            }
        }
    }
}
