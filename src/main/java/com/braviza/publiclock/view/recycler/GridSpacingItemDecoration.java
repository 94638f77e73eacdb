/*
 * Sets spacing for a grid of columnNumber columns. Every item gets top and left space, bottom
 * space except in the last row, and right space except in the last column, which keeps the
 * trailing edges flush.
 */
package com.braviza.publiclock.view.recycler;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private int bottomSpace;
    private int leftSpace;
    private int rightSpace;
    private int lineToColumnNumber;
    private int columnNumber;

    /**
     * columnNumber must be above zero, since each item's position is taken modulo it.
     */
    public GridSpacingItemDecoration(int top, int bottom, int left, int right, int columnNumber) {
        this.topSpace = top;
        this.bottomSpace = bottom;
        this.leftSpace = left;
        this.rightSpace = right;
        this.columnNumber = columnNumber;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The layout manager must be a LinearLayoutManager or a subclass such as
        // GridLayoutManager, or this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        int count = layoutManager.getItemCount();
        // Column index of this item: position 5 with 3 columns gives 2, the last column, so it
        // gets no right space below.
        lineToColumnNumber = position % columnNumber;

        outRect.top = topSpace;

        // Only the last row skips bottom spacing: with 9 or 7 items in 3 columns, positions 0-5
        // get it.
        if (position < (count - 1) / columnNumber * columnNumber) {// 最后一行没有底部间距
            outRect.bottom = bottomSpace;
        }

        outRect.left = leftSpace;
        if (lineToColumnNumber != columnNumber - 1) {
            outRect.right = rightSpace;
        }

    }

}
