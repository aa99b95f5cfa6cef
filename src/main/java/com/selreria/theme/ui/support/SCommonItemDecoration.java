/*
 * Adds spacing around RecyclerView items, with separate rules for each adapter view type. Callers
 * take a Builder, open a ViewTypeBuilder for a view type, set spacing and edge flags, and commit
 * it into the Builder's SparseArray, which build hands to the decoration. During layout,
 * getItemOffsets looks up the rules for the item's view type and reads span index, span size, span
 * count and orientation from the layout manager. It then checks whether the item is in the first
 * or last row of its view-type run, shares the spacing across spans and writes the result to
 * outRect.
 */
package com.selreria.theme.ui.support;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
public class SCommonItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Keyed by adapter view type. This is the array the Builder filled, not a copy, so later
     * commits on that Builder also change this decoration.
     */
    private SparseArray<SpacingProps> mPropMap;

    SCommonItemDecoration(SparseArray<SpacingProps> propMap) {
        this.mPropMap = propMap;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int pos = parent.getChildAdapterPosition(view);
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        final int viewType = adapter.getItemViewType(pos);
        if (mPropMap == null) {
            return;
        }
        // View types with no committed SpacingProps return early, so no offsets are set here.
        SpacingProps props = mPropMap.get(viewType);
        if (props == null) {
            return;
        }
        int spanIndex, spanSize, spanCount, orientation;
        // For grid layouts the span data come from the child's layout params, and the cast expects
        // GridLayoutManager.LayoutParams on the child.
        if (parent.getLayoutManager() instanceof GridLayoutManager ) {
            final GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            spanIndex = lp.getSpanIndex();
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // A staggered item fills either one span or, when it is full-span, all of them; with
            // spanCount 3, a full-span item gets spanSize 3.
            spanSize = lp.isFullSpan() ? spanCount : 1;
            orientation = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getOrientation();
        } else {
            // Any other layout manager is treated as a single vertical column.
            spanIndex = 0;
            spanSize = 1;
            spanCount = 1;
            orientation = OrientationHelper.VERTICAL;
        }
        final int previousPos = pos > 0 ? pos - 1 : -1;
        final int nextPos = pos < adapter.getItemCount() - 1 ? pos + 1 : -1;
        // This is the position just before the first item of this row. For pos 7 and spanIndex 1
        // it is 7-2=5. It is -1 in the first row, where pos <= spanIndex.
        final int upPos = pos > spanIndex ? pos - (spanIndex + 1) : -1;
        // For spanCount 3, spanIndex 0, spanSize 1 and pos 3 this gives 3+3-1+1=6, the first item
        // of the next row. It is -1 when fewer than spanCount-spanIndex items follow.
        final int downPos = pos < adapter.getItemCount() - (spanCount - spanIndex) ?
                pos + (spanCount - spanIndex) - spanSize + 1
                : -1;
        // Top edge means the item is first in the adapter, is in the first row, or the item before
        // it or the one at upPos has another view type, so each block of one view type gets its
        // own edges.
        final boolean topEdge = pos == 0
                || previousPos == -1
                || viewType != adapter.getItemViewType(previousPos)
                || upPos == -1
                || viewType != adapter.getItemViewType(upPos);
        final boolean bottomEdge = pos == adapter.getItemCount() - 1
                || nextPos == -1
                || viewType != adapter.getItemViewType(nextPos)
                || downPos == -1
                || viewType != adapter.getItemViewType(downPos);

        //分割线数目
        int divider = spanSize - 1;
        int leftSpace;
        int topSpace;
        int rightSpace;
        int bottomSpace;
        // In vertical layouts the horizontal spacing is split among columns so that each column
        // loses the same total width.
        if (orientation == OrientationHelper.VERTICAL) {
            // With edges, spacing 30 and three single-span columns, left is 30,20,10 and right is
            // 10,20,30, so every inner gap and both outer sides get 30. Without edges, left is
            // 0,10,20 and right is 20,10,0, so inner gaps stay 30 and the outer sides stay bare.
            if (props.isHorizontalEdgeIncluded()) {
                //左边item占用
                leftSpace = props.getHorizontalSpacing() * (spanCount - spanIndex) / spanCount;
                //右边item占用
                rightSpace = props.getHorizontalSpacing() * (spanIndex + divider + 1) / spanCount;
            } else {
                //左边item占用
                leftSpace = props.getHorizontalSpacing() * spanIndex / spanCount;
                //右边item占用
                rightSpace = props.getHorizontalSpacing() * (spanCount - (spanIndex + divider) - 1) / spanCount;
            }
            // Top spacing applies only to the first row of a run and only with vertical edges;
            // between rows the gap comes from bottomSpace alone, so it is not doubled.
            topSpace = topEdge && props.isVerticalEdgeIncluded() ? props.getVerticalSpacing() : 0;
            // inner rows always get the spacing below them, the last row only when edges are included
            bottomSpace = !bottomEdge || props.isVerticalEdgeIncluded() ? props.getVerticalSpacing() : 0;
        } else {
            // In horizontal layouts the axes swap: spans are rows, so vertical spacing is shared
            // per span as horizontal spacing is above, and horizontal spacing separates columns.
            if (props.isVerticalEdgeIncluded()) {
                topSpace = props.getVerticalSpacing() * (spanCount - spanIndex) / spanCount;
                bottomSpace = props.getVerticalSpacing() * (spanIndex + divider + 1) / spanCount;
            } else {
                topSpace = props.getVerticalSpacing() * spanIndex / spanCount;
                bottomSpace = props.getVerticalSpacing() * (spanCount - (spanIndex + divider) - 1) / spanCount;
            }
            // The first column of a run gets left spacing only with horizontal edges, and the last
            // column gets right spacing only with edges.
            leftSpace = topEdge && props.isHorizontalEdgeIncluded() ? props.getHorizontalSpacing() : 0;
            rightSpace = !bottomEdge || props.isHorizontalEdgeIncluded() ? props.getHorizontalSpacing() : 0;
        }

        // Integer division can make the shares uneven when the spacing isn't a multiple of
        // spanCount: with spacing 10, edges and three spans, the gap between spans 0 and 1 is
        // 3+6=9.
        outRect.set(leftSpace, topSpace, rightSpace, bottomSpace);
    }

    SparseArray<SpacingProps> getPropMap() {
        return mPropMap;
    }

    /**
     * Spacing rules for one view type: the pixel gap along each axis and whether that gap is also
     * applied on the outer edges. Fields stay 0 and false until set.
     */
    @ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
    public static class SpacingProps {

        private int horizontalSpacing;
        private int verticalSpacing;
        private boolean horizontalEdge;
        private boolean verticalEdge;

        SpacingProps() {
        }

        int getVerticalSpacing() {
            return verticalSpacing;
        }

        void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        void setHorizontalEdgeIncluded(boolean horizontalEdgeIncluded) {
            this.horizontalEdge = horizontalEdgeIncluded;
        }

        int getHorizontalSpacing() {
            return horizontalSpacing;
        }

        void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }

        void setVerticalEdgeIncluded(boolean verticalEdgeIncluded) {
            this.verticalEdge = verticalEdgeIncluded;
        }

        boolean isVerticalEdgeIncluded() {
            return verticalEdge;
        }

        boolean isHorizontalEdgeIncluded() {
            return horizontalEdge;
        }
    }

    /**
     * Collects one SpacingProps per view type. Each build passes the same SparseArray, so
     * decorations built from one Builder share their rules.
     */
    @ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
    public static class Builder {

        private SparseArray<SpacingProps> propMap = new SparseArray<>();

        SparseArray<SpacingProps> getPropMap() {
            return propMap;
        }

        /**
         * Each call starts with fresh SpacingProps that are stored only on commit.
         */
        public ViewTypeBuilder forViewType(int viewType) {
            return new ViewTypeBuilder(viewType, this);
        }

        public SCommonItemDecoration build() {
            return new SCommonItemDecoration(propMap);
        }
    }

    @ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
    public static class ViewTypeBuilder {

        private int viewType;
        private SpacingProps props;
        private Builder builder;

        ViewTypeBuilder(int viewType, Builder builder) {
            this.props = new SpacingProps();
            this.viewType = viewType;
            this.builder = builder;
        }

        /**
         * Storing the entry overwrites any earlier props for this view type. The stored object is
         * this instance, so setter calls made after commit still change it.
         */
        public Builder commit() {
            builder.getPropMap().put(viewType, props);
            return builder;
        }

        public ViewTypeBuilder spacing(int hSpace, int vSpace, boolean hEdge, boolean vEdge) {
            props.setHorizontalSpacing(hSpace);
            props.setVerticalSpacing(vSpace);
            props.setHorizontalEdgeIncluded(hEdge);
            props.setVerticalEdgeIncluded(vEdge);
            return this;
        }

        /**
         * Changes only the vertical spacing; horizontal spacing and the horizontal edge flag keep
         * their values, which are 0 and false if spacing was never called.
         */
        public ViewTypeBuilder verticalSpacing(int vSpacing) {
            props.setVerticalSpacing(vSpacing);
            return this;
        }

        public ViewTypeBuilder includeVerticalEdge(boolean verticalEdge) {
            props.setVerticalEdgeIncluded(verticalEdge);
            return this;
        }
    }
}
