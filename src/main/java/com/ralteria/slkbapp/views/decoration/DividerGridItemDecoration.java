/*
 * Gives each grid item left, right and bottom offsets, then paints those offset areas in one
 * colour in onDraw. Offsets depend on the item's column and on whether it sits in the last row.
 * The span count comes from a GridLayoutManager, or is taken as 1 for any other layout manager, so
 * a vertical list gets only row gaps. Builder fixes all values at construction, resolving
 * dimension and colour resources to pixels and a colour int.
 */
package com.ralteria.slkbapp.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格（或纵向列表）分隔线：列与列之间留 horizontalSpan，行与行之间留 verticalSpan，
 * 间隔用 color 填充。showLastLine 为 false 时最后一行下面不留间隔。用 {@link Builder} 创建。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    private DividerGridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        this.horizontalSpan = horizontalSpan;
        this.verticalSpan = verticalSpan;
        this.showLastLine = showLastLine;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed can have no adapter position; it gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // Each item is taken to fill one span, so its column is simply the position modulo the
        // span count.
        int column = position % spanCount;
        // 把列间隔平均分给每一列的左右两边，使各列宽度相同
        int left = column * horizontalSpan / spanCount;
        // With horizontalSpan 30 and 3 columns, columns 0, 1 and 2 get left 0, 10, 20 and right
        // 20, 10, 0. Every column loses 20 px and each gap between neighbours sums to 30. With one
        // column, both are 0.
        int right = horizontalSpan - (column + 1) * horizontalSpan / spanCount;
        // The last row holds itemCount % spanCount items, or a full row when that is 0: 7 items in
        // 3 columns start the last row at 6, and 6 items start it at 3.
        int lastRowStart = itemCount - ((itemCount % spanCount == 0) ? spanCount : itemCount % spanCount);
        boolean lastRow = position >= lastRowStart;
        // Only the bottom offset varies by row; no top offset is added, so the first row touches
        // the list's top edge.
        int bottom = (lastRow && !showLastLine) ? 0 : verticalSpan;
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        // 用颜色填满每个子项四周留出的间隔
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // bounds covers the child plus its decoration offsets and margins, so the area between
            // it and the child's own edges is exactly the gap to paint.
            manager.getDecoratedBoundsWithMargins(child, bounds);
            // Translation is added so the colour follows items while they animate.
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            // Draws four strips: full-height bands on the left and right, then top and bottom
            // bands between them, so the corners are not painted twice.
            c.drawRect(bounds.left, bounds.top, left, bounds.bottom, paint);
            c.drawRect(right, bounds.top, bounds.right, bounds.bottom, paint);
            c.drawRect(left, bounds.top, right, top, paint);
            c.drawRect(left, bottom, right, bounds.bottom, paint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        // Other managers count as one column, which makes the left and right offsets both 0.
        return 1;
    }

    /** 分隔线的构建器，间隔和颜色都用资源 id 指定 */
    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        /**
         * Spans that are not set stay 0, and the last row keeps its bottom gap unless this is
         * turned off.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** 列间隔（尺寸资源） */
        public Builder setHorizontalSpan(int dimenRes) {
            horizontalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** 行间隔（尺寸资源） */
        public Builder setVerticalSpan(int dimenRes) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** 间隔的颜色（颜色资源） */
        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** 最后一行下面是否留间隔 */
        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public DividerGridItemDecoration build() {
            return new DividerGridItemDecoration(horizontalSpan, verticalSpan, color, showLastLine);
        }
    }
}
