/*
 * Draws separators between the items of a linear RecyclerView. getItemOffsets reserves
 * dividerHeight pixels after each item, below it for a vertical list and to its right otherwise,
 * and onDraw paints a divider into each gap before the items are drawn. Depending on the
 * constructor, a divider is the theme's list divider drawable, a drawable resource, or a filled
 * Paint rectangle; whichever of divider and paint is non-null gets drawn.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The one theme attribute read by the base constructor; its drawable is read back at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private Paint paint;
    private int orientation;

    /**
     * Thickness in pixels of both the reserved gap and the drawn divider; it stays 2 unless a
     * later constructor replaces it.
     */
    private int dividerHeight = 2;
    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Only LinearLayout.HORIZONTAL and VERTICAL are accepted; any other value throws before
        // any field is set.
        if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
            throw new IllegalAccessError("Not Support orientation: " + orientation);
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Custom divider will be used
     */
    public DividerItemDecoration(Context context, int orientation, int resId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, resId);
        // Height comes from the drawable's intrinsic height; drawables that have none keep the
        // default height.
        if (divider.getIntrinsicHeight() >= 0) {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    /**
     * Custom divider will be used
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The delegated constructor has already loaded the theme drawable into divider, so both
        // that drawable and this paint's rectangle are drawn, with the rectangle on top.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each child gets a bar that spans the list's width inside its padding and starts just below
     * the child's bottom margin. For example, a child whose bottom is 120 with margin 8 and height
     * 2 gets bounds from y 128 to 130. The last child gets a bar too.
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Mirrors drawHorizontalDividers: bars span the padded height and start just right of each
     * child's right margin.
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Reserves dividerHeight below each item for VERTICAL, or to its right otherwise.
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // VERTICAL draws horizontal bars below each child; any other value draws upright bars to
        // the right of each child.
        if (orientation == LinearLayout.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }
}
