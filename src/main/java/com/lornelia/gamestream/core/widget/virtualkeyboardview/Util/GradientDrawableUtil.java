/*
 * Builds and tints Android drawables for button-style backgrounds. ShapeBuilder collects fill,
 * stroke, dash and corner settings and applies them to its GradientDrawable only when build() is
 * called. The static helpers build two such shapes, one per color, and put them in a
 * StateListDrawable that shows the second shape while the view is pressed. Before tinting, the
 * tint helpers make a separate mutable copy, so drawables that share the same constant state are
 * left unchanged.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

public class GradientDrawableUtil {
    /**
     * 给指定的drawable染色
     *
     * @param drawable 正常的drawable
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        Drawable wrappedDrawable = mutableCopy(drawable);//复杂化一下，防止影响全局的shape
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;

    }

    /**
     * 通过color，进行染色，返回一个drawable
     *
     * @param drawable  正常的drawable
     */
    public static Drawable tintDrawableWithList(@NonNull Drawable drawable, ColorStateList colorList) {
        Drawable wrappedDrawable = mutableCopy(drawable);//复杂化一下，防止影响全局的shape
        DrawableCompat.setTintList(wrappedDrawable, colorList);
        return wrappedDrawable;

    }

    /**
     * 复制出来一份相同独立的对象
     */
    @NonNull
    private static Drawable mutableCopy(@NonNull Drawable source) {
        // A drawable that has a ConstantState is cloned through newDrawable. Without one, the
        // method falls back to the source object itself.
        Drawable.ConstantState constantState = source.getConstantState();
        Drawable copyDrawable = constantState != null ? constantState.newDrawable() : source;
        copyDrawable = DrawableCompat.wrap(copyDrawable);
        // mutate() gives the copy its own state, so setting a tint on it does not spread to other
        // drawables created from the same resource.
        return copyDrawable.mutate();
    }

    /**
     * 创建一个StateListDrawable ,通过2个drawable，自动适配状态
     *
     * @param stateNormal  正常态的drawable
     * @param statePressed 按压态的drawable
     */
    public static StateListDrawable createStateListDrawable(Drawable stateNormal, Drawable statePressed) {
        // A null normal drawable gives null rather than an empty state list.
        if (stateNormal == null) return null;
        if (statePressed == null) statePressed = stateNormal;//没有按压态，我们就用正常态的样式，而不把 pressed也设置为null
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters here: StateListDrawable uses the first entry that matches, and the empty
        // state set matches everything, so the pressed entry must be added first.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, statePressed);
        stateListDrawable.addState(new int[]{}, stateNormal);
        return stateListDrawable;
    }


    /**
     * 创建一个StateListDrawable ,通过2个颜色，自动适配状态
     *
     * @param stateNormalColor  正常态的颜色
     * @param statePressedColor 按压态的颜色
     */
    public static StateListDrawable createSimpleStateDrawable(int stateNormalColor, int statePressedColor, float radius) {
        // Builds two filled rounded rectangles with the same radius; only the fill color differs
        // between normal and pressed.
        Drawable stateNormal = new ShapeBuilder(ShapeBuilder.SHAPE_RECTANGLE).setSolidColor(stateNormalColor).setCornerRadius(radius).build();
        Drawable statePress = new ShapeBuilder(ShapeBuilder.SHAPE_RECTANGLE).setSolidColor(statePressedColor).setCornerRadius(radius).build();
        return createStateListDrawable(stateNormal, statePress);
    }

    /**
     * 创建一个StateListDrawable ,通过2个颜色，自动适配状态
     *
     * @param stateNormalColor  正常态的颜色
     * @param statePressedColor 按压态的颜色
     * @param strokeColor       描边的颜色
     * @param strokeWidth       描边的宽度
     */
    public static StateListDrawable createShapeStateDrawable(int stateNormalColor, int statePressedColor, int strokeColor, int strokeWidth) {
        // Builds ovals that share one outline; only the fill changes when pressed.
        Drawable stateNormal = new ShapeBuilder(ShapeBuilder.SHAPE_OVAL).setSolidColor(stateNormalColor).setStroke(strokeWidth, strokeColor).build();
        Drawable statePress = new ShapeBuilder(ShapeBuilder.SHAPE_OVAL).setSolidColor(statePressedColor).setStroke(strokeWidth, strokeColor).build();
        return createStateListDrawable(stateNormal, statePress);
    }

    public static ShapeBuilder builder(int shape) {
        return new ShapeBuilder(shape);
    }

    /**
     * Settings are kept in fields and applied to the single GradientDrawable only in build(), so
     * every build() call returns that same object. Reusing one builder for two shapes would make
     * both share it.
     */
    public static class ShapeBuilder {
        public static final int SHAPE_RECTANGLE = GradientDrawable.RECTANGLE;
        public static final int SHAPE_OVAL = GradientDrawable.OVAL;
        public static final int SHAPE_LINE = GradientDrawable.LINE;

        @ColorInt
        private int[] states;
        private ColorStateList solidColor;
        private ColorStateList strokeColor;
        /**
         * Stays -1 until one of the setStroke variants is called.
         */
        private int strokeWidth = -1;
        private float dashWidth = 0;
        private float dashGap = 0;
        private float cornerRadius = 0;
        private float[] cornerRadii = null;
        GradientDrawable drawable;

        public ShapeBuilder(int shape) {
            this.drawable = new GradientDrawable();
            // Any shape code other than these three becomes a rectangle.
            switch (shape) {
                case SHAPE_RECTANGLE:
                case SHAPE_OVAL:
                case SHAPE_LINE:
                    break;
                default:
                    shape = SHAPE_RECTANGLE;
                    break;
            }

            drawable.setShape(shape);
        }


        public ShapeBuilder setStates(@Nullable int[] states) {
            this.states = states;
            return this;
        }

        public ShapeBuilder setSolidColor(@ColorInt int solidColor) {
            this.solidColor = ColorStateList.valueOf(solidColor);
            return this;
        }

        public ShapeBuilder setSolidColorList(@Nullable ColorStateList solidColor) {

            this.solidColor = solidColor;
            return this;
        }

        public ShapeBuilder setStroke(int strokeWidth, @ColorInt int strokeColor) {
            this.strokeWidth = strokeWidth;
            this.strokeColor = ColorStateList.valueOf(strokeColor);
            return this;
        }

        public ShapeBuilder setStrokeList(int strokeWidth, ColorStateList strokeColorList) {
            this.strokeWidth = strokeWidth;
            this.strokeColor = strokeColorList;
            return this;
        }

        public ShapeBuilder setStrokeWithDash(int strokeWidth, @ColorInt int strokeColor, float dashWidth, float dashGap) {
            this.strokeWidth = strokeWidth;
            this.strokeColor = ColorStateList.valueOf(strokeColor);
            this.dashWidth = dashWidth;
            this.dashGap = dashGap;
            return this;
        }

        public ShapeBuilder setStrokeListWithDash(int strokeWidth, ColorStateList strokeColorList, float dashWidth, float dashGap) {
            this.strokeWidth = strokeWidth;
            this.strokeColor = strokeColorList;
            this.dashWidth = dashWidth;
            this.dashGap = dashGap;
            return this;
        }

        public ShapeBuilder setCornerRadius(float cornerRadius) {
            // A negative radius is clamped to 0, and setting a single radius clears any per-corner
            // array so the two settings cannot conflict.
            this.cornerRadius = cornerRadius < 0 ? 0 : cornerRadius;
            this.cornerRadii = null;//两个属性最好只能使用一个
            return this;
        }

        /**
         * GradientDrawable expects eight values here, an x and y radius for each corner, starting
         * at top-left and going clockwise. Passing null also resets the single radius, which
         * leaves the corners square.
         */
        public ShapeBuilder setCornerRadii(@Nullable float[] cornerRadii) {
            this.cornerRadii = cornerRadii;
            if (cornerRadii == null) {
                this.cornerRadius = 0;
            }
            return this;
        }

        public Drawable build() {
            // Per-corner radii take priority over the single radius. A single radius of 0 leaves
            // the drawable's corners unchanged.
            if (cornerRadii != null) {
                drawable.setCornerRadii(cornerRadii);
            } else if (cornerRadius > 0) {
                drawable.setCornerRadius(cornerRadius);
            }
            // ColorStateList fill and stroke need API 21 or higher; older versions use only each
            // list's default color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setColor(solidColor);
                drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
            } else {
                drawable.setColor(solidColor.getDefaultColor());
                drawable.setStroke(strokeWidth, strokeColor.getDefaultColor(), dashWidth, dashGap);
            }
            return drawable;
        }
    }

}
