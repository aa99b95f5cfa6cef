/*
 * Static enter/exit hooks placed around UI event handlers: clicks, long clicks, checked changes,
 * item, menu and navigation selection, dialog clicks and pager page selection. Each enter hook
 * takes a timestamp and asks WsCubManager.recordAction whether to track the event; when it agrees,
 * markActionStart stores the start and sets firstFrameTime to -1. The matching exit hook calls
 * reportActionDuration, which sets firstFrameTime to the elapsed milliseconds. All events share
 * the single static actionStartTime, so a new event replaces the start time of an earlier one. The
 * touch hooks only log.
 */
package com.alberio.apm.core.cub;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.alberio.apm.core.util.ViewHelper;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class UiEventHook {

    private static final String TAG = "WsCub";
    /**
     * Zero until an action is recorded. Only the error path of reportActionDuration resets it.
     */
    private static long actionStartTime = 0;

    /**
     * Example: an action started at 2000 and exited at 2150 reports 150. With no start recorded, 0
     * is reported and an error is logged.
     */
    public static void reportActionDuration() {
        long startTime = actionStartTime;
        WsCubManager manager = WsCubManager.getInstance();
        if (startTime <= 0) {
            manager.setFirstFrameTime(0);
            Log.e(TAG, "update action consuming error. start time : " + actionStartTime);
            actionStartTime = 0;
        } else {
            manager.setFirstFrameTime(System.currentTimeMillis() - startTime);
        }
    }

    private static void markActionStart(long curTimeMillis) {
        WsCubManager manager = WsCubManager.getInstance();
        // 在搜集到firstFrameTime之前，我们先将它设置为非法值-1L
        manager.setFirstFrameTime(-1L);
        actionStartTime = curTimeMillis;
    }

    public static void enterClick(Object listenerClassName, View view) {
        WsLog.logDebug(TAG, "onClickEventEnter: ");
        // The timestamp is taken before recordAction, so that call's own cost is included in the
        // measured duration.
        long start = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(listenerClassName, view, "onClick")) {
            markActionStart(start);
        }
    }

    public static void enterAnnotationClick(Object callerClassName, final View view) {
        WsLog.logDebug(TAG, "onAnnotationClickEventEnter: ");
        long start = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(callerClassName, view, "onClick")) {
            markActionStart(start);
        }
    }

    public static void exitAnnotationClick() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onAnnotationClickEventExit...");
    }

    public static void enterOptionsItemSelected(Object callerClassName, final Object item) {
        WsLog.logDebug(TAG, "onOptionsItemSelectedEventEnter: ");
        long start = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(callerClassName, item, "onOptionsItemSelected")) {
            markActionStart(start);
        }
    }

    public static void exitClick() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onClickEventExit...");
    }

    public static void enterCheckedChanged(Object listenerClassName, CompoundButton buttonView, boolean isChecked) {
        Log.i(TAG, "onCheckedChangedEventEnter: isChecked " + isChecked);
        long start = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(listenerClassName, buttonView, "onCheckedChanged")) {
            markActionStart(start);
        }
    }

    public static void enterItemClick(Object listenerClassName, View view) {
        WsLog.logDebug(TAG, "onItemClickEventEnter: ");
        long start = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(listenerClassName, view, "onItemClick")) {
            markActionStart(start);
        }
    }

    public static void enterLongClick(Object listenerClassName, View view) {
        WsLog.logDebug(TAG, "onLongClickEventEnter: ");
        long start = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(listenerClassName, view, "onLongClick")) {
            markActionStart(start);
        }
    }

    /**
     * Walks the current activity's view tree for a ViewPager whose page-change listener is this
     * caller. The first match is recorded with its view and an empty class name, and timing starts
     * without checking recordAction's result.
     */
    public static void enterPageSelected(Object listenerClassName, int position) {
        WsLog.logDebug(TAG, "onPageSelectedEventEnter: ");
        long start = System.currentTimeMillis();
        Activity activity = PageTracker.getCurrentActivity();
        if (activity != null) {
            List<View> viewPagers = ViewHelper.collectViews(activity.getWindow().getDecorView());
            for (View view : viewPagers) {
                if (ViewHelper.viewPagerClass.isInstance(view)) {
                    boolean isListener = ViewHelper.hasPageChangeListener(view, listenerClassName);
                    if (isListener) {
                        WsCubManager.getInstance().recordAction(listenerClassName, view, "", "onPageSelected", position);
                        markActionStart(start);
                        WsLog.logDebug(TAG, "onPageSelectedEventEnter 遍历结束 "
                                + (System.currentTimeMillis() - start));
                        return;
                    }
                }

            }
        }
        // When no matching pager is found, or no activity is known, the action is recorded with a
        // null view and the pager class name.
        if (WsCubManager.getInstance().recordAction(listenerClassName, null,
            ViewHelper.viewPagerClass.getName(), "onPageSelected", position)) {
            markActionStart(start);
        }
    }

    public static void exitPageSelected() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onPageSelectedEventExit...");
    }

    public static void enterItemSelected(Object listenerClassName, View view) {
        WsLog.logDebug(TAG, "onItemSelectedEventEnter: ");
        long start = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(listenerClassName, view, "onItemSelected")) {
            markActionStart(start);
        }
    }

    public static void enterNavigationItemSelected(Object listenerClassName, MenuItem item) {
        WsLog.logDebug(TAG, "onNavigationItemSelectedEventEnter: ");
        long startTime = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(listenerClassName, item, "onNavigationItemSelected")) {
            markActionStart(startTime);
        }

    }

    public static void enterMenuItemClick(Object listenerClassName, Object item) {
        WsLog.logDebug(TAG, "onMenuItemClickEventEnter: ");
        long startTime = System.currentTimeMillis();
        if (WsCubManager.getInstance().recordAction(listenerClassName, item, "onMenuItemClick")) {
            markActionStart(startTime);
        }
    }

    /**
     * Touch hooks take no timing. Touch positions come from WindowCallbackWrapper instead.
     */
    public static void enterTouch() {
        WsLog.logDebug(TAG, "onTouchEventEnter: ");
    }

    public static void enterDialogClick(Object listenerClassName, DialogInterface dialog, int index) {
        WsLog.logDebug(TAG, "dialogOnClickEventEnter: ");
        long start = System.currentTimeMillis();
        // The dialog button index is passed in the position slot, as the pager position is in
        // enterPageSelected.
        if (WsCubManager.getInstance().recordAction(listenerClassName, dialog, "", "onClick", index)) {
            markActionStart(start);
        }
    }

    public static void exitTouch() {
        WsLog.logDebug(TAG, "onTouchEventExit...");
    }

    public static void exitItemClick() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onItemClickEventExit...");
    }

    public static void exitItemSelected() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onItemSelectedEventExit...");
    }

    public static void exitMenuItemClick() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onMenuItemClickEventExit...");
    }

    public static void exitOptionsItemSelected() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onOptionsItemSelectedEventExit...");
    }

    public static void exitLongClick() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onLongClickEventExit...");
    }

    public static void exitNavigationItemSelected() {
        reportActionDuration();
        WsLog.logDebug(TAG, "onNavigationItemSelectedEventExit...");
    }

    public static void exitCheckedChanged() {
        reportActionDuration();
        Log.i(TAG, "onCheckedChangedEventExit...");
    }

    public static void exitDialogClick() {
        reportActionDuration();
        WsLog.logDebug(TAG, "dialogOnClickEventExit...");
    }

}
