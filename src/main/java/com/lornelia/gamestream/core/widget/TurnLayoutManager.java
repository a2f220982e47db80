/*
 * Linear RecyclerView layout manager that bends its items along a circular arc.
 * LinearLayoutManager first lays children out in a straight line; after each full layout or
 * scroll, every child is shifted along the cross axis by the arc's depth at its center and
 * optionally rotated to follow the curve. The circle's center lies outside the list, beyond the
 * START or END edge at a distance of radius minus offset. It is recomputed only in
 * onLayoutChildren, and scrolls reuse it.
 */
package com.lornelia.gamestream.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 弧形/扇形布局
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TurnLayoutManager extends LinearLayoutManager {

    private static final int DEFAULT_LAST_INDEX = 0;
    private static final int DEFAULT_FIRST_INDEX = 0;

    /**
     * Values mirror LinearLayout's orientation constants; computeCenter treats any value other
     * than HORIZONTAL as vertical.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        //横向布局
        int HORIZONTAL = LinearLayout.HORIZONTAL;
        //纵向布局
        int VERTICAL = LinearLayout.VERTICAL;
    }

    /**
     * Values mirror android.view.Gravity START and END. computeCenter and the layout methods treat
     * any value other than START as END, while the rotation methods test for END.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
        //start布局
        int START = android.view.Gravity.START;
        //end布局
        int END = android.view.Gravity.END;
    }


    private boolean rotate = false;
    private int radius;
    @Px
    private int offset;
    private Point center;
    private int gravity;

    public TurnLayoutManager(Context context, @Px int radius, @Px int offset) {
        this(context, Gravity.START, Orientation.VERTICAL, radius, offset, false);
    }

    public TurnLayoutManager(Context context, @Gravity int gravity, @Orientation int orientation,
                             @Px int radius, @Px int offset, boolean rotate) {
        super(context, orientation, false);
        this.gravity = gravity;
        this.radius = Math.max(radius, 0);
        // A negative radius becomes 0; the offset is raised to at least 0 and then capped at the
        // radius as passed.
        this.offset = Math.min(Math.max(offset, 0), radius);
        this.rotate = rotate;
        center = new Point();
    }

    public void setGravity(@Gravity int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    /**
     * 设置边距
     *
     * @param offset 边距
     */
    public void setOffset(int offset) {
        // Stored as given, without the constructor's clamping.
        this.offset = offset;
        requestLayout();
    }

    /**
     * 设置半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // The center is rebuilt from the current size on each full layout, after super has placed
        // the children in a line; the same Point object is reused.
        center = computeCenter(gravity, getOrientation(), radius, offset, center);

        layoutArc(gravity, getOrientation(), radius, center, offset);
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {

        // super shifts, adds and recycles children first; the arc pass then re-bends every
        // attached child, using the center from the last full layout.
        int scrollConsumed = super.scrollHorizontallyBy(dx, recycler, state);
        layoutHorizontalArc(gravity, radius, center, offset);
        return scrollConsumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                  RecyclerView.State state) {

        int scrollConsumed = super.scrollVerticallyBy(dy, recycler, state);
        layoutVerticalArc(gravity, radius, center, offset);
        return scrollConsumed;
    }

    /**
     * 是否需要旋转
     *
     * @param rotate true表示旋转
     */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
        requestLayout();
    }

    /**
     * 布局
     *
     * @param gravity      gravity
     * @param orientation  orientation
     * @param radius       radius
     * @param center       center
     * @param currentOffset currentOffset
     */
    private void layoutArc(@Gravity int gravity, @Orientation int orientation,
                           @Px int radius, Point center, int currentOffset) {
        if (orientation == Orientation.VERTICAL) {
            layoutVerticalArc(gravity, radius, center, currentOffset);
        } else {
            layoutHorizontalArc(gravity, radius, center, currentOffset);
        }
    }

    private Point computeCenter(
            @Gravity int gravity, @Orientation int orientation, @Px int radius,
            @Px int currentOffset, Point point) {

        int directionX = (gravity == Gravity.START) ? -1 : 1;
        int directionY = (gravity == Gravity.START) ? 0 : 1;
        int x;
        int y;
        if (orientation != Orientation.HORIZONTAL) {
            // For a vertical list, the center sits |radius - offset| beyond the left edge for
            // START, or at width plus that distance for END, level with the middle row. For
            // example, radius 1000 and offset 200 with START give x = -800.
            x = (directionY * getWidth()) + (Math.abs(radius - currentOffset) * directionX);
            y = getHeight() / 2;
        } else {
            x = getWidth() / 2;
            // Horizontal lists put the center the same distance above the top or below the bottom,
            // on the middle column.
            y = (directionY * getHeight()) + (Math.abs(radius - currentOffset) * directionX);
        }
        point.set(x, y);
        return point;
    }

    private void rotateVertical(
            @Gravity int gravity, View child, int radius, Point center) {
        if (!rotate) {
            child.setRotation(0);
            return;
        }

        //item  的中心点会超出圆心 Y轴
        boolean positive = (child.getY() + child.getHeight() / 2 > center.y);
        //是否为结束布局
        int directionFlag = (gravity == Gravity.END) ? 1 : 0;
        //决定旋转方向
        if ((directionFlag ^ (positive ? 1 : 0)) != 0) {
            positive = true;
        } else {
            positive = false;
        }
        float degrees = (float) ((positive ? 1 : -1) *
                Math.toDegrees(Math.asin(Math.abs(child.getY() + child.getHeight() / 2 -
                        center.y) / radius)));
        child.setRotation(degrees);
    }

    private void layoutVerticalArc(@Gravity int gravity, @Px int radius,
                                   Point center, int currentOffset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // arcOffsetY gives the arc's depth at the child's center row: the offset at the apex,
            // shrinking as the child moves away from it.
            int left = (int) arcOffsetY(radius, (child.getY() + child.getHeight() / 2),
                    center, currentOffset);
            int offsetLeft;
            if (gravity == Gravity.START) {
                offsetLeft = left + layoutParams.getMarginStart();
            } else {
                // END mirrors the same inset from the right edge, also subtracting the child's
                // width.
                offsetLeft = getWidth() - left - child.getWidth() - layoutParams.getMarginStart();
            }
            // Only the horizontal position changes; top and bottom stay where the linear layout
            // put them.
            child.layout(offsetLeft, child.getTop(),
                    offsetLeft + child.getWidth(), child.getBottom());

            rotateVertical(gravity, child, radius, center);
        }
    }

    private void rotateHorizontal(
            @Gravity int gravity, View child, int radius, Point center) {
        if (!rotate) {
            child.setRotation(0);
            return;
        }
        //item  的中心点会超出圆心 X轴
        boolean positive = (child.getX() + child.getWidth() / 2 > center.x);

        //是否为结束布局
        int directionFlag = (gravity == Gravity.END) ? 1 : 0;

        //决定旋转方向
        if ((directionFlag ^ (positive ? 1 : 0)) != 0) {
            positive = false;
        } else {
            positive = true;
        }

        float degrees = (float) ((positive ? 1 : -1) *
                Math.toDegrees(Math.asin(Math.abs(child.getX() + child.getWidth() / 2 -
                        center.x) / radius)));

        child.setRotation(degrees);

    }

    /**
     * 横向布局
     *
     * @param gravity       gravity
     * @param radius        radius
     * @param center        center
     * @param currentOffset currentOffset
     */
    private void layoutHorizontalArc(@Gravity int gravity, @Px int radius,
                                     Point center, int currentOffset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = (int) arcOffsetX(radius, (child.getX() + child.getWidth() / 2),
                    center, currentOffset);

            int offsetTop;
            if (gravity == Gravity.START) {
                offsetTop = top + params.getMarginStart();
            } else {
                offsetTop = getHeight() - top - child.getHeight() - params.getMarginStart();
            }
            // Only the vertical position changes; left and right stay where the linear layout put
            // them.
            child.layout(child.getLeft(), offsetTop,
                    child.getRight(), offsetTop + child.getHeight());
            rotateHorizontal(gravity, child, radius, center);

        }
    }

    private double arcOffsetX(double r, double childX, Point point, int currentOffset) {
        double arcX = Math.abs(point.x - childX);
        // The arc depth is sqrt(r*r - d*d) - r + offset, where d is the child's distance from the
        // center along the main axis. With r 1000, offset 200 and d 600 it is 800 - 1000 + 200 =
        // 0, so that child sits against the edge. If d exceeds r, the root is NaN, which the
        // callers' int cast turns into 0.
        return Math.sqrt(r * r - arcX * arcX) - r + currentOffset;
    }

    /**
     * Same formula as arcOffsetX, measured along y for vertical lists.
     */
    private double arcOffsetY(double r, double childY, Point point, int currentOffset) {
        double arcY = Math.abs(point.y - childY);
        return Math.sqrt(r * r - arcY * arcY) - r + currentOffset;
    }

}
