/*
 * Window.Callback decorator that ActivityLifecycleTracker installs on each created activity's
 * window. Every method forwards its arguments unchanged to the wrapped callback and returns that
 * callback's result, so window behaviour and event consumption stay the same. The one addition is
 * in dispatchTouchEvent, which reports the raw screen coordinates of ACTION_UP events to
 * WsCubManager.recordTouch before forwarding. The wrapped callback is used without a null check,
 * so the window must already have had a callback when it was wrapped.
 */
package com.alberio.apm.core.cub;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WindowCallbackWrapper implements Window.Callback {

    /**
     * The callback that was in place before wrapping. It receives every event.
     */
    private final Window.Callback wrapped;

    /**
     * Package-private, so it is built inside this package, as
     * ActivityLifecycleTracker.onActivityCreated does.
     */
    WindowCallbackWrapper(final Window.Callback wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(final MotionEvent event) {
        return wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        return wrapped.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(final KeyEvent event) {
        return wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
        return wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // getAction() equals ACTION_UP only when the last pointer lifts, so each gesture records
        // one point at most; secondary-pointer lifts are not recorded.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw coordinates are relative to the screen, not to the view that receives the event.
            float x = event.getRawX(), y = event.getRawY();
            // Recorded before forwarding, so the touch is counted whatever the wrapped callback
            // does with the event.
            WsCubManager.getInstance().recordTouch(x, y);
        }
        // The wrapped result is returned as is, so whether the touch was consumed stays unchanged.
        return wrapped.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(final MotionEvent event) {
        return wrapped.dispatchTrackballEvent(event);
    }

    @Override
    public final void onActionModeFinished(final ActionMode mode) {
        wrapped.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(final ActionMode mode) {
        wrapped.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        wrapped.onAttachedToWindow();
    }

    @Override
    public final void onContentChanged() {
        wrapped.onContentChanged();
    }

    @Override
    public final boolean onCreatePanelMenu(final int featureId, final Menu menu) {
        return wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final View onCreatePanelView(final int featureId) {
        return wrapped.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        wrapped.onDetachedFromWindow();
    }

    @Override
    public final boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        return wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(final int featureId, final Menu menu) {
        return wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(final int featureId, final Menu menu) {
        wrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(final int featureId, final View view, final Menu menu) {
        return wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return wrapped.onSearchRequested();
    }

    @Override
    public final boolean onSearchRequested(final SearchEvent searchEvent) {
        return wrapped.onSearchRequested(searchEvent);
    }

    @Override
    public final void onWindowAttributesChanged(final WindowManager.LayoutParams attrs) {
        wrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        wrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final android.view.ActionMode onWindowStartingActionMode(final android.view.ActionMode.Callback callback) {
        return wrapped.onWindowStartingActionMode(callback);
    }

    /**
     * Both action-mode overloads are forwarded so that callers of either form get the wrapped
     * callback's behaviour.
     */
    @Override
    public final android.view.ActionMode onWindowStartingActionMode(final android.view.ActionMode.Callback callback,
        final int type) {
        return wrapped.onWindowStartingActionMode(callback, type);
    }

}
