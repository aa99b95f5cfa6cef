/*
 * Base scroll listener that calls onHide or onShow once each time scrolling adds up to more than
 * 20 pixels against the current state; subclasses supply both actions.
 */
package com.selreria.betting.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private final static int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The test runs before this call's dy is added, so dy 15 then 10 sums to 25 and the third
        // call hides; a sum of exactly 20 does not.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();

}
