package com.selreria.common

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.activity.DeviceInfoActivity
import com.selreria.common.analytics.RouteNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class DeviceInfoTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun deviceInfoShowsTheDeviceAndSavesItsScreenshot() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        RouteNavigator.openDeviceInfo()
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val activity = Robolectric.buildActivity(DeviceInfoActivity::class.java, intent).setup().get()
        assertTrue(texts(activity.findViewById(R.id.diivModel)).any { it == Build.MODEL })

        activity.findViewById<TextView>(R.id.tvRight).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.common_save_success), ShadowToast.getTextOfLatestToast())
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).use {
            assertEquals(1, it!!.count)
        }
    }
}
