/*
 * Builds solid-colour PaintDrawables with a separate radius per corner. Callers give one default
 * radius and override single corners.
 */
package com.lornelia.cloud.util.tools

import android.graphics.drawable.PaintDrawable

import com.lornelia.cloud.extensions.parseColorOr

/**
 * Rounded-corner colour drawables (PaintDrawable with per-corner radii).
 */
object RoundedDrawables {

    /**
     * The color string is parsed by parseColorOr. Radii go clockwise from the top-left, each given
     * twice as an x, y pair, so every corner is circular. For example, a default of 8 with topLeft
     * and bottomRight set to 0 gives {0,0,8,8,0,0,8,8}.
     */
    @JvmStatic
    fun createRoundedDrawable(
            color: String,
            defaultRadius: Float,
            topLeft: Float = defaultRadius,
            topRight: Float = defaultRadius,
            bottomRight: Float = defaultRadius,
            bottomLeft: Float = defaultRadius
    ): PaintDrawable {
        return PaintDrawable(parseColorOr(color)).apply {
            setCornerRadii(
                    floatArrayOf(
                            topLeft, topLeft,
                            topRight, topRight,
                            bottomRight, bottomRight,
                            bottomLeft, bottomLeft,
                    )
            )
        }
    }

    /**
     * Takes an already resolved colour int. Its default radius is 0, so a call with only a colour
     * gives square corners.
     */
    @JvmStatic
    fun createRoundedColorDrawable(
        color: Int,
        defaultRadius: Float = 0f,
        topLeft: Float = defaultRadius,
        topRight: Float = defaultRadius,
        bottomRight: Float = defaultRadius,
        bottomLeft: Float = defaultRadius
    ): PaintDrawable {
        return PaintDrawable(color).apply {
            setCornerRadii(
                floatArrayOf(
                    topLeft, topLeft,
                    topRight, topRight,
                    bottomRight, bottomRight,
                    bottomLeft, bottomLeft,
                )
            )
        }
    }
}
