package com.selreria.lib_live

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.user.User
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.feature.live.player.PlayerViewModel
import com.selreria.stub.addRoom
import com.selreria.stub.rooms
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Entering a room and paying for a ticket room, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LiveRoomEntryTest {
    private val stub = ApplicationProvider.getApplicationContext<CommonTestApp>().stub

    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Before
    fun login() {
        val user = stub.addUser("viewer", balance = 5.0)
        UserLiveData.getInstance().value = User().apply { show_id = "viewer"; token_type = "Bearer"; access_token = user.token }
    }

    @Test
    fun enteringARoomLoadsItsInfoAndAClosedRoomShowsTheEmptyPage() {
        stub.addRoom("r1", "anchor1", type = 2, price = 3.0)
        val vm = PlayerViewModel()
        vm.init("r1")
        waitFor { vm.extraInfo.value != null }
        assertEquals("anchor1", vm.baseInfo.value?.anchor?.show_id)
        assertEquals(2, vm.extraInfo.value?.deduction_info?.type)

        val gone = PlayerViewModel()
        var empty = false
        gone.pagerEmpty.observeForever { empty = true }
        gone.init("nope")
        waitFor { empty }
    }

    @Test
    fun aTicketIsChargedOnceAndRefusedWithoutBalance() {
        stub.addRoom("r2", "anchor2", type = 2, price = 3.0)
        val vm = PlayerViewModel()
        vm.init("r2")
        waitFor { vm.extraInfo.value != null }
        var paid = false
        vm.payForTicketRoom(onSuccess = { paid = true }, onFailed = {})
        waitFor { paid }
        assertEquals(2.0, UserLiveData.getInstance().value!!.balance, 0.001)

        var error: Exception? = null
        vm.payForTicketRoom(onSuccess = {}, onFailed = { error = it })
        waitFor { error != null }
        assertEquals("1009", (error as ErrorCodeException).code)
        assertTrue(stub.rooms["r2"]!!.paid.contains("viewer"))
    }
}
