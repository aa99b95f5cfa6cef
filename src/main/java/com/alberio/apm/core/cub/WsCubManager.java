/*
 * Singleton hub that collects action, page and startup records and delivers clones of them to
 * registered Cubable listeners. start reads a per-process JSON config file to set the disabled
 * flag and, when the hub is enabled, registers activity lifecycle callbacks; most other methods
 * return early while it is disabled. Each kind of record is kept in a synchronized list of the
 * newest 20, so a listener added later can be replayed the history. Most work runs on a one-thread
 * executor, and recordTouch stores touches that getRecentTouch later reads to find the tapped
 * view.
 */
package com.alberio.apm.core.cub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor;
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor;
import com.alberio.apm.agent.impl.instrumentation.cub.WsFragmentMonitor;
import com.alberio.apm.core.ActionData;
import com.alberio.apm.core.Cubable;
import com.alberio.apm.core.PageData;
import com.alberio.apm.core.StartupData;
import com.alberio.apm.core.WsCub;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WsCubManager {
    /**
     * Stays at -1 until setFirstFrameTime stores a value; the recordAction worker polls it until
     * it is no longer negative.
     */
    private static volatile long firstFrameTime = -1;
    /**
     * Held by the recordAction worker through the whole build, wait and delivery of an action, and
     * also by the task that initMonitors queues.
     */
    final Object actionLock;
    /**
     * Each of actions, pages and startups keeps at most this many entries; adding a 21st removes
     * index 0, the oldest.
     */
    private static final int MAX_RECORDS = 20;
    private static volatile WsCubManager instance = null;
    /**
     * Holds the name once the running process has been found by its pid; an empty value means it
     * has not been looked up yet or was not found.
     */
    private static String processName = "";
    public final List<ActionData> actions;
    public final List<Cubable> listeners;
    public final List<PageData> pages;
    public final List<StartupData> startups;
    public volatile long startTime;
    final Object touchLock;
    /**
     * Single shared instance that recordTouch overwrites and getRecentTouch returns; both use it
     * under touchLock.
     */
    final TouchPoint touchPoint;
    public boolean configCreated;
    public ThreadPoolExecutor executor;
    public String lastActionId;
    private final boolean debugMode;
    /**
     * Set only by start; while it is true, most public methods do nothing or return false, "" or
     * null.
     */
    public boolean disabled;
    private boolean started;

    public WsCubManager() {
        this.startups = Collections.synchronizedList(new ArrayList<StartupData>());
        this.pages = Collections.synchronizedList(new ArrayList<PageData>());
        this.actions = Collections.synchronizedList(new ArrayList<ActionData>());
        this.lastActionId = "";
        this.started = false;
        this.debugMode = false;
        this.disabled = false;
        this.configCreated = false;
        this.touchPoint = new TouchPoint();
        this.touchLock = new Object();
        this.listeners = Collections.synchronizedList(new ArrayList<Cubable>());
        // With an unbounded queue the pool never grows past its one core thread, so queued tasks
        // run one at a time in the order they were submitted.
        this.executor = new ThreadPoolExecutor(1, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(), new CubThreadFactory("WsCub"));
        this.startTime = 0;
        this.actionLock = new Object();
    }

    public static WsCubManager getInstance() {
        if (instance == null) {
            // Double-checked creation; startTime is stamped here, just after construction, because
            // the constructor sets it to 0.
            synchronized (WsCub.class) {
                if (instance == null) {
                    instance = new WsCubManager();
                    if (instance.startTime <= 0) {
                        instance.startTime = System.currentTimeMillis();
                    }
                }
            }
        }
        return instance;
    }

    public void recordTouch(final float x, final float y) {
        if (!isDisabled()) {
            // The time is taken on the calling thread, so the stamp shows when the touch happened
            // rather than when the queued task runs.
            final long currentTimeMillis = System.currentTimeMillis();
            this.executor.execute(new Runnable() {
                public final void run() {
                    synchronized (WsCubManager.this.touchLock) {
                        WsCubManager.this.touchPoint.setPosition(x, y);
                        WsCubManager.this.touchPoint.setTimestamp(currentTimeMillis);
                        WsLog.logDebug("setTouchPosition " + (System.currentTimeMillis() - currentTimeMillis));
                    }
                }
            });
        }
    }

    /**
     * Stores cubSwitch under "cub_switch" in the config file while keeping any other keys already
     * there; the directory and file are created if missing, and a body that cannot be parsed is
     * replaced by a fresh object.
     */
    public static void saveSwitch(Context context, boolean cubSwitch) {
        if (context != null) {
            String configPath = getConfigPath(context);
            File file = new File(configPath);
            try {
                if (!file.exists() && (file.getParentFile().mkdirs() || file.getParentFile().isDirectory()) && !file.createNewFile()) {
                    Log.e("WsCub", "Create config error");
                }
                // If the directory or the file could not be made, nothing is written.
                if (!file.exists() || !file.isFile()) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        sb.append(readLine);
                    } else {
                        bufferedReader.close();
                        JSONObject json = null;
                        try {
                            json = new JSONObject(sb.toString());
                        } catch (Throwable unused) {
                        }
                        if (json == null) {
                            json = new JSONObject();
                        }
                        json.put("cub_switch", cubSwitch);
                        // The whole file is overwritten with the merged object.
                        FileWriter fileWriter = new FileWriter(file);
                        fileWriter.write(json.toString());
                        fileWriter.flush();
                        fileWriter.close();
                        return;
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers one action to every listener on the executor, giving each listener its own clone.
     */
    private void dispatchAction(final ActionData actionData) {
        if (!isDisabled()) {
            if (actionData != null) {
                this.executor.execute(new Runnable() {
                    public final void run() {
                        synchronized (WsCubManager.this.listeners) {
                            WsLog.logInfo("new action " + actionData.toString());
                            for (Cubable cubable : WsCubManager.this.listeners) {
                                if (cubable != null) {
                                    try {
                                        cubable.onAction(actionData.clone());
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Registers a listener only once. While holding the listener lock, it replays clones of the
     * buffered actions, then pages, then startups, oldest first, on the calling thread. A listener
     * that is already present is neither added again nor replayed.
     */
    public void addListener(Cubable cubable) {
        if (!isDisabled()) {
            if (cubable != null) {
                synchronized (this.listeners) {
                    if (!this.listeners.contains(cubable)) {
                        this.listeners.add(cubable);
                        synchronized (this.actions) {
                            for (ActionData actionData : this.actions) {
                                try {
                                    cubable.onAction(actionData.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        synchronized (this.pages) {
                            for (PageData pageData : this.pages) {
                                try {
                                    cubable.onPageChange(pageData.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        synchronized (this.startups) {
                            for (StartupData startupData : this.startups) {
                                try {
                                    cubable.onStartup(startupData.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void removeListener(Cubable cubable) {
        if (!isDisabled()) {
            if (cubable != null) {
                synchronized (this.listeners) {
                    this.listeners.remove(cubable);
                }
            }
        }
    }

    /**
     * Returns the value that start stores into disabled. A null context yields true, and a missing
     * config file is created if possible, sets configCreated and yields false. Otherwise the
     * stored "cub_switch" value is returned; it defaults to true for an empty or unparsable file
     * or a missing key, and a read error yields false.
     */
    private boolean isSwitchOn(Context context) {
        if (context == null) {
            return true;
        }
        String configPath = getConfigPath(context);
        File file = new File(configPath);
        if (!file.exists() || !file.isFile()) {
            try {
                if (!file.exists() && file.getParentFile().mkdirs() && !file.createNewFile()) {
                    Log.e("WsCub", "Create config error");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.configCreated = true;
            return false;
        }
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append(readLine);
                } else {
                    bufferedReader.close();
                    JSONObject json = null;
                    if (sb.length() > 0) {
                        try {
                            json = new JSONObject(sb.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (json == null) {
                        json = new JSONObject();
                    }
                    return json.optBoolean("cub_switch", true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getConfigPath(Context context) {
        if (context == null) {
            return "";
        }
        // Example: for a process named "app:remote" the path is the files directory plus
        // "/app_remote/ws_cub.config", because ':' is replaced by '_'.
        return context.getFilesDir() + "/" + sanitizeProcessName(context) + "/ws_cub.config";
    }

    private static String sanitizeProcessName(Context context) {
        // Every character in the class, including the space and several full-width punctuation
        // marks, becomes "_", while dots, letters and digits are kept.
        return Pattern.compile("[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]").matcher(getProcessName(context)).replaceAll("_").trim();
    }

    /**
     * Finds this process's pid among the running processes and keeps the matched name for later
     * calls. It returns "unknown" when the context, activity manager or process list is missing,
     * and an empty string when no entry matches.
     */
    private static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        if (context == null) {
            return "unknown";
        }
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService("activity");
        if (activityManager == null) {
            return "unknown";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            Log.e("WsCub", "RunningAppProcesses is null .");
            return "unknown";
        }
        for (int i = 0; i < runningAppProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
            if (runningAppProcessInfo.pid == myPid) {
                processName = runningAppProcessInfo.processName;
            }
        }
        return processName;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    /**
     * Calls the report hooks of UiEventHook and PageTracker and flushes pending fragments. It then
     * queues a task that empties the listener list after a 3 ms pause, and because the executor
     * runs tasks in order, deliveries queued by those flushes run before the clear.
     */
    public void initMonitors() {
        if (!isDisabled()) {
            UiEventHook.reportActionDuration();
            PageTracker.reportPage();
            FragmentMonitor.flushFragments();
            this.executor.execute(new Runnable() {
                public final void run() {
                    try {
                        Thread.sleep(3);
                        synchronized (WsCubManager.this.actionLock) {
                            WsCubManager.this.listeners.clear();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses the touch only if it is less than 120 ms old and an activity is current. It searches
     * that activity's decor view from the top and returns the first hit, which is the outermost
     * matching view.
     */
    private View findTouchedView() {
        if (isDisabled()) {
            return null;
        }
        WsLog.logDebug("tryGetViewFromPerPos");
        TouchPoint recentTouch = getRecentTouch();
        Activity currentActivity = PageTracker.getCurrentActivity();
        if (!(recentTouch == null || currentActivity == null)) {
            ViewGroup viewGroup = (ViewGroup) currentActivity.getWindow().getDecorView();
            ArrayList<View> touchedViews = ViewFinder.findVisibleViews(viewGroup, recentTouch);
            if (!touchedViews.isEmpty()) {
                for (View next : touchedViews) {
                    if (next != null) {
                        WsLog.logDebug("tryGetViewFromPerPos Success." + next.toString());
                        return next;
                    }
                }
                return null;
            }
        }
        return null;
    }

    public String getLastActionId() {
        if (isDisabled()) {
            return "";
        }
        return this.lastActionId;
    }

    /**
     * Any non-negative value releases recordAction workers that are waiting for it; the value is
     * stored only while the hub is enabled.
     */
    public final void setFirstFrameTime(long time) {
        if (!isDisabled()) {
            firstFrameTime = time;
        }
    }

    /**
     * Acts only on the first call; later calls are ignored even if they pass another context. A
     * null context makes isSwitchOn return true, so the branch that dereferences the context is
     * reached only with a non-null one. When disabled becomes true, the three instrumentation
     * monitors are closed as well.
     */
    public final void start(Context context) {
        String message;
        if (!this.started) {
            this.started = true;
            this.disabled = isSwitchOn(context);
            if (this.disabled) {
                WsActionMonitor.CLOSE = true;
                WsAppMonitor.CLOSE = true;
                WsFragmentMonitor.CLOSE = true;
                message = "Switch Closed";
            } else {
                // Lets the single core thread exit after its 1-second keep-alive when idle.
                this.executor.allowCoreThreadTimeOut(true);
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
                message = "cub start success.";
            }
            WsLog.logInfo("WsCub", message);
        }
    }

    /**
     * Adds the page to the bounded history first, then queues one delivery task for each listener
     * present now; each task clones the record when it runs. Listeners added afterwards receive
     * the page through the replay in addListener, as long as it is still among the newest 20.
     */
    final void dispatchPage(final PageData pageData) {
        if (!isDisabled()) {
            if (pageData != null) {
                synchronized (this.pages) {
                    this.pages.add(pageData);
                    if (this.pages.size() > MAX_RECORDS) {
                        this.pages.remove(0);
                    }
                }
                synchronized (this.listeners) {
                    WsLog.logInfo("new page " + pageData.toString());
                    for (final Cubable next : this.listeners) {
                        this.executor.execute(new Runnable() {
                            public final void run() {
                                try {
                                    Cubable cubable = next;
                                    if (cubable != null) {
                                        cubable.onPageChange(pageData.clone());
                                    }
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as dispatchPage for startup records: store in the 20-entry history,
     * then queue one delivery per current listener.
     */
    final void dispatchStartup(final StartupData startupData) {
        if (!isDisabled()) {
            if (startupData != null) {
                synchronized (this.startups) {
                    this.startups.add(startupData);
                    if (this.startups.size() > MAX_RECORDS) {
                        this.startups.remove(0);
                    }
                }
                synchronized (this.listeners) {
                    WsLog.logInfo("new startup " + startupData.toString());
                    for (final Cubable next : this.listeners) {
                        this.executor.execute(new Runnable() {
                            public final void run() {
                                try {
                                    Cubable cubable = next;
                                    if (cubable != null) {
                                        cubable.onStartup(startupData.clone());
                                    }
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Last touch position and the time it was recorded, in milliseconds; the manager changes it
     * only under touchLock.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class TouchPoint {
        long timestamp = 0;
        float x = 0.0f;
        float y = 0.0f;

        private float getX() {
            return this.x;
        }

        private void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        private void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        private float getY() {
            return this.y;
        }

        private long getTimestamp() {
            return this.timestamp;
        }
    }

    /**
     * Passes an empty name and an extra of 0.
     */
    public final boolean recordAction(Object target, Object source, String type) {
        return recordAction(target, source, "", type, 0);
    }

    /**
     * Returns false only when disabled. True means the action was queued, not that it was stored,
     * because the worker drops a record with an empty type. The timestamp is taken now, on the
     * caller's thread.
     */
    public final boolean recordAction(final Object target, final Object source, final String name, final String type, final Object extra) {
        if (isDisabled()) {
            return false;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        this.executor.execute(new Runnable() {
            public final void run() {
                final ActionData actionData = new ActionData(target, source, name, type, currentTimeMillis, extra);
                synchronized (WsCubManager.this.actionLock) {
                    // lastActionId is updated before the type check, so even an action that is
                    // dropped becomes the last id.
                    WsCubManager.this.lastActionId = actionData.actionId;
                    if (TextUtils.isEmpty(actionData.type)) {
                        Log.e("WsCub", "ActionData error, type is null.");
                        return;
                    }
                    // wait until the consuming time has been set
                    long consuming;
                    // Polls every 3 ms until setFirstFrameTime has stored a non-negative value,
                    // which becomes the action's consuming time. While it waits, actionLock stays
                    // held, and with one worker thread no later queued task runs.
                    do {
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        consuming = WsCubManager.firstFrameTime;
                    } while (consuming < 0);
                    actionData.actionConsuming = consuming;
                    synchronized (WsCubManager.this.actions) {
                        WsCubManager.this.actions.add(actionData);
                        if (WsCubManager.this.actions.size() > MAX_RECORDS) {
                            WsCubManager.this.actions.remove(0);
                        }
                    }
                    // Unlike pages and startups, actions are delivered directly on this worker
                    // rather than as separate queued tasks.
                    synchronized (WsCubManager.this.listeners) {
                        WsLog.logInfo("new action " + actionData.toString());
                        for (final Cubable cubable : WsCubManager.this.listeners) {
                            if (cubable != null) {
                                try {
                                    cubable.onAction(actionData.clone());
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
        return true;
    }

    public final boolean isNotStarted() {
        return !this.started;
    }

    /**
     * Returns the shared point itself, not a copy, only if it was stamped less than 120 ms ago,
     * and otherwise null. Example: stamped at 5000, a call at 5119 returns it and one at 5120
     * returns null; a point never touched has timestamp 0 and so yields null.
     */
    public final TouchPoint getRecentTouch() {
        if (isDisabled()) {
            return null;
        }
        synchronized (this.touchLock) {
            if (System.currentTimeMillis() - this.touchPoint.getTimestamp() < 120) {
                return this.touchPoint;
            }
            return null;
        }
    }
}
