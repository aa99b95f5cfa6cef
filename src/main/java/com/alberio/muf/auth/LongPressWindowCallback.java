/*
 * Wraps an existing Window.Callback, passes every event to it unchanged, and watches touch events
 * for a long hold. A down event posts a runnable to the given handler with a 5000 ms delay. An up
 * or cancel before then removes it; if it runs instead, it marks the press as fired and sends
 * message 1001 to the handler. The longPressFired flag is written both by dispatchTouchEvent and
 * by that runnable.
 */
package com.alberio.muf.auth;

import android.os.Handler;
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

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class LongPressWindowCallback implements Window.Callback {
    /**
     * The callback that was on the window before wrapping; every method forwards to it and returns
     * its result.
     */
    private Window.Callback delegate;
    /**
     * True once the press has ended or the runnable has run, so up or cancel can skip
     * removeCallbacks when nothing is pending.
     */
    private boolean longPressFired;
    private Handler handler;
    /**
     * Created once so the same instance is posted on down and removed on up, because
     * removeCallbacks matches by identity; a new Runnable for each post could not be cancelled
     * this way.
     */
    private final Runnable longPressRunnable;

    /**
     * Package-private; ActivityHookCallbacks builds it with a LongPressHandler.
     */
    LongPressWindowCallback(final Handler targetHandler, Window.Callback callback) {
        this.handler = targetHandler;
        this.delegate = callback;
        this.longPressRunnable = new Runnable() {
            @Override public void run() {
                LongPressWindowCallback.this.longPressFired = true;
                // obtainMessage(1001) takes a pooled Message whose what is 1001, the code
                // LongPressHandler.handleMessage checks.
                targetHandler.sendMessage(targetHandler.obtainMessage(1001));
            }
        };
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {

        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {

        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();

        // getAction keeps pointer-index bits, so secondary-pointer events land in default.
        // ACTION_MOVE does not stop the timer; only ACTION_UP and ACTION_CANCEL do.
        switch(action){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Does nothing if the runnable already ran; setting the flag here makes a second
                // up or cancel a no-op as well.
                if (!this.longPressFired) {
                    this.longPressFired = true;
                    this.handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Each down resets the flag and posts again; if an earlier posting is still
                // queued, both stay pending, and removeCallbacks on up removes every pending
                // posting of this runnable.
                this.longPressFired = false;
                // For example, down at 0 ms and up at 3000 ms cancels the runnable; a touch held
                // past 5000 ms lets it run and send 1001 once.
                this.handler.postDelayed(longPressRunnable, 5000L);
                break;
            default:
                break;
        }

        // After tracking, the event always reaches the original callback, and its return value
        // decides whether the event is consumed; the wrapper never consumes events itself.
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {

        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {

        delegate.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {

        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {

        delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {

        delegate.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId ,Menu menu){

        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {

        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {

        delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId ,MenuItem item){

        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId ,Menu menu){

        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId ,Menu menu) {

        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId ,View view ,Menu menu){

        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested(){

        return delegate.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {

        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {

        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback){

        return delegate.onWindowStartingActionMode(callback);
    }

    /**
     * The overload that takes a type is forwarded too, so action modes of every type reach the
     * original callback.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback ,int type){

        return delegate.onWindowStartingActionMode(callback, type);
    }
}
