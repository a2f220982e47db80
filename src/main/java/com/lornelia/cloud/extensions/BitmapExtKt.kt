/*
 * Returns a new bitmap of the same size and config, filled with the colour, with the source drawn
 * on top at the origin.
 */
package com.lornelia.cloud.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * 在给定的背景颜色上叠加位图映像并返回新的位图映像。
 *
 * @receiver 在上面叠加的位图。
 * @param color 背景颜色。
 */
fun Bitmap.withBackgroundColor(color: Int): Bitmap = Paint().apply {
    this.color = color
}.let { paint ->
    Bitmap.createBitmap(width, height, config!!).also { result ->
        Canvas(result).apply {
            drawRect(
                0F,
                0F,
                this@withBackgroundColor.width.toFloat(),
                this@withBackgroundColor.height.toFloat(),
                paint
            )
            // Drawing after the fill lets the colour show through transparent source pixels.
            drawBitmap(this@withBackgroundColor, 0F, 0F, null)
        }
    }
}
