/*
 * Reserves one pixel to the right of and below every grid cell and paints those gaps in the line
 * colour for the visible children. It reads the span count from the GridLayoutManager, which the
 * RecyclerView must use.
 */
package com.qualenor.examination.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualenor.examination.R;

/**
 * Draws 1px lines between the cells of a grid: right of every cell but the last column, and
 * under every cell but the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the gap, even where onDraw draws no line into it.
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int count = parent.getAdapter().getItemCount();
        // Index of the first item in the last row. With 10 items and 4 spans, 9 % 4 + 1 = 2 items
        // fill that row, so it starts at 8; with 8 items it starts at 4.
        int lastRowStart = count - ((count - 1) % span + 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position % span != span - 1) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
            if (position < lastRowStart) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom() + 1, paint);
            }
        }
    }
}
