/*
 * Drives a WheelView of 12 items, "Item 0" to "Item 11", with synthetic MotionEvents and reads the
 * index reported to OnItemSelectedListener. setUp measures the view at 300 px wide with an
 * unspecified height and lays it out, so getHeight() and getItemHeight() hold real values.
 * awaitSelection runs the main looper until a selection arrives and then asserts exactly one.
 */
package com.contrarywind.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private WheelView wheel;
    /**
     * The listener appends every reported index. The list is cleared by hand between phases of a
     * test.
     */
    private final List<Integer> selected = new ArrayList<>();

    @Before
    public void setUp() {
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            items.add("Item " + i);
        }
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        wheel.setOnItemSelectedListener(selected::add);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
    }

    @Test
    public void flingUpScrollsToTheLastItemOfANonCyclicWheelAndReportsIt() {
        wheel.setCyclic(false);
        long down = SystemClock.uptimeMillis();
        // The finger moves 140 px upward (180, 150, 100, 40) in 30 ms. That is fast enough to
        // fling past the end, so a non-cyclic wheel stops on the last index, 11.
        touch(down, down, MotionEvent.ACTION_DOWN, 180);
        touch(down, down + 10, MotionEvent.ACTION_MOVE, 150);
        touch(down, down + 20, MotionEvent.ACTION_MOVE, 100);
        touch(down, down + 30, MotionEvent.ACTION_UP, 40);

        assertEquals(11, awaitSelection());
        assertEquals(11, wheel.getCurrentItem());
    }

    @Test
    public void tapOnTheRowBelowTheCentreSelectsTheNextItem() {
        wheel.setCurrentItem(4);
        // A tap one item height below the centre hits the row after the centred item 4, so index 5
        // is expected.
        float y = wheel.getHeight() / 2F + wheel.getItemHeight();
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, y);
        touch(down, down + 50, MotionEvent.ACTION_UP, y);

        assertEquals(5, awaitSelection());
        assertEquals(5, wheel.getCurrentItem());
    }

    @Test
    public void dragBeforeTheFirstItemWrapsOnlyOnACyclicWheel() {
        wheel.setCyclic(true);
        // On a cyclic wheel, dragging one row down from index 0 wraps to the last index, 11.
        dragOneRowDown();
        assertEquals(11, awaitSelection());

        // The list is cleared so that the size-1 check in awaitSelection counts only the second
        // drag.
        selected.clear();
        wheel.setCyclic(false);
        wheel.setCurrentItem(0);
        dragOneRowDown();
        // On a non-cyclic wheel the same drag is clamped at index 0, and 0 is reported.
        assertEquals(0, awaitSelection());
    }

    private void dragOneRowDown() {
        float from = wheel.getHeight() / 2F;
        float to = from + wheel.getItemHeight();
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, from);
        // The slow 400 ms move and the 1000 ms hold before ACTION_UP make this a drag rather than
        // a fling or a tap.
        touch(down, down + 400, MotionEvent.ACTION_MOVE, to);
        touch(down, down + 1000, MotionEvent.ACTION_UP, to);
    }

    private void touch(long downTime, long eventTime, int action, float y) {
        // x 150 is the horizontal centre of the 300 px wide view.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 150, y, 0);
        wheel.dispatchTouchEvent(event);
        // An event taken from MotionEvent.obtain goes back to the pool once it has been
        // dispatched.
        event.recycle();
    }

    private int awaitSelection() {
        long deadline = System.currentTimeMillis() + 5000;
        while (selected.isEmpty() && System.currentTimeMillis() < deadline) {
            // idle() runs the main-looper tasks that are due, including the wheel's scroll steps.
            // The loop repeats until the listener fires or 5 s pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A second report, such as one from a bounce, would also fail here.
        assertEquals(1, selected.size());
        return selected.get(0);
    }
}
