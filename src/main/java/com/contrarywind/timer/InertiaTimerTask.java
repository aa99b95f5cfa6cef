/*
 * Glides the wheel after a fling, one step per run: it shifts the wheel's total scroll offset by
 * velocity/100, moves the velocity 20 closer to zero and asks the wheel's handler to redraw. When
 * speed falls to 20 or less, it cancels the wheel's scheduled task and asks the handler to settle
 * the wheel.
 */
package com.contrarywind.timer;

import com.contrarywind.view.WheelView;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.TimerTask;

/**
 * Timer task that moves the wheel's scroll position by a velocity that decays each run.
 */
@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public final class InertiaTimerTask extends TimerTask {

    /**
     * Sentinel meaning the working velocity has not yet been taken from the initial one.
     */
    private static final float NOT_SET = 0x7FFFFFFF;

    private final WheelView wheelView;
    private final float initialVelocity;

    private float velocity;

    /**
     * Instantiates a new task.
     *
     * @param wheelView the wheel view
     * @param velocity  the velocity
     */
    public InertiaTimerTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.initialVelocity = velocity;
        this.velocity = NOT_SET;
    }

    @Override
    public final void run() {
        if (velocity == NOT_SET) {
            // On the first run the velocity is clamped to ±2000, so 5000 becomes 2000 and one step
            // moves at most 20 units.
            velocity = Math.abs(initialVelocity) > 2000
                    ? (initialVelocity > 0) ? 2000 : -2000 : initialVelocity;
        }
        if (Math.abs(velocity) >= 0F && Math.abs(velocity) <= 20F) {
            wheelView.cancelFuture();
            // 2000 makes the wheel's handler run the fling action
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        int deltaY = (int) (velocity / 100f);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - deltaY);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // Near an edge, that limit becomes the offset from before this step. A step toward the
            // edge is then undone below. The bounce velocity of ±40 drops to ±20 in this same run,
            // so the next run ends the glide.
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + deltaY;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + deltaY;
            }
            if (wheelView.getTotalScrollY() <= top) {
                this.velocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                this.velocity = -40F;
            }
        }
        if (velocity < 0.0) {
            velocity += 20;
        } else {
            velocity -= 20;
        }
        // 1000 makes the wheel's handler redraw the view
        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
