/*
 * A FrameLayout that paints a filled oval sitting on its bottom edge, so the part inside the view
 * reads as an upward arc behind its children. The arc's height, sideways overhang and color come
 * from styled attributes, with the color falling back to the theme's window background color or
 * red. setScale and setColor change the drawing at runtime, and onDraw rebuilds the oval on every
 * pass.
 */
package com.lornelia.cloud.core.common.arclayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.cloud.R;

public class ArcLayout extends FrameLayout {
    /**
     * Attribute-supplied height of the visible arc in pixels. If no attributes are passed it stays
     * 0, which gives a zero-height oval and no visible arc.
     */
    private float arcHeight = 0.0f; // 弧高
    /**
     * Distance the oval extends past each side edge, which flattens the curve where it meets the
     * view's sides.
     */
    private float horizontalPadding = 0.0f; // 水平方向偏移
    /**
     * Multiplier on arcHeight, kept at 0 or above by setScale.
     */
    private float scale = 1.0f;
    /**
     * Without attributes this Paint keeps its default color, because initAttributes replaces it
     * before any color is set.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF(); // 绘制区域

    public ArcLayout (@NonNull Context context) {
        this(context, null);
    }

    public ArcLayout (@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLayout (@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false); // a ViewGroup skips onDraw unless told it draws
        initAttributes(context, attrs);
    }

    /**
     * 初始化样式
     */
    private void initAttributes (Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 可抗锯齿
        paint.setStyle(Paint.Style.FILL); // 填充

        if (attrs != null) {
            // The indexed reads below assume the styleable's attribute order: index 0 is the
            // horizontal padding, 1 the color and 2 the arc height, each falling back to 60px or
            // the resolved background color.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout); // 分配一个 对象数组，并且自动给它赋予从你制定的容量值中检索出来的资源
            arcHeight = a.getDimension(2, 60); // 弧高，default to 60px
            horizontalPadding = a.getDimension(0, 60);
            final int color = a.getColor(1, resolveBackgroundColor(Color.RED));
            paint.setColor(color);
            a.recycle();
        }
    }

    /**
     * 默认使用背景色来绘制弧度，否则使用指定的颜色
     *
     * @param defaultColor 默认的颜色
     * @return 如果背景是颜色，则使用背景的颜色，否则使用默认的颜色
     */
    private int resolveBackgroundColor (int defaultColor) {
        final TypedValue typedValue = new TypedValue(); // 临时变量，主要用于资源获取和主题属性
        getContext().getTheme().resolveAttribute (android.R.attr.windowBackground, typedValue, true); // 获取对应主题属性值
        // Only a plain color value counts. A drawable or reference background falls through to the
        // default color.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) { // background 是否是 color
            return typedValue.data;
        } else {
            return defaultColor;
        }
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        // For a 400x300 view with arcHeight 60, padding 60 and scale 1, the rectangle is (-60,
        // 240, 460, 360). Its vertical centre is the bottom edge at 300, so the part inside the
        // view is the oval's top half, a 60px bump that starts beyond both sides.
        arcRect.set(-horizontalPadding, getHeight() - (arcHeight * scale), getWidth() + horizontalPadding, getHeight() + (arcHeight * scale));
        canvas.drawOval(arcRect, paint); // 绘制的是椭圆（在长宽不一样的情况下）
    }

    public void setColor (int color) {
        this.paint.setColor(color);
        invalidate();
    }

    public void setScale (float scale) {
        // Negative scales are clamped to 0, which collapses the oval to zero height so nothing is
        // drawn.
        this.scale = scale < 0 ? 0 : scale;
        invalidate();
    }
}
