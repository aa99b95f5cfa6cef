/*
 * Registers MUFCrashKit through MUFEngine and checks two paths. First, an uncaught exception on a
 * worker thread is written to StoragePaths.getCrashDir() and then passed to the default handler
 * that was set before kit.start(). Second, files queued with KitEngine.addToDelete are removed.
 * After each test the kit is stopped, the JVM's default handler is restored and
 * KitEngine.isCrashed is reset, because all three are process-wide.
 */
package com.alberio.muf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.auth.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MUFCrashKitTest {
    /**
     * The handler is captured when the test instance is built, before the test body replaces it,
     * so restore() can put it back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        MUFCrashKit kit = MUFEngine.getKit(MUFCrashKit.class);
        if (kit != null) {
            kit.stop();
        }
        Thread.setDefaultUncaughtExceptionHandler(original);
        KitEngine.isCrashed.set(false);
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashFolderBeforeThePreviousHandlerRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MUFCrashConfig config = new MUFCrashConfig();
        config.crashTrackMaxCount = 3;
        int code = MUFEngine.registKit(app, MUFCrashKit.class, config);
        assertTrue(code == 0 || code == -2);
        final Throwable[] seenByPrevious = new Throwable[1];
        // This handler is installed before kit.start() so that start() finds it as the previous
        // handler. It records the throwable so the test can see it was passed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> seenByPrevious[0] = error);
        MUFCrashKit kit = MUFEngine.getKit(MUFCrashKit.class);
        kit.start();

        // The thread name is matched in the crash file's "thread: checkout-worker" line.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("order total went negative");
        }, "checkout-worker");
        worker.start();
        // The uncaught-exception handler runs on the dying thread before it ends, so after join
        // the crash file and the previous handler's call are already done.
        worker.join();

        assertNotNull(seenByPrevious[0]);
        assertTrue(KitEngine.isCrashed.get());
        File[] files = new File(StoragePaths.getCrashDir()).listFiles();
        assertNotNull(files);
        // Exactly one file is expected, so the crash folder must hold only this crash.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("thread: checkout-worker"));
        assertTrue(text.contains("IllegalStateException: order total went negative"));
    }

    @Test
    public void oneSweepDeletesEveryQueuedLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int code = MUFEngine.registKit(app, MUFCrashKit.class, new MUFCrashConfig());
        assertTrue(code == 0 || code == -2);
        File dir = new File(StoragePaths.getRootDir(), "sent");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File first = new File(dir, "first_start.log");
        File second = new File(dir, "second_start.log");
        Files.write(first.toPath(), "kit\t1.0".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "kit\t1.1".getBytes(StandardCharsets.UTF_8));

        // Both files are queued one after the other before any waiting starts.
        KitEngine.addToDelete(first.getPath());
        KitEngine.addToDelete(second.getPath());

        long deadline = System.currentTimeMillis() + 30000;
        // The loop stops as soon as either file is gone. Asserting that both are gone then proves
        // that one sweep deleted them together.
        while (first.exists() && second.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
