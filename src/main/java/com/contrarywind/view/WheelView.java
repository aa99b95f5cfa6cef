/*
 * Draws a vertical picker whose one scroll offset, totalScrollY, measured from the row at
 * initPosition, drives both drawing and the current item. A drag changes the offset on the UI
 * thread. A fling schedules InertiaTimerTask and a release schedules SnapTask, both on one shared
 * executor thread. These tasks write the offset and post codes 1000 (redraw), 2000 (snap after a
 * fling) and 3000 (report the item) to MessageHandler, which runs them on its Looper's thread.
 * Each view has at most one running task, since schedule cancels the previous future first. A
 * non-cyclic wheel keeps its offset between its first and last item.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel of adapter items. The row on the centre line is the current item; a drag or a
 * fling scrolls the rows, a tap scrolls the tapped row to the centre, and once the wheel rests on
 * a row the item-selected listener gets its index.
 */
@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public class WheelView extends View {

    /**
     * What ended the touch before the wheel snaps onto a row.
     */
    public enum ACTION {
        CLICK, FLING, DRAG
    }

    /**
     * This sets the preferred height in rows; resolveSize in onMeasure may let the parent's spec
     * override it.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Static, so every wheel shares one thread and a slow task of one wheel delays the others;
     * daemon threads do not keep the process from exiting.
     */
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "WheelView");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /**
     * MessageHandler binds to the constructing thread's Looper, so the view must be built on a
     * thread that has one, normally the UI thread.
     */
    private final Handler handler;
    private final GestureDetector gestureDetector;
    private final Paint centerPaint;
    private final Paint outerPaint;
    private final Paint dividerPaint;
    private final float itemHeight;
    private final int touchSlop;

    private com.contrarywind.adapter.WheelAdapter<?> adapter;
    private com.contrarywind.listener.OnItemSelectedListener onItemSelectedListener;
    private ScheduledFuture<?> future;
    /**
     * Defaults to cyclic, so positions wrap until setCyclic(false).
     */
    private boolean cyclic = true;
    private int initPosition;
    // Scroll distance from the row of initPosition; written by the scroll tasks off the main thread.
    private volatile float totalScrollY;
    /**
     * Scroll offset of the tapped row, written in onTouchEvent just before smoothScroll(CLICK)
     * reads it.
     */
    private float clickTarget;
    /**
     * downY serves the tap test; lastY gives the per-move drag delta.
     */
    private float downY;
    private float lastY;
    private long downTime;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        centerPaint = newPaint(textSize, Color.rgb(0x2A, 0x2A, 0x2A));
        outerPaint = newPaint(textSize, Color.rgb(0xA8, 0xA8, 0xA8));
        dividerPaint = newPaint(textSize, Color.rgb(0xD5, 0xD5, 0xD5));
        // Rows are 2.2 times the text size, so 18 px text gives 39.6 px rows.
        itemHeight = textSize * 2.2F;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handler = new com.contrarywind.timer.MessageHandler(this);
        gestureDetector = new GestureDetector(context, new com.contrarywind.listener.LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    private static Paint newPaint(float textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        return paint;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public final com.contrarywind.adapter.WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public final void setAdapter(com.contrarywind.adapter.WheelAdapter<?> adapter) {
        // Cancelling first stops a running task from writing an offset meant for the old items.
        cancelFuture();
        this.adapter = adapter;
        // initPosition is kept, so the new adapter starts at the same index.
        totalScrollY = 0;
        // The measured width depends on the widest item text, so a new adapter needs a new layout.
        requestLayout();
        invalidate();
    }

    public final void setOnItemSelectedListener(com.contrarywind.listener.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Index of the row on the centre line; out-of-range rows of a non-cyclic wheel count as its
     * first or last item.
     */
    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // For example, with initPosition 2, offset 95 and row height 40, round(2.375) = 2 gives
        // position 4. Cyclic with 3 items that is 1; non-cyclic it is clamped to 2.
        int position = initPosition + Math.round(totalScrollY / itemHeight);
        if (cyclic) {
            // The double modulo keeps negatives in range: -1 with 5 items gives (-1 % 5 + 5) % 5 =
            // 4.
            return (position % count + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    public final void setCurrentItem(int currentItem) {
        cancelFuture();
        // The index is not range-checked; it becomes the new origin and the offset resets to zero.
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * Stops the running fling or snap.
     */
    public final synchronized void cancelFuture() {
        // Synchronized with schedule, so a cancel cannot interleave with storing a new future;
        // cancel(true) interrupts a task that is mid-run.
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Starts a fling with the gesture's vertical velocity in px/s.
     */
    public final void scrollBy(float velocityY) {
        // Runs every 5 ms, and InertiaTimerTask moves velocity/100 px per run, so 2000 px/s starts
        // at 20 px per run.
        schedule(new com.contrarywind.timer.InertiaTimerTask(this, velocityY), 5);
    }

    /**
     * Scrolls smoothly onto a row: the tapped one after a click, else the nearest.
     */
    public final void smoothScroll(ACTION action) {
        // For example, offset 95 with row height 40 rounds to row 2, giving target 80; clamp then
        // limits it on a non-cyclic wheel.
        float target = action == ACTION.CLICK ? clickTarget : Math.round(totalScrollY / itemHeight) * itemHeight;
        schedule(new SnapTask(this, clamp(target)), 10);
    }

    /**
     * Reports the current item to the listener once the wheel rests.
     */
    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            // Normally reached through code 3000 posted by SnapTask, so the listener runs on the
            // handler's thread.
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    public final boolean isLoop() {
        return cyclic;
    }

    private synchronized void schedule(TimerTask task, long periodMillis) {
        // Cancel before scheduling, so only one task per view writes totalScrollY.
        cancelFuture();
        // No initial delay; with a fixed delay, each gap counts from the end of the previous run.
        future = EXECUTOR.scheduleWithFixedDelay(task, 0, periodMillis, TimeUnit.MILLISECONDS);
    }

    private float clamp(float scrollY) {
        if (cyclic) {
            return scrollY;
        }
        // For example, with initPosition 2, 5 items and height 40, the range is -80 to 80, which
        // puts item 0 or item 4 on the centre.
        float top = -initPosition * itemHeight;
        float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
        return Math.max(top, Math.min(bottom, scrollY));
    }

    /**
     * Returns the view's own MessageHandler, which the tasks post to; View's version gives null
     * until attached.
     */
    @Override
    public final Handler getHandler() {
        return handler;
    }

    public final int getInitPosition() {
        return initPosition;
    }

    public final float getItemHeight() {
        return itemHeight;
    }

    public final int getItemsCount() {
        // Zero without an adapter, which onDraw and onTouchEvent test before they touch the
        // adapter.
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public final float getTotalScrollY() {
        return totalScrollY;
    }

    /**
     * The tasks call this from the executor thread; the volatile field lets UI-thread drawing see
     * the latest value.
     */
    public final void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        // IPickerViewData items supply their own label; other items use String.valueOf, so a null
        // item draws "null".
        if (item instanceof com.contrarywind.interfaces.IPickerViewData) {
            return ((com.contrarywind.interfaces.IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        // Every item is measured, so each measure pass grows with the item count.
        for (int i = 0; i < getItemsCount(); i++) {
            width = Math.max(width, centerPaint.measureText(textAt(i)));
        }
        setMeasuredDimension(
                resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2F;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // For example, offset 100 with height 40 gives rows 2.5, firstRow 2 and offset 0.5. Loop
        // rows 0 and 1 then sit 20 px above and below the centre.
        float rows = totalScrollY / itemHeight;
        // floor rather than a cast, so negative offsets round down: -0.5 gives -1.
        int firstRow = (int) Math.floor(rows);
        float offset = rows - firstRow;
        // Covers half the height plus one spare row, so partly visible rows at the edges are
        // drawn.
        int half = (int) Math.ceil(centerY / itemHeight) + 1;
        float x = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2F;
        for (int i = -half; i <= half; i++) {
            int position = initPosition + firstRow + i;
            if (cyclic) {
                position = (position % count + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            float y = centerY + (i - offset) * itemHeight;
            // Only a row within half an item of the centre uses the dark paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on y.
            canvas.drawText(textAt(position), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            // Without items, touches get View's default handling, so no drag or fling starts.
            return super.onTouchEvent(event);
        }
        // The detector must see every event, DOWN included, to recognise a later fling; true means
        // onFling took it.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling or snap, so the finger takes over.
                cancelFuture();
                downTime = event.getEventTime();
                downY = lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is lastY minus the new Y, so moving the finger up raises the offset
                // and brings later items to the centre.
                totalScrollY = cyclic ? totalScrollY + lastY - event.getY()
                        : clamp(totalScrollY + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling already started InertiaTimerTask, which posts 2000 to snap when it ends,
                // so no snap is scheduled here.
                if (flung) {
                    break;
                }
                // A tap is an UP within the touch slop and before the long-press timeout; a CANCEL
                // never counts as a tap.
                boolean tap = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - downY) < touchSlop
                        && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
                if (tap) {
                    // For example, a tap 70 px below the centre with height 40 rounds 1.75 to 2
                    // rows down, so clickTarget is the current row plus 2, times 40.
                    int rows = Math.round((event.getY() - getHeight() / 2F) / itemHeight);
                    clickTarget = (Math.round(totalScrollY / itemHeight) + rows) * itemHeight;
                    performClick();
                    smoothScroll(ACTION.CLICK);
                } else {
                    smoothScroll(ACTION.DRAG);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the executor from moving and posting for a view that is gone.
        cancelFuture();
        super.onDetachedFromWindow();
    }

    /**
     * Moves the wheel a fifth of the way to its target each run; on arrival it stops and has the
     * handler report the item.
     */
    private static final class SnapTask extends TimerTask {

        private final WheelView wheelView;
        private final float target;

        SnapTask(WheelView wheelView, float target) {
            this.wheelView = wheelView;
            this.target = target;
        }

        @Override
        public void run() {
            float remaining = target - wheelView.getTotalScrollY();
            // Within 1 px it lands exactly on the target, so getCurrentItem's rounding is exact;
            // it then stops itself and posts a redraw before the report.
            if (Math.abs(remaining) <= 1) {
                wheelView.setTotalScrollY(target);
                wheelView.cancelFuture();
                wheelView.getHandler().sendEmptyMessage(1000);
                // 3000 makes the wheel's handler report the selected item
                wheelView.getHandler().sendEmptyMessage(3000);
                return;
            }
            // For example, remaining 80 gives steps of 16, then 12.8, and so on. Once a fifth is
            // under 1 px, a whole pixel is moved, so the 1 px window is still reached.
            float step = remaining / 5;
            if (Math.abs(step) < 1) {
                step = Math.signum(remaining);
            }
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            wheelView.getHandler().sendEmptyMessage(1000);
        }
    }
}
