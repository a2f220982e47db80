/*
 * Turns hex color strings into pressed-state backgrounds for views. Each create method checks that
 * every color starts with '#' and is 7 or 9 characters long, then parses it with Color.parseColor.
 * It builds a normal shape and a pressed shape through GradientDrawableUtil.ShapeBuilder and
 * merges them with combineStates, and input that fails the check gives null. The hover variants
 * put the given alpha in front of the normal color and give the pressed color a fixed alpha of
 * 0x80. The apply methods set preset combinations as a view's background and do nothing when the
 * view is null.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.lornelia.gamestream.core.constant.Constants;

/********************
 * 这里的颜色一定要用这种格式("#CDCDCD","#000000"),不然就达不到我们想要的效果
 ********************/
public class SettingMenuAdapter {


    /**
     * 创建StateListDrawable
     *
     * @param colorNormal  普通状态的颜色
     * @param colorPress   按下的颜色
     * @param strokeColor  边框颜色
     * @param strokeWidth  边框宽度
     * @param cornerRadius 圆角半径
     */
    public static Drawable createStateDrawable(String colorNormal, String colorPress, String strokeColor, int strokeWidth, float cornerRadius) {
        // None of the strings may be null, because startsWith is called on each. Only the prefix
        // and length are checked, so characters that are not hex digits reach Color.parseColor,
        // which throws IllegalArgumentException.
        if (isValidColor(colorNormal) && isValidColor(colorPress) && strokeColor.startsWith("#") && (strokeColor.length() == 7 || strokeColor.length() == 9)) {
            int normal = parseColor(colorNormal);
            int press = parseColor(colorPress);
            int stroke = parseColor(strokeColor);
            return buildStateList(normal, press, stroke, strokeWidth, cornerRadius);
        }
        return null;
    }

    /**
     * Same as createStateDrawable, but the radii are given per corner and passed to
     * setCornerRadii.
     */
    public static Drawable createStateDrawableArray(String colorNormal, String colorPress, String strokeColor, int strokeWidth, float[] cornerRadius) {
        if (isValidColor(colorNormal) && isValidColor(colorPress) && strokeColor.startsWith("#") && (strokeColor.length() == 7 || strokeColor.length() == 9)) {
            int normal = parseColor(colorNormal);
            int press = parseColor(colorPress);
            int stroke = parseColor(strokeColor);
            return buildStateListArray(normal, press, stroke, strokeWidth, cornerRadius);
        }
        return null;
    }

    public static Drawable createHoverStateDrawable(int alpha, String colorNormal, String colorPress, String strokeColor, int strokeWidth, float cornerRadius) {
        if (isValidColor(colorNormal) && isValidColor(colorPress) && strokeColor.startsWith("#") && (strokeColor.length() == 7 || strokeColor.length() == 9)) {

            // Alpha is expected in the range 0 to 255 and is written as two hex digits; for
            // example, 5 becomes 05 and 200 becomes c8.
            String alphaHex = Integer.toHexString(alpha);
            if (alphaHex.length()<2){
                alphaHex = "0"+alphaHex;
            }
            // The normal color's digits follow the new alpha, so colorNormal must be the
            // 7-character form: #000000 with alpha 200 becomes #c8000000. A 9-character input
            // would give 11 characters, which Color.parseColor rejects.
            colorNormal = "#" + alphaHex +colorNormal.substring(1).toUpperCase();
            // The pressed color always gets alpha 0x80, about half opacity, whatever alpha was
            // passed.
            colorPress ="#"+ "80"+colorPress.substring(1).toUpperCase();

            int normal = parseColor(colorNormal);
            int press = parseColor(colorPress);
            int stroke = parseColor(strokeColor);
            return buildStateList(normal, press, stroke, strokeWidth, cornerRadius);
        }
        return null;
    }
    /**
     * Builds an oval with a 2 px stroke. The stroke string keeps its own alpha, because only the
     * fill colors are given a new alpha.
     */
    public static void applyThinBorderBackground(View view) {
        if (view != null) {
            Drawable back = SettingMenuAdapter.createHoverStateDrawableDefault(
                    Constants.DEFAULT_ALPHA,
                    "#000000",   // solid color
                    "#22877b",   // pressed color
                    "#8000ffd8", // stroke
                    2);
            view.setBackground(back);
        }
    }
    /**
     * Builds a rounded rectangle with radius 12 and a 5 px stroke.
     */
    public static void applyCardBackground(View view) {
        if (view != null) {
            Drawable back = SettingMenuAdapter.createHoverStateDrawable(
                    Constants.DEFAULT_ALPHA,
                    "#000000",   // solid color
                    "#22877b",   // pressed color
                    "#99000000", // stroke
                    5,
                    12);
            view.setBackground(back);
        }
    }
    /**
     * Builds an oval with a 5 px opaque black stroke.
     */
    public static void applyPressedBackground(View view) {
        if (view != null) {
            Drawable back = SettingMenuAdapter.createHoverStateDrawableDefault(
                    Constants.DEFAULT_ALPHA,
                    "#000000",   // solid color
                    "#22877b",   // pressed color
                    "#000000", // stroke
                    5);
            view.setBackground(back);
        }
    }
    /**
     * Builds a rounded rectangle with radius 20 and a 5 px semi-transparent stroke.
     */
    public static void applyBorderBackground(View view) {
        if (view != null) {
            Drawable back = SettingMenuAdapter.createHoverStateDrawable(
                    Constants.DEFAULT_ALPHA,
                    "#000000",   // solid color
                    "#4bffe3",   // pressed color
                    "#66898989", // stroke
                    5,
                    20);
            view.setBackground(back);
        }
    }
    /**
     * Uses the same colors as applyBorderBackground, but drawn as an oval.
     */
    public static void applyOutlineBackground(View view) {
        if (view != null) {
            Drawable back = SettingMenuAdapter.createHoverStateDrawableDefault(
                    Constants.DEFAULT_ALPHA,
                    "#000000",   // solid color
                    "#4bffe3",   // pressed color
                    "#66898989", // stroke
                    5);
            view.setBackground(back);
        }
    }
    /**
     * Hover variant that takes per-corner radii.
     */
    public static Drawable createHoverStateDrawableArray(int alpha, String colorNormal, String colorPress, String strokeColor, int strokeWidth, float[] cornerRadius) {
        if (isValidColor(colorNormal) && isValidColor(colorPress) && strokeColor.startsWith("#") && (strokeColor.length() == 7 || strokeColor.length() == 9)) {

            String alphaHex = Integer.toHexString(alpha);
            if (alphaHex.length()<2){
                alphaHex = "0"+alphaHex;
            }
            colorNormal = "#" + alphaHex +colorNormal.substring(1).toUpperCase();
            colorPress ="#"+ "80"+colorPress.substring(1).toUpperCase();

            int normal = parseColor(colorNormal);
            int press = parseColor(colorPress);
            int stroke = parseColor(strokeColor);
            return buildStateListArray(normal, press, stroke, strokeWidth, cornerRadius);
        }
        return null;
    }

    /**
     * Hover variant that builds ovals with no corner setting. Its pressed digits are lowercased
     * rather than uppercased, which Color.parseColor accepts the same way.
     */
    public static Drawable createHoverStateDrawableDefault(int alpha, String colorNormal, String colorPress, String strokeColor, int strokeWidth) {
        if (isValidColor(colorNormal) && isValidColor(colorPress) && strokeColor.startsWith("#") && (strokeColor.length() == 7 || strokeColor.length() == 9)) {

            String alphaHex = Integer.toHexString(alpha);
            if (alphaHex.length()<2){
                alphaHex = "0"+alphaHex;
            }
            colorNormal = "#" + alphaHex +colorNormal.substring(1).toUpperCase();
            colorPress ="#"+ "80"+colorPress.substring(1).toLowerCase();

            int normal = parseColor(colorNormal);
            int press = parseColor(colorPress);
            int stroke = parseColor(strokeColor);
            return buildStateListPlain(normal, press, stroke, strokeWidth);
        }
        return null;
    }
    /**
     * Checks only the '#' prefix and a total length of 7 or 9; a null string throws
     * NullPointerException.
     */
    private static boolean isValidColor(String color) {
        if (!color.startsWith("#")) return false;
        return color.length() == 7 || color.length() == 9;
    }


    private static int parseColor(String color) {
        return Color.parseColor(color);

    }

    /**
     * Builds rectangles with one radius for all corners; a radius of 0 or less leaves the corners
     * square.
     */
    private static StateListDrawable buildStateList(int normalColor, int pressColor, int strokeColor, int strokeWidth, float cornerRadius) {
        Drawable normal = new GradientDrawableUtil.ShapeBuilder(GradientDrawableUtil.ShapeBuilder.SHAPE_RECTANGLE)
                .setSolidColor(normalColor)
                .setStroke(strokeWidth, strokeColor)
                .setCornerRadius(cornerRadius)
                .build();

        Drawable pressed = new GradientDrawableUtil.ShapeBuilder(GradientDrawableUtil.ShapeBuilder.SHAPE_RECTANGLE)
                .setSolidColor(pressColor)
                .setStroke(strokeWidth, strokeColor)
                .setCornerRadius(cornerRadius)
                .build();

        return combineStates(normal, pressed);
    }

    private static StateListDrawable buildStateListArray(int normalColor, int pressColor, int strokeColor, int strokeWidth, float[] cornerRadius) {
        Drawable normal = new GradientDrawableUtil.ShapeBuilder(GradientDrawableUtil.ShapeBuilder.SHAPE_RECTANGLE)
                .setSolidColor(normalColor)
                .setStroke(strokeWidth, strokeColor)
                .setCornerRadii(cornerRadius)
                .build();

        Drawable pressed = new GradientDrawableUtil.ShapeBuilder(GradientDrawableUtil.ShapeBuilder.SHAPE_RECTANGLE)
                .setSolidColor(pressColor)
                .setStroke(strokeWidth, strokeColor)
                .setCornerRadii(cornerRadius)
                .build();

        return combineStates(normal, pressed);
    }
    /**
     * Ovals take no corner radius, so none is set here.
     */
    private static StateListDrawable buildStateListPlain(int normalColor, int pressColor, int strokeColor, int strokeWidth) {
        Drawable normal = new GradientDrawableUtil.ShapeBuilder(GradientDrawableUtil.ShapeBuilder.SHAPE_OVAL)
                .setSolidColor(normalColor)
                .setStroke(strokeWidth, strokeColor)
                .build();

        Drawable pressed = new GradientDrawableUtil.ShapeBuilder(GradientDrawableUtil.ShapeBuilder.SHAPE_OVAL)
                .setSolidColor(pressColor)
                .setStroke(strokeWidth, strokeColor)
                .build();

        return combineStates(normal, pressed);
    }
    // 状态组合方法
    private static StateListDrawable combineStates(Drawable normal, Drawable pressed) {
        if (normal == null) return null;
        if (pressed == null) pressed = normal;

        // Unlike GradientDrawableUtil.createStateListDrawable, this also shows the pressed
        // drawable in the checked state. The empty catch-all state is added last because
        // StateListDrawable uses the first match.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_checked}, pressed);
        states.addState(new int[]{}, normal);

        return states;
    }

}
