package com.selreria.common

import androidx.test.core.app.ApplicationProvider
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class UserStateTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    @Test
    fun balanceRefreshReachesTheUserAndIsKeptInTheDatabase() {
        val user = app.stub.addUser("u3", balance = 20.0)
        UserLiveData.getInstance().value = User().apply { show_id = "u3"; token_type = "Bearer"; access_token = user.token }
        user.balance = 42.75
        runBlocking { AppConfigLoader().updateBalance() }
        assertEquals(42.75, UserLiveData.getInstance().value!!.balance, 0.0)
        waitFor { runBlocking { AppDatabase.getInstance().userDao().getUser("u3") }?.balance == 42.75 }
        assertEquals("42.75", UserLiveData.getInstance().value!!.formatBalance())
    }
}
