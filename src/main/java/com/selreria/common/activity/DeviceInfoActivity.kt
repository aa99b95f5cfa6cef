/*
 * Shows a screen of device and account details and lets the user save a screenshot of the whole
 * window to the gallery. initView first asks for the location permissions, then fills each
 * DeviceInfoItemView row from user data, build data, app config and the clock. When every location
 * permission is granted, LocationLiveData starts locating, and its observer rewrites the IP row
 * with country, province and city. The toolbar's right-hand text button first checks storage
 * permission and then captures the decor view, and a flag keeps a second save from starting while
 * one runs.
 */
package com.selreria.common.activity

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selreria.common.R
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseActivity
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.BuildHelper
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.DeviceInfoItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.alberio.muf.plugin.ModuleAnnotation
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/common/device_info_activity")
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class DeviceInfoActivity : BaseActivity() {

    companion object {
        /**
         * Request code handed to EasyPermissions when storage write access is requested.
         */
        private const val REQUEST_CODE = 300
    }

    override fun layoutId(): Int = R.layout.common_activity_device_info

    override fun initView() {
        // Called before the rows are filled, so a location result can only reach the screen
        // through the observer registered at the end of initView.
        updateLocation()
        setCustomTitle(ResUtils.string(R.string.common_device_info))
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = ResUtils.string(R.string.common_screen_capture)
        findViewById<TextView>(R.id.tvRight).clickWithTrigger {
            saveBitmap(this@DeviceInfoActivity)
        }

        // When UserLiveData holds no value, the nickname part falls back to an empty string.
        findViewById<DeviceInfoItemView>(R.id.diivName).setTitleAndName(ResUtils.string(R.string.common_nickname_id),
            "${UserLiveData.getInstance().value?.nickname ?: ""}(${UserLiveData.getInstance().value?.show_id})")
        findViewById<DeviceInfoItemView>(R.id.diivModel).setTitleAndName(ResUtils.string(R.string.common_device_mod), BuildHelper.getMode())
        findViewById<DeviceInfoItemView>(R.id.diivSystemVer).setTitleAndName(ResUtils.string(R.string.common_system_version), BuildHelper.getAndroidVersion())
        // Joins the installed app version and the version held by AppConfigHolder with a slash.
        findViewById<DeviceInfoItemView>(R.id.diivAppVer).setTitleAndName(ResUtils.string(R.string.common_app_version),
            "${SystemHelper.getAppVersion(this)}/${AppConfigHolder.getAppVersion()}")
        findViewById<DeviceInfoItemView>(R.id.diivIP).setTitleAndName(ResUtils.string(R.string.common_current_ip), AppConfigHolder.appId)
        // The time is formatted once while initView runs and is not refreshed afterwards.
        findViewById<DeviceInfoItemView>(R.id.diivCurrentTime).setTitleAndName(ResUtils.string(R.string.common_current_time),
            DateUtils.dateTime2String(System.currentTimeMillis()))
        // Shows the default user agent string of the system WebView.
        findViewById<DeviceInfoItemView>(R.id.diivWebView).setTitleAndName("WebView", WebSettings.getDefaultUserAgent(this))

        // The observer is bound to this activity's lifecycle, and each emission replaces the whole
        // row; a null value prints each place part as null.
        LocationLiveData.getInstance().observe(this) {
            findViewById<DeviceInfoItemView>(R.id.diivIP).setTitleAndName(ResUtils.string(R.string.common_current_ip), AppConfigHolder.appId + "(${it?.country()}-${it?.province()}-${it?.city()})")
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's current size. Bitmap.createBitmap
     * throws when either dimension is zero, so the view must already be measured and laid out.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Places the view at the origin with its own size so that drawing starts at the bitmap's
        // top-left corner.
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    /**
     * True while a save coroutine runs; saving returns at once while it is set, so repeated taps
     * start no second capture.
     */
    private var inTheSave = false

    /**
     * When the permission is missing, this call only requests it with an empty rationale; the save
     * does not start on that tap.
     */
    private fun saveBitmap(act: Activity) {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(act.applicationContext, *perms)) {
            saving(act)
        } else {
            //没有相应权限
            EasyPermissions.requestPermissions(act, "", REQUEST_CODE, *perms)
        }
    }

    /**
     * lifecycleScope runs on the main dispatcher, so the capture and the gallery insert run on the
     * UI thread, and the coroutine is cancelled when the activity is destroyed.
     */
    private fun saving(activity: Activity) {
        if (inTheSave) {
            return
        }
        lifecycleScope.launch {
            inTheSave = true
            val bitmap = loadBitmapFromView(activity.window.decorView)
            // The Boolean result of insertImage decides which toast is shown.
            if (SystemHelper.insertImage(activity, bitmap, "share_live", "share_live_img")) {
                Toaster.show(R.string.common_save_success)
            } else {
                Toaster.show(R.string.common_save_fail)
            }
            // Cleared after the toast so that a later tap can save again.
            inTheSave = false
        }
    }

    /**
     * Set when a location request starts, and cleared only once every requested permission is
     * granted.
     */
    private var isProcessPermission = false

    /**
     * Skips the request while isProcessPermission is set; coarse and fine location are asked for
     * together through XXPermissions.
     */
    private fun updateLocation() {
        if (!isProcessPermission) {
            isProcessPermission = true
            XXPermissions.with(this)
                    .permission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
                    .request(object : OnPermissionCallback {
                        override fun onGranted(list: MutableList<String>, allGranted: Boolean) {
                            // Locating starts only when all permissions are granted; a partial
                            // grant keeps isProcessPermission true.
                            if (allGranted) {
                                isProcessPermission = false
                                LocationLiveData.startLocating(this@DeviceInfoActivity)
                            }
                        }

                        // On denial nothing happens, so the IP row keeps showing appId alone.
                        override fun onDenied(list: MutableList<String>, allGranted: Boolean) {

                        }
                    })
        }
    }
}
