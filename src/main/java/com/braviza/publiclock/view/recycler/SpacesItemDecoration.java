/*
 * Adds spacing between items of a linear list according to its orientation. Vertical lists get
 * bottom space after every item but the last, plus left and right insets. Horizontal lists get
 * right space after every item but the last, plus top and bottom insets.
 */
package com.braviza.publiclock.view.recycler;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private int bottomSpace;
    private int leftSpace;
    private int rightSpace;

    public SpacesItemDecoration(int top, int bottom, int left, int right) {
        this.topSpace = top;
        this.bottomSpace = bottom;
        this.leftSpace = left;
        this.rightSpace = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // With no layout manager attached, only the superclass offsets apply.
        if (layoutManager != null) {
            //判断是不是纵向的
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                // The last item keeps the bottom offset from the superclass call, so no space
                // trails the list: with 4 items, position 3 is skipped.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                } else {
                    outRect.bottom = bottomSpace;
                }
                outRect.top = 0;
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            } else {
                // In horizontal lists the last item gets no right space instead.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                } else {
                    outRect.right = rightSpace;
                }
                outRect.left = 0;
                outRect.top = topSpace;
                outRect.bottom = bottomSpace;
            }
        }
    }

}
