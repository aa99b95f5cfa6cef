package com.selreria.live

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.app.AppContext
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    @Test
    fun theApplicationRunsItsWholeOnCreate() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is BaseApplication)
        assertTrue(AppContext.application === app)
    }
}
