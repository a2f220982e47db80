/*
 * A Glide bitmap transformation that blurs images by handing them to BlurUtils.scaleAndBlur. The
 * radius defaults to 25 and the scale to 1.
 */
package com.lornelia.cloud.components.blur

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.lornelia.cloud.util.BlurUtils
import java.security.MessageDigest

class BlurTransformation(
    private val context: Context,
    private val radius: Float = 25f,
    private val scale: Float = 1f
) : BitmapTransformation() {
    /**
     * The target size is divided by scale. For example, outWidth 400 with scale 4 gives 100 px, so
     * a larger scale blurs a smaller bitmap. The pool is not used.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        BlurUtils.scaleAndBlur(
            context,
            toTransform,
            radius,
            (outWidth / scale).toInt(),
            (outHeight / scale).toInt()
        )

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

}
