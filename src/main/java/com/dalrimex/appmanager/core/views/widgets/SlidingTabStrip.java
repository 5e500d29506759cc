/*
 * Draws a colored bar along the bottom of a horizontal row of tab views. The bar sits under the
 * tab at the stored position and, while a positive offset is stored, is blended between that tab
 * and the next. Callers push the pager's progress through setSelectionOffset. Each setter stores
 * its value and invalidates, so onDraw repaints from the latest state. The bar's color comes from
 * the colorizer when one is set, else from the cycled color array.
 */
package com.dalrimex.appmanager.core.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside a {@link SlidingTabLayout}; it draws the indicator under the selected
 * tab, sliding it toward the next tab while the pager scrolls.
 */
class SlidingTabStrip extends LinearLayout
{
    /**
     * Reused on every draw; only its color is changed per frame.
     */
    private final Paint indicatorPaint = new Paint();
    /**
     * Bar height in pixels, fixed at construction; on a screen with density 2.0 it is 3 × 2.0 = 6
     * px.
     */
    private final int indicatorThickness;
    private int selectedPosition;
    /**
     * Fraction of the way from the selected tab toward the next one; only values above 0 move the
     * bar.
     */
    private float selectionOffset;
    private SlidingTabLayout.TabColorizer tabColorizer;
    /**
     * Fallback colors, read modulo their length, so a single entry colors every tab.
     */
    private int[] indicatorColors = {0xFF33B5E5};

    SlidingTabStrip(final Context context)
    {
        super(context);
        // A LinearLayout skips onDraw by default; clearing this flag lets the indicator be
        // painted.
        setWillNotDraw(false);
        // 3dp in pixels.
        indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
    }

    void setTabColorizer(final SlidingTabLayout.TabColorizer tabColorizer)
    {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void setIndicatorColors(final int... colors)
    {
        // The colours replace a custom colorizer.
        tabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    /**
     * Invalidating on each call makes the bar follow every scroll step.
     */
    void setSelectionOffset(final int position, final float offset)
    {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    private int getIndicatorColor(final int position)
    {
        // Position 5 with two colors and no colorizer gives indicatorColors[5 % 2], the second
        // color.
        return (tabColorizer != null)
                ? tabColorizer.getIndicatorColor(position)
                : indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        // With no tabs, or a position past the last child, getChildAt would give null, so nothing
        // is drawn.
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
            return;
        }

        final View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        int color = getIndicatorColor(selectedPosition);

        // Between two tabs the indicator spans the part of each that the offset gives.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            final View next = getChildAt(selectedPosition + 1);
            // Linear blend of the edges: offset 0.25, current left 0 and next left 100 give 0.25 ×
            // 100 + 0.75 × 0 = 25.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            // The color switches to the next tab's once the bar is at least halfway there.
            if (selectionOffset >= 0.5f) {
                color = getIndicatorColor(selectedPosition + 1);
            }
        }

        indicatorPaint.setColor(color);
        // The rectangle spans the bar's thickness up from the strip's bottom edge.
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }
}
