/*
 * Robolectric tests for the behaviour listener. A Cubable that queues every page change and action
 * is started with WsCub before each test and stopped after it. Pages are produced by calling the
 * WsAppMonitor begin and end hooks for create, start and resume, and clicks by the WsActionMonitor
 * enter and exit hooks. The start-up test instead fakes the free-memory figure, runs the report
 * and Cub engines, and reads the start-up line from the report files.
 */
package com.alberio.apm.agent.impl.instrumentation.cub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.view.View;

import com.alberio.apm.core.ActionData;
import com.alberio.apm.core.Cubable;
import com.alberio.apm.core.PageData;
import com.alberio.apm.core.StartupData;
import com.alberio.apm.core.WsCub;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.engine.CubEngine;
import com.alberio.apm.core.engine.ReportEngine;
import com.alberio.apm.core.k.http.ReportFiles;
import com.alberio.muf.Utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CubMonitorTest {
    /**
     * The listener may be called off the test thread, and the tests read these queues with timed
     * polls, hence blocking queues.
     */
    private final BlockingQueue<PageData> pages = new LinkedBlockingQueue<>();
    private final BlockingQueue<ActionData> actions = new LinkedBlockingQueue<>();
    private final Cubable cubable = new Cubable() {
        @Override
        public void onAction(ActionData data) {
            actions.add(data);
        }

        @Override
        public void onPageChange(PageData data) {
            pages.add(data);
        }

        // Start-up data is not checked through the listener; the third test reads it from the
        // report file.
        @Override
        public void onStartup(StartupData data) {
        }
    };

    @Before
    public void listen() {
        WsCub.getInstance().start(RuntimeEnvironment.getApplication(), cubable);
    }

    @After
    public void stopListening() {
        WsCub.getInstance().stop(cubable);
    }

    /**
     * Calls the begin and end hooks for onCreate, onStart and onResume in that order, each begin
     * before its end.
     */
    private static void open(Activity activity, String name) {
        WsAppMonitor.activityOnCreateBegin(activity, name, null);
        WsAppMonitor.activityOnCreateEnd(activity);
        WsAppMonitor.activityOnStartBegin(activity, name);
        WsAppMonitor.activityOnStartEnd(activity);
        WsAppMonitor.activityOnResumeBegin(activity, name);
        WsAppMonitor.activityOnResumeEnd(activity);
    }

    @Test
    public void eachOpenedActivityBecomesAPageNamingTheOneBefore() throws Exception {
        open(Robolectric.buildActivity(Activity.class).get(), "test.FirstActivity");
        open(Robolectric.buildActivity(Activity.class).get(), "test.SecondActivity");

        PageData second = null;
        // Drains the queue: waits up to five seconds for the first page, then one second for each
        // further one, and keeps the last, which must be the second activity.
        for (PageData page = pages.poll(5, TimeUnit.SECONDS); page != null; page = pages.poll(1, TimeUnit.SECONDS)) {
            second = page;
        }
        assertNotNull(second);
        // Names are compared only up to the first #, so any suffix after it is ignored.
        assertEquals("test.SecondActivity", second.activity.split("#")[0]);
        assertEquals("test.FirstActivity", second.preActivity.split("#")[0]);
        assertTrue(second.timeCost >= 0);
        // The page's string form must parse as a JSON array of exactly seven entries.
        assertEquals(7, new JSONArray(second.toString()).length());
    }

    @Test
    public void aClickIsRecordedWithItsListenerAndDuration() throws Exception {
        View button = new View(RuntimeEnvironment.getApplication());
        WsActionMonitor.onClickEventEnter(this, "test.BuyClickListener", button);
        // The 20 ms sleep between enter and exit sets the lower bound checked on actionConsuming.
        Thread.sleep(20);
        WsActionMonitor.onClickEventExit(this);

        // Clicks made by earlier tests in this process may still be on their way to the listener.
        ActionData action;
        do {
            action = actions.poll(5, TimeUnit.SECONDS);
        } while (action != null && !"test.BuyClickListener".equals(action.target));
        assertNotNull(action);
        assertEquals("onClick", action.type);
        assertEquals("test.BuyClickListener", action.target);
        // A plain View was clicked, so the source must begin with its class name.
        assertTrue(action.source.startsWith("android.view.View"));
        assertTrue(action.actionConsuming >= 20);
        // The click's id must equal the last action id WsCub holds.
        assertEquals(WsCub.getInstance().getLastActionId(), action.actionId);
    }

    @Test
    public void theAppStartIsReportedWithTheSharesOfCpuAndMemoryInUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 256 MiB free: under any host's total, and over it were the kB total read as bytes.
        ActivityManager.MemoryInfo free = new ActivityManager.MemoryInfo();
        // 256 << 20 is 268,435,456 bytes.
        free.availMem = 256L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(free);
        ReportEngine.getInstance().init(app, new MaspConfig());
        CubEngine.getInstance().start(app, true);
        try {
            // The Application's start opened a start-up record; the first resumed activity closes it.
            open(Robolectric.buildActivity(Activity.class).get(), "test.LaunchActivity");
            // The start-up line is found by the device ABI, which appears as a quoted,
            // tab-separated field.
            String line = ReportFiles.awaitLine(app, "\t\"" + Utils.getAbi() + "\"\t\"");
            assertNotNull(line);
            // Seven start-up fields, the CPU share, then the memory share.
            double cpu = Double.parseDouble(line.split("\t")[7]);
            assertTrue(cpu >= 0 && cpu <= 100);
            double memory = Double.parseDouble(line.split("\t")[8]);
            // With 256 MiB free out of a larger total, the share in use lies strictly between 0
            // and 100.
            assertTrue(memory > 0 && memory < 100);
        } finally {
            // Both engines are stopped even when an assertion fails, so the next test does not
            // find them running.
            CubEngine.getInstance().stop();
            ReportFiles.stopEngine();
        }
    }
}
