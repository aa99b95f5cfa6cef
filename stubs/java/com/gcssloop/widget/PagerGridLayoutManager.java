// Stand-in for gcssloop's pager-layoutmanager (served by no registry reachable here): lays the items out in
// pages of rows x columns, side by side, and scrolls them horizontally; PagerGridSnapHelper stops the
// scroll on a page. The page listener hears the page count and the page that comes to rest.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private int offsetX;
    private int pageCount = -1;
    private int selectedPage = -1;
    private PageListener pageListener;
    private RecyclerView recyclerView;

    /**
     * This stub ignores the orientation argument and always pages horizontally, whereas the
     * library's PagerGridLayoutManager also supports vertical paging.
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
        if (listener != null && pageCount >= 0) {
            listener.onPageSizeChanged(pageCount);
            listener.onPageSelect(Math.max(selectedPage, 0));
        }
    }

    int onePage() {
        return rows * columns;
    }

    int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    int offset() {
        return offsetX;
    }

    int pages() {
        return (getItemCount() + onePage() - 1) / onePage();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
        } else {
            offsetX = Math.max(0, Math.min(offsetX, maxOffset()));
            fill(recycler);
        }
        int count = pages();
        if (count != pageCount) {
            pageCount = count;
            if (pageListener != null) pageListener.onPageSizeChanged(count);
        }
        selectPage();
    }

    private int maxOffset() {
        return Math.max(0, (pages() - 1) * pageWidth());
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageW = pageWidth();
        if (pageW <= 0) return;
        int cellW = pageW / columns;
        int cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int first = offsetX / pageW * onePage();
        int last = Math.min(getItemCount(), ((offsetX + pageW - 1) / pageW + 1) * onePage());
        Rect insets = new Rect();
        for (int i = first; i < last; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            calculateItemDecorationsForChild(child, insets);
            measureChildWithMargins(child, getWidth() - cellW, getHeight() - cellH);
            int page = i / onePage();
            int k = i % onePage();
            int left = getPaddingLeft() + page * pageW + (k % columns) * cellW - offsetX;
            int top = getPaddingTop() + (k / columns) * cellH;
            layoutDecoratedWithMargins(child, left, top, left + getDecoratedMeasuredWidth(child),
                    top + getDecoratedMeasuredHeight(child));
        }
        recycler.clear();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int moved = target - offsetX;
        offsetX = target;
        fill(recycler);
        return moved;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) selectPage();
    }

    private void selectPage() {
        int pageW = pageWidth();
        int page = pageW <= 0 ? 0 : (offsetX + pageW / 2) / pageW;
        if (page != selectedPage) {
            selectedPage = page;
            if (pageListener != null) pageListener.onPageSelect(page);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) return;
        offsetX = position / onePage() * pageWidth();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(view.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int target = targetPosition / onePage() * pageWidth();
        return new PointF(Integer.signum(target - offsetX), 0f);
    }

    /** Scrolls to the page after the one shown; before the list is attached there is nothing to scroll. */
    public void nextPage() {
        if (recyclerView == null || pageWidth() <= 0) return;
        int page = Math.min(offsetX / pageWidth() + 1, pages() - 1);
        if (page >= 0) recyclerView.smoothScrollToPosition(page * onePage());
    }
}
