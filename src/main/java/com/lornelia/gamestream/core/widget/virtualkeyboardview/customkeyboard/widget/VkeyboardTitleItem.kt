/*
 * A title item that inflates an icon and a name label into a LinearLayout. When the view is built,
 * it reads the optional icon drawable and text name attributes from XML and shows each one only if
 * it is present. setIconRes and setName change them later. Icons always load through
 * DLImageLoader, and non-positive resource ids are skipped.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.loader.DLImageLoader

//自定义View---虚拟键盘的标题项
class VkeyboardTitleItem @JvmOverloads @SuppressLint("CustomViewStyleable") constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init right after the layout is inflated; setIconRes depends on it.
     */
    private val iconView: ImageView
    fun setIconRes(res: Int) {
        // A non-positive id, such as the -1 default that init uses, leaves the current icon
        // unchanged.
        if (res <= 0) {
            return
        }
        DLImageLoader.getInstance().displayImage(iconView, res)
    }

    fun setName(name: String) {
        (findViewById<View>(R.id.tv_name) as TextView).text = name
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.dl_vkeyboard_title_item, this)
        iconView = findViewById(R.id.img_icon)
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.dl_vkeyboard_title_item
        )
        // -1 means the attribute is missing, and the iconRes > 0 check below then skips loading.
        val iconRes: Int = typedArray
            .getResourceId(R.styleable.dl_vkeyboard_title_item_icon_drawable, -1)
        val name: String? = typedArray
            .getString(R.styleable.dl_vkeyboard_title_item_text_name)
        if (iconRes > 0) {
            DLImageLoader.getInstance().displayImage(iconView, iconRes)
        }
        if (!TextUtils.isEmpty(name)) {
            (findViewById<View>(R.id.tv_name) as TextView).text = name
        }
        // The TypedArray is recycled only after both attributes have been read.
        typedArray.recycle()
    }
}
