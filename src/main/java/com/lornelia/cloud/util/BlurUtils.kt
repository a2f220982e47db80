package com.lornelia.cloud.util

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import kotlin.jvm.JvmStatic

object BlurUtils {

    /**
     * The image is scaled down first so the blur runs on fewer pixels. For example, scale 0.25 on
     * 400x200 gives 100x50, and the result keeps that smaller size.
     */
    @JvmStatic
    fun blurBitmap(context: Context?, image: Bitmap, scale: Float,
                   radius: Float): Bitmap? {

        // 缩小并获取原始图片

        val blurredBitmap = Bitmap.createScaledBitmap(image, Math.round(image.width * scale), Math.round(image.height * scale), false)

        // This is a copy of the scaled bitmap, used as the output target of the blur.
        val outBitmap = Bitmap.createBitmap(blurredBitmap)

        // This uses the androidx RenderScript classes, while scaleAndBlur uses the platform ones.
        val rs = androidx.renderscript.RenderScript.create(context)

        //create an Intrinsic Blur Script using the Renderscript

        val theIntrinsic = androidx.renderscript.ScriptIntrinsicBlur.create(rs,
                androidx.renderscript.Element.U8_4(rs))

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        val allIn = androidx.renderscript.Allocation.createFromBitmap(rs, blurredBitmap)
        val allOut = androidx.renderscript.Allocation.createFromBitmap(rs, outBitmap)

        // ScriptIntrinsicBlur accepts a radius greater than 0 and up to 25.
        theIntrinsic.setRadius(radius)

        //Set the BlurScript's Input to the inputAllocation
        theIntrinsic.setInput(allIn)

        //Perform the Renderscript,把allOut的内容给处理了输出了，实际上就是把bitmap给处理了并且输出了
        theIntrinsic.forEach(allOut)
        //Copy the final bitmap created by the out Allocation to the outBitmap,把bitmap中的内容给拷贝到了outBitmap中了
        allOut.copyTo(outBitmap)
        allIn.destroy()
        allOut.destroy()
        theIntrinsic.destroy()
        rs.destroy()
        return outBitmap
    }

    /**
     * The output size is scaleWidth by scaleHeight, whatever the source aspect ratio.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun scaleAndBlur(context: Context?, image: Bitmap, radius: Float, scaleWidth: Int, scaleHeight: Int): Bitmap {
        // 缩小并获取原始图片
        val blurredBitmap = Bitmap.createScaledBitmap(image, scaleWidth, scaleHeight, false)
        val outBitmap = Bitmap.createBitmap(blurredBitmap)
        var rs: RenderScript? = null
        try {
            rs = RenderScript.create(context)
            //create an Intrinsic Blur Script using the Renderscript
            val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            val allIn = Allocation.createFromBitmap(rs, blurredBitmap)
            val allOut = Allocation.createFromBitmap(rs, outBitmap)
            // setRadius is only called from API 17 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                theIntrinsic.setRadius(radius)
            }
            //Set the BlurScript's Input to the inputAllocation
            theIntrinsic.setInput(allIn)
            //Perform the Renderscript,把allOut的内容给处理了输出了，实际上就是把bitmap给处理了并且输出了
            theIntrinsic.forEach(allOut)
            //Copy the final bitmap created by the out Allocation to the outBitmap,把bitmap中的内容给拷贝到了outBitmap中了
            allOut.copyTo(outBitmap)
            allIn.destroy()
            allOut.destroy()
            theIntrinsic.destroy()
        } catch (e: RSRuntimeException) {
            // On a RenderScript failure the scaled copy is returned unblurred instead of throwing.
            e.printStackTrace()
        } finally {
            rs?.destroy()
        }
        return outBitmap
    }
}
