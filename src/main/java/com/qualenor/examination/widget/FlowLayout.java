/*
 * Measures and places children in rows, starting a new row when the next child's width including
 * margins would pass the content width. onMeasure and onLayout apply the same wrapping rule, so
 * rows are counted the same way in both. Rows past maxLine are left out of the measured size and
 * are laid out with zero size. Children marked GONE are skipped entirely. The layout-params
 * overrides make sure every child carries MarginLayoutParams, because both passes cast to it.
 */
package com.qualenor.examination.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit.
 * Children past the line set by setMaxLine are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Counts rows from 1; the default means no limit.
     */
    private int maxLine = Integer.MAX_VALUE;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every child fits, so everything lands on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int width = 0, height = 0, lineWidth = 0, lineHeight = 0, line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row wraps only when it already holds a child, so a child wider than the whole
            // limit still gets a row of its own instead of starting empty rows. With a limit of
            // 300, widths 120, 120, 120 give rows of 240 and 120.
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                line++;
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Children past the limit add no height: lineHeight is reset, so the later wrap or the
            // final sum adds 0. In the 300-wide example with maxLine 1, the height is just the
            // first row's height.
            if (line > maxLine) {
                lineHeight = 0;
                continue;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            // The widest row sets the content width, and hidden rows never count toward it.
            width = Math.max(width, lineWidth);
        }
        height += lineHeight;
        // An exact width spec is taken as given; otherwise the widest row plus padding is
        // reported. The height is clamped by resolveSize against its spec.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : width + getPaddingLeft() + getPaddingRight(),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, which under EXACTLY may differ from the width the measuring pass
        // computed.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Must match the wrap test in onMeasure, or rows would be placed differently from how
            // they were sized.
            if (x > 0 && x + cw > maxWidth) {
                line++;
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            if (line > maxLine) {
                // Zero bounds hide the overflowing child without changing its visibility.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * When this returns false, addView converts the child's params through
     * generateLayoutParams(p), which keeps any margins they carry.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
