/*
 * Fresco drawee view that sizes itself to the image it loads. setImageURI installs a controller
 * carrying a listener, and each intermediate or final image sets aspectRatio to the image's width
 * over its height. Progressive loads can therefore change the ratio several times before the final
 * image arrives.
 */
package com.lornelia.cloud.wiget.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class WrapContentDraweeView : SimpleDraweeView {

    private inner class ImageLoadListener : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            updateAspectRatio(imageInfo)
        }

        override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
            updateAspectRatio(imageInfo)
        }
    }

    /**
     * A single listener instance is attached to every controller this view builds.
     */
    private val imageListener = ImageLoadListener()

    constructor(context: Context?) : super(context)

    constructor(context: Context, hierarchy: GenericDraweeHierarchy) : super(context, hierarchy)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int)
            : super(context, attrs, defStyle, defStyleRes)

    fun updateAspectRatio(imageInfo: ImageInfo?) {
        imageInfo?.let {
            // For example, a 400 by 200 image gives 2.0, and the view derives one dimension from
            // the other using this ratio.
            val ratio: Float = it.width / it.height.toFloat()
            aspectRatio = ratio
        }
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        // The cast requires the builder to be Fresco's pipeline builder. setOldController lets the
        // builder reuse the current controller instead of creating another, and auto-play starts
        // animated images once they load.
        val newController =
            (controllerBuilder as PipelineDraweeControllerBuilder)
                .setControllerListener(imageListener)
                .setCallerContext(callerContext)
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .setOldController(controller)
                .build()
        setController(newController)
    }
}
