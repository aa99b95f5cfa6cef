/*
 * Checks that NotificationChannelHelper.createDefaultChannel creates its default channel through
 * ExecutorUtil only once per process. After the channel is deleted, a second helper instance does
 * not create it again. awaitExecutor queues a latch job behind the helper's job and waits on it.
 */
package com.heytap.mcssdk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.heytap.mcssdk.utils.ExecutorUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelHelperTest {

    @Test
    public void createsTheDefaultChannelOnlyOnce() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        new NotificationChannelHelper().createDefaultChannel(app);
        awaitExecutor();
        NotificationChannel channel = manager.getNotificationChannel("Heytap PUSH");
        // The channel must have the name "System Default Channel" and default importance.
        assertEquals("System Default Channel", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());

        // Using a new helper instance after the delete shows that the once-only guard is not held
        // per instance.
        manager.deleteNotificationChannel("Heytap PUSH");
        new NotificationChannelHelper().createDefaultChannel(app);
        awaitExecutor();
        assertNull(manager.getNotificationChannel("Heytap PUSH"));
    }

    // The executor runs jobs in order, so the helper's job has run once this one has.
    private static void awaitExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ExecutorUtil.execute(done::countDown);
        // If the executor does not reach the latch job within 5 s, the test fails here rather than
        // on a missing channel.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
