/*
 * Static page and startup tracker, fed by enter/exit hooks placed around Application and Activity
 * lifecycle methods. Startup: attachBaseContext creates a StartupData, Application.onCreate sets
 * its type and end of creation, and the end of the next Activity onResume reports it through
 * reportStartup; a return from the background starts a warm StartupData of type 2. Pages:
 * switchActivity builds a pending PageData, the create/start/resume hooks add each callback's
 * duration to pageTimeCost, and exitActivityResume completes the PageData and dispatches it to
 * WsCubManager. handleBackground dispatches a synthetic "@background" page, and
 * startStayTime/endStayTime measure the time between dispatches. Most state is plain static
 * fields, so the hooks depend on arriving in lifecycle order.
 */
package com.alberio.apm.core.cub;

import android.app.Activity;
import android.app.Application;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.alberio.apm.core.PageData;
import com.alberio.apm.core.StartupData;
import com.alberio.apm.core.WsCub;
import com.alberio.apm.core.util.ViewHelper;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.concurrent.atomic.AtomicReference;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class PageTracker {

    /**
     * The first page built by switchActivity takes this value as its previous page.
     * exitActivityResume checks for it to skip stay time on the first page.
     */
    public static String currentPage = "@appstart";
    private static final String TAG = "WsCub";
    private static volatile Activity currentActivity;
    private static String previousPage = "";
    private static String previousSubComponent = "";
    private static String currentSubComponent = "";
    private static String currentFragment = "";
    private static final String APP_START_PAGE = "@appstart";
    private static final String BACKGROUND_PAGE = "@background";
    /**
     * Starts true, so the first onStart does not repeat the switchActivity already done in
     * onCreate. Only handleBackground sets it to false.
     */
    private static boolean isForeground = true;
    /**
     * Set when an activity is destroyed while the app is in the background. The next
     * enterActivityStart then skips the return-to-foreground switch, and every enterActivityStart
     * clears it.
     */
    private static boolean preActivityFinishedToBackground = false;
    /**
     * Milliseconds added up over the create, start and resume callbacks of the pending page.
     */
    private static long pageTimeCost;
    /**
     * Start time of the lifecycle callback currently being timed, set by each enter hook and read
     * by its exit hook.
     */
    private static long lastResumeTime;
    private static final AtomicReference<PageData> currentPageData = new AtomicReference<PageData>();
    /**
     * Last measured stay duration, -1 until the first call to endStayTime.
     */
    private static volatile long perStayTime = -1L;
    /**
     * Zero means no stay timer is running.
     */
    private static long stayStartTime = 0;
    private static final AtomicReference<StartupData> startupData = new AtomicReference<StartupData>();
    /**
     * Caches only a positive result: once a debugger has been seen, every later startup report is
     * dropped.
     */
    private static boolean debuggerChecked = false;

    public static void enterApplicationCreate(Object className) {
        // Starts the manager lazily with the application context if no earlier hook did.
        if (WsCubManager.getInstance().isNotStarted()) {
            WsCubManager.getInstance().start(((Application) className).getApplicationContext());
        }

        if (WsCubManager.getInstance().isDisabled()) {
            startupData.set(null);
            return;
        }

        // Needs enterAttachBaseContext to have set startupData first; otherwise get() returns null
        // here. The type is 0 when configCreated is set and 1 otherwise.
        startupData.get().setType(
            WsCubManager.getInstance().configCreated ? 0 : 1);
        WsLog.logDebug("applicationOnCreateBegin...");
    }

    public static void exitApplicationCreate() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }
        startupData.get().setCreateEnd(System.currentTimeMillis());
        WsLog.logDebug("applicationOnCreateEnd...");
    }

    public static void enterAttachBaseContext() {
        // No disabled check here. Any pending StartupData is flushed before the new cold-start
        // record begins at the same timestamp.
        long now = System.currentTimeMillis();
        reportStartup(now);
        startupData.set(new StartupData(now));
        startupData.get().setInitStart(now);
        WsLog.logDebug("applicationAttachBaseContextBegin...");
    }

    public static void exitAttachBaseContext() {
        startupData.get().setInitEnd(System.currentTimeMillis());
        WsLog.logDebug("applicationAttachBaseContextEnd...");
    }

    public static void enterActivityCreate(Object className, String name) {
        WsLog.logDebug("activityOnCreateBegin: " + name + "#onCreate");
        if (WsCubManager.getInstance().isNotStarted()) {
            WsCubManager.getInstance().start(((Activity) className).getApplicationContext());
        }

        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        // Resets the page cost and stamps the callback start. switchActivity then dispatches any
        // pending page and builds the new one.
        pageTimeCost = 0;
        long now = System.currentTimeMillis();
        lastResumeTime = now;
        switchActivity(className, name);
    }

    public static void exitActivityCreate() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnCreateEnd...");
        // Has effect only when the app was last seen in the background, so a plain launch keeps
        // its cold StartupData.
        beginWarmStartup();
        long now = System.currentTimeMillis();
        // Example: create runs 1000→1040 (40), start runs 1040→1050 (+10), resume runs 1050→1070
        // (+20), so the page gets timeCost 70.
        pageTimeCost += (now - lastResumeTime);
    }

    public static void enterActivityStart(Object className, String name) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnStartBegin: " + name + "#onStart" + isForeground + preActivityFinishedToBackground);
        long now = System.currentTimeMillis();
        lastResumeTime = now;
        // A return from the background, where handleBackground cleared isForeground, that did not
        // follow a destroy in the background. currentPage is relabelled first so that
        // switchActivity records exactly "@background" as the previous page.
        if (!isForeground && !preActivityFinishedToBackground) {
            pageTimeCost = 0;
            WsLog.logDebug(">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            currentPage = BACKGROUND_PAGE;
            currentSubComponent = "";
            switchActivity(className, name);
        }
        isForeground = true;
        preActivityFinishedToBackground = false;
    }

    public static void exitActivityStart() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnStartEnd...");
        long now = System.currentTimeMillis();
        pageTimeCost += (now - lastResumeTime);
    }

    public static void enterActivityResume(String name) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnResumeBegin: " + name + "#onResume");
        long now = System.currentTimeMillis();
        lastResumeTime = now;
    }

    public static void exitActivityResume() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnResumeEnd..." + startupData + currentPageData + currentActivity);
        long now = System.currentTimeMillis();
        // Whatever startup record is open, cold or warm, ends when the first resume finishes.
        reportStartup(now);
        pageTimeCost += now - lastResumeTime;
        PageData currentData = currentPageData.get();
        // Without a pending page, for example when a resume had no matching switch, nothing is
        // dispatched and only the cost keeps growing.
        if (currentActivity == null || currentData == null) {
            return;
        }

        String subComponentName = ViewHelper.getSubComponentName(currentActivity);
        currentData.timeCost = (int) pageTimeCost;
        // Example: page "MainActivity" with subcomponent "home" gives activity
        // "MainActivity#home"; subComponent uses the current fragment name instead of the page
        // name when one is set.
        if (!TextUtils.isEmpty(subComponentName)) {
            currentSubComponent = subComponentName;
            currentData.activity = currentPage + "#" + currentSubComponent;
            currentData.subComponent = (!TextUtils.isEmpty(currentFragment) ?
                currentFragment : currentPage) + "#" + currentSubComponent;
        }

        WsLog.logDebug("activityOnResumeEnd " + currentData.toString());
        // On the first page after launch no stay timer has started yet, so only later pages take a
        // stay time.
        if (!APP_START_PAGE.contentEquals(currentData.preActivity)) {
            endStayTime();
            currentData.perStayTime = perStayTime;
        }

        // Restarts the timer so that the next dispatch measures how long this page stayed.
        startStayTime();

        WsCubManager.getInstance().dispatchPage(currentData);
        pageTimeCost = 0;
        // Cleared so that reportPage and switchActivity do not dispatch this page a second time.
        currentPageData.set(null);
    }

    public static void enterActivityPause(String name) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnPauseBegin: " + name + "#onPause");
    }

    public static void exitActivityPause() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnPauseEnd...");
    }

    public static void enterActivityStop(String name) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnStopBegin: " + name + "#onStop");
    }

    public static void handleBackground(Object activityClassName) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        // Reads the appState that ActivityLifecycleTracker sets when the activity stops, so this
        // hook must run after that callback.
        isForeground = isAppInForeground();
        WsLog.logDebug("activityOnStopEnd..." + isForeground);
        if (isForeground) {
            return;
        }

        // A page that was still pending, never completed by a resume, is dispatched first with its
        // own stay time.
        if (currentPageData.get() != null) {
            reportPage();
            startStayTime();
        }

        previousPage = currentPage;
        // 切换页面标签至后台
        currentPage = BACKGROUND_PAGE;
        currentActivity = (Activity) activityClassName;
        String previousPageFullName = previousPage;
        if (!TextUtils.isEmpty(currentSubComponent)) {
            previousPageFullName = previousPage + "#" + currentSubComponent;
            previousSubComponent = currentSubComponent;
        }
        // Example: leaving "MainActivity" with subcomponent "home" gives a "@background" record
        // whose previous page is "MainActivity#home".
        PageData pageData = new PageData(BACKGROUND_PAGE,
            BACKGROUND_PAGE, previousPageFullName, System.currentTimeMillis(), 0L);
        currentPageData.set(pageData);

        // The foreground stay ends here. The timer restarted below then measures the time spent in
        // the background, which the next resume attaches to its page.
        endStayTime();
        pageData.perStayTime = perStayTime;

        WsCubManager.getInstance().dispatchPage(currentPageData.get());
        pageTimeCost = 0;
        currentPageData.set(null);

        // 后台
        startStayTime();
        WsLog.logDebug(">>>>>>>>>>>>>>>>>>>切到后台 activity process");
    }

    /**
     * Dispatches the pending page with its current cost and stay time but leaves it set. Callers
     * either replace it or clear it afterwards.
     */
    public static void reportPage() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        PageData pageData = currentPageData.get();
        if (pageData != null) {
            pageData.timeCost = pageTimeCost;
            endStayTime();
            pageData.perStayTime = perStayTime;
            WsCubManager.getInstance().dispatchPage(pageData);
        }
    }

    public static void enterActivityDestroy(String name) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        // Destroying an activity while the app is in the background sets a flag, so the next start
        // does not go through the return-to-foreground switch.
        if (!isAppInForeground()) {
            preActivityFinishedToBackground = true;
            if (WsCub.isDebug) {
                Log.w(TAG, "isPreActivityFinishToBackground = true");
            }
        }
        WsLog.logDebug("activityOnDestroyBegin: " + name + "#onDestroy");
    }

    public static void exitActivityDestroy() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnDestroyEnd...");
    }

    public static void enterActivityRestart(Object className, String name) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnRestartBegin: " + name + "#onRestart");
        // Starts a warm-startup record only if handleBackground saw the app go to the background.
        beginWarmStartup();
        if (currentActivity == null) {
            switchActivity(className, name);
            return;
        }

        // Activities are compared by hashCode. Because handleBackground stores the stopping
        // activity, restarting that same activity does not switch here; enterActivityStart handles
        // it instead.
        if (currentActivity.hashCode() != className.hashCode()) {
            switchActivity(className, name);
        }
    }

    private static void switchActivity(Object className, String name) {
        WsLog.logDebug("changeActivityAndInitPageData");
        // The outgoing page is dispatched before its data is overwritten.
        if (currentPageData.get() != null) {
            reportPage();
        }

        pageTimeCost = 0;
        currentFragment = "";

        // 更新全局变量
        previousPage = currentPage;
        previousSubComponent = currentSubComponent;
        currentSubComponent = "";
        currentPage = name;
        currentActivity = (Activity) className;

        // Example: previous page "Main" with subcomponent "home" gives "Main#home"; without a
        // subcomponent the result is just "Main".
        String previous = TextUtils.isEmpty(previousSubComponent) ?
                previousPage : previousPage + "#" + previousSubComponent;
        PageData pageData = new PageData(name, name, previous, System.currentTimeMillis(), 0);
        currentPageData.set(pageData);
    }

    public static void exitActivityRestart() {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("activityOnRestartEnd...");
    }

    /**
     * @param className
     *          对应 fragment 的类名
     */
    private static void startFragment(String className) {
        if (WsCubManager.getInstance().isDisabled()) {
            return;
        }

        WsLog.logDebug("fragmentOnStartBegin..." + String.valueOf(currentPageData.get()));
        PageData currentData = currentPageData.get();
        // While an activity page is pending, only the fragment name is stored, to be used later as
        // the subComponent prefix in exitActivityResume.
        if (currentData != null) {
            currentFragment = className;
            return;
        }
        String currentPageFullName = currentPage;
        if (!TextUtils.isEmpty(currentSubComponent)) {
            currentPageFullName = currentPage + "#" + currentSubComponent;
            previousSubComponent = currentSubComponent;
        }
        // Otherwise the fragment is dispatched at once as its own page: the current page's full
        // name is the previous page, and any leftover pageTimeCost is carried along.
        PageData pageData = new PageData(className, currentPage,
            currentPageFullName, System.currentTimeMillis(), pageTimeCost);
        currentPageData.set(pageData);
        String subComponentName = ViewHelper.getSubComponentName(currentActivity);
        if (!TextUtils.isEmpty(subComponentName)) {
            currentSubComponent = subComponentName;
            pageData.activity = currentPage + "#" + currentSubComponent;
            pageData.subComponent = currentPageData.get().subComponent + "#" + currentSubComponent;
        }

        // Reset and cleared after dispatch, as in exitActivityResume, so nothing is counted twice.
        pageTimeCost = 0;
        WsCubManager.getInstance().dispatchPage(pageData);
        currentPageData.set(null);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    static String getPageFullName() {
        if (!TextUtils.isEmpty(currentSubComponent)) {
            return currentPage + "#" + currentSubComponent;
        } else {
            return currentPage;
        }
    }

    /**
     * Zeroes the last duration and stamps the start. endStayTime reads the stamp.
     */
    private static void startStayTime() {
        WsLog.logDebug(TAG, "startStayTime");
        perStayTime = 0;
        stayStartTime = System.currentTimeMillis();
    }

    /**
     * Example: a start at 5000 and an end at 8000 give 3000. With no running timer the result is 0
     * and an error is logged. Clearing the start makes a second end without a new start give 0.
     */
    private static void endStayTime() {
        WsLog.logDebug(TAG, "end");
        if (stayStartTime <= 0) {
            perStayTime = 0;
            Log.e(TAG, "update page consuming error. start time : " + stayStartTime);
        } else {
            perStayTime = System.currentTimeMillis() - stayStartTime;
        }
        stayStartTime = 0;
    }

    private static String getPreviousPageFullName() {
        return TextUtils.isEmpty(previousSubComponent) ?
                previousPage : previousPage + "#" + previousSubComponent;
    }

    private static String getPreviousPage() {
        return previousPage;
    }

    private static String getFragmentName() {
        return !TextUtils.isEmpty(currentFragment) ? currentFragment : currentPage;
    }

    private static PageData getCurrentPageData() {
        return currentPageData.get();
    }

    private static boolean isAppInForeground() {
        return ActivityLifecycleTracker.appState == ActivityLifecycleTracker.FOREGROUND;
    }

    private static void beginWarmStartup() {
        // Only after handleBackground has marked the app as background; the open record is flushed
        // before the warm one (type 2) begins.
        if (!isForeground) {
            // 前后台切换时才需要启动暖启动阶段的统计
            long now = System.currentTimeMillis();
            reportStartup(now);
            startupData.set(new StartupData(now));
            startupData.get().setType(2);
        }
    }

    /**
     * Sets the load end, then dispatches unless a debugger has been seen or the record's totalCost
     * is 50,000 ms or more. The record is cleared in either case, so each one is reported at most
     * once.
     */
    private static void reportStartup(long loadEndTime) {
        if (PageTracker.startupData.get() != null) {
            startupData.get().setLoadEnd(loadEndTime);
            // 有调试器或者timeCost太大的时候丢弃
            if (!isDebuggerAttached() && startupData.get().totalCost < 50 * 1000L) {
                WsCubManager.getInstance().dispatchStartup(PageTracker.startupData.get());
            }
            startupData.set(null);
        }
    }

    private static boolean isDebuggerAttached() {
        if (!debuggerChecked) {
            // Rechecked on every call until a debugger is seen. After that it stays true.
            debuggerChecked = Debug.isDebuggerConnected() || Debug.waitingForDebugger();
        }
        return debuggerChecked;
    }

}
