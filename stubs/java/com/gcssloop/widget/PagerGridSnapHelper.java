// Stand-in for gcssloop's pager-layoutmanager (served by no registry reachable here): stops a scroll or
// fling of a PagerGridLayoutManager on the start of a page.
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
            int page = lm.getPosition(targetView) / lm.onePage();
            // Only the horizontal distance is filled in, and findTargetSnapPosition reads only
            // velocityX, so a vertically paging PagerGridLayoutManager gets no snap from this
            // stub, unlike the library's helper.
            out[0] = page * lm.pageWidth() - lm.offset();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) return null;
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        if (lm.pageWidth() <= 0) return null;
        int page = (lm.offset() + lm.pageWidth() / 2) / lm.pageWidth();
        return lm.findViewByPosition(page * lm.onePage());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) return RecyclerView.NO_POSITION;
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        if (lm.pageWidth() <= 0 || lm.getItemCount() == 0) return RecyclerView.NO_POSITION;
        int page = lm.offset() / lm.pageWidth() + (velocityX > 0 ? 1 : 0);
        page = Math.max(0, Math.min(page, lm.pages() - 1));
        return page * lm.onePage();
    }
}
