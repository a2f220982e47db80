/*
 * Builds GradientDrawable backgrounds with a uniform radius, per-corner radii or an added stroke,
 * and pairs them into pressed/normal StateListDrawables for buttons. createStateDrawable converts
 * its radius from dp once and delegates to the round or corner builders for both states.
 */
package com.lornelia.cloud.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;

import com.lornelia.gamestream.core.utils.CommonUtils;

public class DrawableUtils {

    /**
     * 圆角Drawable
     */
    public static Drawable createRoundDrawable(@ColorInt int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 局部圆角，8个值，左上，右上，右下，左下，每个角需要2个值表示，从左到右依次代表X轴和Y轴
     */
    public static Drawable createCornerDrawable(@ColorInt int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        // radii is read as four x/y pairs, so it needs eight values.
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 局部圆角 带描边
     *
     * @param fillColor   填充的颜色
     * @param radii       8个值，左上，右上，右下，左下，每个角需要2个值表示，从左到右依次代表X轴和Y轴
     * @param strokeWidth 线宽
     * @param strokeColor 线颜色
     */
    public static Drawable createStrokeDrawable(@ColorInt int fillColor, float[] radii, int strokeWidth, @ColorInt int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        // Stroke width is in pixels, as GradientDrawable.setStroke takes it.
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }


    /**
     * @param radius        float 圆角半径(dp)
     * @param normalColor   Int 默认时的背景色
     * @param pressedColor  Int 点击时的背景色
     * @param cornerOri     int 圆角的方向：0表示左下；1表示右下；-1表示右下、左下；-2代表全部为圆角
     */
    public static StateListDrawable createStateDrawable(Context context,
                                                        float radius, int normalColor, int pressedColor, int cornerOri) {
        // Radius is converted from dp to pixels once and reused for both the normal and the
        // pressed drawable.
        float roundDra = CommonUtils.dp2px(context, radius);
        StateListDrawable state = new StateListDrawable();
        Drawable normalBg = null;
        Drawable pressedBg = null;
        // Pairs run top-left, top-right, bottom-right, bottom-left. So cornerOri 0 fills only the
        // last pair (bottom-left), 1 fills only the third (bottom-right), and -1 fills both bottom
        // pairs.
        if (cornerOri == 0) {
            normalBg = createCornerDrawable(normalColor, new float[]{0, 0, 0, 0, 0, 0, roundDra, roundDra});
            pressedBg = createCornerDrawable(pressedColor, new float[]{0, 0, 0, 0, 0, 0, roundDra, roundDra});
        } else if (cornerOri == 1) {
            normalBg = createCornerDrawable(normalColor, new float[]{0, 0, 0, 0, roundDra, roundDra, 0, 0});
            pressedBg = createCornerDrawable(pressedColor, new float[]{0, 0, 0, 0, roundDra, roundDra, 0, 0});
        } else if (cornerOri == -1) {
            normalBg = createCornerDrawable(normalColor, new float[]{0, 0, 0, 0, roundDra, roundDra, roundDra, roundDra});
            pressedBg = createCornerDrawable(pressedColor, new float[]{0, 0, 0, 0, roundDra, roundDra, roundDra, roundDra});
        } else if (cornerOri == -2) {
            // -2 applies one radius to all four corners through createRoundDrawable.
            normalBg = createRoundDrawable(normalColor, roundDra);
            pressedBg = createRoundDrawable(pressedColor, roundDra);
        }
        // Any cornerOri other than 0, 1, -1 or -2 leaves both backgrounds null here.
        // -state_pressed matches whenever the view is not pressed, so the two entries never both
        // match.
        state.addState(new int[]{-android.R.attr.state_pressed}, normalBg);
        state.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        return state;
    }
}
