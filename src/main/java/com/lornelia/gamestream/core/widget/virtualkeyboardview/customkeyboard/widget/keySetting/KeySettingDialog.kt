/*
 * Runs a settings dialog for one on-screen virtual key. bindData takes the key's move layout and
 * reads its first child key view. initContent builds an editable copy of that key in the dialog's
 * preview layout and sets up the preview bounds, the response switch and the alias tabs. onClick
 * ends the session: save copies the name, images and response mode from the preview copy into the
 * shared key config and the source view, close re-applies the config and restores sizes, and
 * remove asks the move layout to delete the key. Most actions send a tracking event whose key
 * label comes from decreaseLevel.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.bean.NKeySettingBean
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.SwitchView
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyAliasIconMap
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew

class KeySettingDialog : BaseKeySettingFragment() {
    /**
     * Key view taken from the first child of the bound move layout. It is null when bindData got
     * no layout; then initContent skips all per-key setup, and save only resets originalSize.
     */
    private var sourceKeyView: CustomKeyViewNew? = null
    /**
     * Preview copy created in initContent and added to cml_key_content; on save its key name, real
     * name, images and icon alias are read back into keyConfig.
     */
    private var editKeyView: CustomKeyViewNew? = null
    /**
     * Config object read from sourceKeyView in initContent and handed to both key views through
     * setKeyConfig.
     */
    private var keyConfig: KeyConfig? = null
    /**
     * True when bindData received no move layout.
     */
    private var layoutMissing: Boolean = false
    /**
     * Alias page mode last reported through resultListener; a value of 1 makes save empty the icon
     * alias and both image URLs.
     */
    private var aliasType: Int = 0
    /**
     * Set to 2 when the response switch turns on and to 1 when it turns off; save writes it to the
     * source view's respondMode.
     */
    private var responseMode: Int = 1 //默认是单次发送
    /**
     * Response mode the dialog opened with: forced to 1 for key mode 4, otherwise taken from the
     * source view.
     */
    private var defaultResponseMode: Int = 1

    /**
     * Called by the close button. When firstSize is false, it restores both the bound move layout
     * and the preview layout to their original size. It then resets the level label and pushes
     * keyConfig back into both key views. editKeyView must exist whenever sourceKeyView does;
     * initContent creates it before anything can be clicked.
     */
    private fun setupPager() {
        if (moveLayout != null && !firstSize) {
            moveLayout!!.restoreOriginalSize()
        }
        if (!firstSize) {
            view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content)
                .restoreOriginalSize()
        }
        val tvLevel = view!!.findViewById<TextView>(R.id.tv_level_num)
        tvLevel.text = "$level"

        sourceKeyView?.apply {
            setKeyConfig(this@KeySettingDialog.keyConfig)
            editKeyView!!.setKeyConfig(this@KeySettingDialog.keyConfig)
        }
    }

    /**
     * Size level cap given to the preview layout for square keys (shape 1).
     */
    private val maxLevel = 5

    /**
     * Commits the dialog's edits to the source key and tracks the save. It only does this when a
     * source view exists, and it must run after initContent because it reads editKeyView.
     */
    private fun postRefreshEvent() {
        if (sourceKeyView != null) {
            sourceKeyView?.apply {
                respondMode = responseMode
            }
            originalSize = responseMode

            // Name fields always come from the preview copy. For aliasType 1 the image fields are
            // emptied; otherwise the images and icon alias are taken from the preview.
            keyConfig?.apply {
                keyName = editKeyView!!.keyName
                this.keyRealName = editKeyView!!.keyRealName

                if (aliasType == 1) {
                    keyAliasIcon = ""
                    keyImagePressUrl = ""
                    keyImageUrl = ""
                } else {
                    keyImagePressUrl = editKeyView!!.getmKeyImagePressUrl()
                    keyImageUrl = editKeyView!!.getmKeyImageUrl()
                    keyAliasIcon = editKeyView!!.iconAlias
                }
            }

            // Pushes the updated config into the source view so it shows the saved values.
            sourceKeyView!!.setKeyConfig(keyConfig)

            keyboardInfo?.apply {
                // The tracking code depends on the source view's alias type after the edit: 0
                // sends "12", 1 sends "13", 2 sends "14". Any other value sends nothing.
                when (sourceKeyView!!.showAliasType) {
                    0 -> {
                        TrackUtil.trackSettingDiyKeyboard(
                            TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                            key_name,
                            "12",
                            TrackUtil.getTrackKeyName(
                                keyboard_type,
                                resultType,
                                selectedIndex,
                                decreaseLevel()
                            )
                        )
                    }
                    1 -> {
                        TrackUtil.trackSettingDiyKeyboard(
                            TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                            key_name,
                            "13",
                            TrackUtil.getTrackKeyName(
                                keyboard_type,
                                resultType,
                                selectedIndex,
                                decreaseLevel()
                            )
                        )
                    }
                    2 ->
                        TrackUtil.trackSettingDiyKeyboard(
                            TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                            key_name,
                            "14",
                            TrackUtil.getTrackKeyName(
                                keyboard_type,
                                resultType,
                                selectedIndex,
                                decreaseLevel()
                            )
                        )
                }
            }
        }
        // Runs even with no source view, so originalSize ends equal to level after every save.
        originalSize = level
    }

    /**
     * Builds the key label used in tracking events. Key styles 2 and 4 give the combination label
     * and style 5 gives the combo-key label. Key mode 4, which bindData stores in scaleFactor,
     * gives the move-fire label. Any other key gives its real name, or its key name when the real
     * name is empty; for example, style 0, mode 1, empty real name and name "Q" give "Q". Reads
     * editKeyView, so it needs initContent to have run.
     */
    private fun decreaseLevel(): String {
        return if (resultType == 2 || resultType == 4) {
            getString(R.string.dl_keylabel_keyboard_combination)
        } else if (resultType == 5) {
            getString(R.string.dl_keylabel_keyboard_combokey)
        } else {
            if (scaleFactor == 4) {
                getString(R.string.dl_keylabel_keyboard_move_fire)
            } else {
                if (TextUtils.isEmpty(editKeyView!!.keyRealName)) {
                    editKeyView!!.keyName
                } else {
                    editKeyView!!.keyRealName
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initContent() {
        // The preview key fills the preview layout and is sized from originalSize, which bindData
        // set to the bean's level.
        editKeyView = CustomKeyViewNew(mContext)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        editKeyView!!.layoutParams = params
        view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content)
            .addView(editKeyView)
        editKeyView!!.isSelected = true
        editKeyView!!.updateKeySize(originalSize)

        if (sourceKeyView != null) {
            // The preview starts from the same config object as the source key.
            keyConfig = sourceKeyView!!.getmKeyConfig()
            editKeyView!!.setKeyConfig(keyConfig)
            // Bounds follow the source key's shape; shapes other than 0, 1 and 2 leave the preview
            // layout's limits untouched.
            when (sourceKeyView!!.keyShape) {
                1 -> {
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setMinWidth(
                        CommonUtils.dip2px(mContext, ConstantData.VK_SQUARE_MIN_SIZE / 2f)
                    )
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setMaxWidthLength(
                        CommonUtils.dip2px(mContext, 310f)
                    )
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content)
                        .setHeightLimit(
                            true,
                            CommonUtils.dip2px(mContext, ConstantData.VK_SQUARE_MIN_SIZE / 2f)
                        )
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setMaxLimitLevel(
                        maxLevel
                    )
                    // A square preview copies the source size when it fits in 240dp. Otherwise its
                    // width is clamped to 240dp and its height is scaled by the source's
                    // height/width ratio; at 2 px per dp with ratio 0.5, the preview becomes 480
                    // by 240 px.
                    val childWidth = moveLayout!!.layoutParams.width
                    if (childWidth <= CommonUtils.dip2px(mContext, 240f)) {
                        view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width =
                            moveLayout!!.layoutParams.width
                        view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.height =
                            moveLayout!!.layoutParams.height
                    } else {
                        view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width =
                            CommonUtils.dip2px(mContext, 240f)
                        view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.height =
                            (CommonUtils.dip2px(mContext, 240f) * moveLayout!!.heightWidthRadio).toInt()
                    }

                    // The preview keeps the source's aspect ratio.
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).heightWidthRadio =
                        moveLayout!!.heightWidthRadio
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content)
                        .setContentSize(
                            CommonUtils.dip2px(mContext, 240f),
                            CommonUtils.dip2px(mContext, 240f)
                        )
                }
                // Shapes 0 and 2 copy the source size unchanged, bounded by the normal key min and
                // max widths.
                0, 2 -> {
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setMinWidth(
                        CommonUtils.dip2px(mContext, ConstantData.VK_NORMAL_MIN_SIZE / 2f)
                    )
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setMaxWidthLength(
                        CommonUtils.dip2px(
                            mContext,
                            ConstantData.VK_NORMAL_MAX_SIZE / 2f
                        )
                    )
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width =
                        moveLayout!!.layoutParams.width
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.height =
                        moveLayout!!.layoutParams.height
                    view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content)
                        .setContentSize(
                            CommonUtils.dip2px(mContext, 240f),
                            CommonUtils.dip2px(mContext, 240f)
                        )
                }
            }

            // Shape, mode and style are passed to the preview layout after its size limits are
            // set.
            view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setKeyShape(
                sourceKeyView!!.keyShape
            )
            view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setKeyMode(
                sourceKeyView!!.keyMode
            )
            view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setKeyStyle(
                sourceKeyView!!.keyStyle
            )
            //设置启用状态
            if (sourceKeyView!!.keyMode == 4) {
                // Key mode 4 locks the switch; responseMode is not reset here, so save writes its
                // current value, which is 1 unless it was changed.
                view!!.findViewById<SwitchView>(R.id.sv_response_mode).setEnable(false)
                defaultResponseMode = 1
            } else {
                view!!.findViewById<SwitchView>(R.id.sv_response_mode).setEnable(true)
                defaultResponseMode = sourceKeyView!!.respondMode
                responseMode = defaultResponseMode
            }
            // View.post queues this on the UI thread, so it runs after initContent returns. The
            // null-safe lookups make it a no-op if the view is gone by then.
            view!!.findViewById<SwitchView>(R.id.sv_response_mode).post(object : Runnable {
                override fun run() {
                    view?.findViewById<SwitchView>(R.id.sv_response_mode)?.apply {
                        setChecked(responseMode == 2)
                    }
                    keyConfig?.apply {
                        // A non-empty alias icon that maps to a known drawable checks the second
                        // radio button and opens page 1. Otherwise the first radio button is
                        // checked unless pageMode is 1.
                        if (!TextUtils.isEmpty(keyAliasIcon) && KeyAliasIconMap
                            .instance
                            .getDrawableResId(keyAliasIcon) > 0
                        ) {
                            view?.findViewById<RadioGroup>(R.id.radio_group)
                                ?.apply {
                                    (getChildAt(1) as RadioButton).isChecked = true
                                }
                            setCurrentPage(1)
                        } else {
                            view?.findViewById<RadioGroup>(R.id.radio_group)
                                ?.apply {
                                    (getChildAt(0) as RadioButton).isChecked = pageMode != 1
                                }
                        }
                    }
                }

            })
            val tvLevel = view!!.findViewById<TextView>(R.id.tv_level_num)
            tvLevel.text = "$level"

        }

        // Key style 0 shows the response-mode row with a 219.5dp top margin. Styles 2 to 5 hide
        // that row, use a 196dp margin and show the edit-key button, greyed for style 5. Other
        // styles keep the layout defaults.
        when (resultType) {
            2, 3, 4, 5 -> {
                val paramLayout = view!!.findViewById<LinearLayout>(R.id.llt_set_content).layoutParams as FrameLayout.LayoutParams
                paramLayout.topMargin = CommonUtils.dip2px(context, 196f)
                view!!.findViewById<LinearLayout>(R.id.llt_set_content).layoutParams = paramLayout
                view!!.findViewById<TextView>(R.id.tv_nedit_key)
                    .visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.llt_respond_layout)
                    .visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_nedit_key).background =
                    if (resultType == 5) {
                        resources.getDrawable(R.drawable.dl_edit_key_btn_gray)
                    } else {
                        resources.getDrawable(R.drawable.dl_edit_key_btn_bg)

                    }
            }
            0 -> {

                val paramLayout = view!!.findViewById<LinearLayout>(R.id.llt_set_content).layoutParams as FrameLayout.LayoutParams
                paramLayout.topMargin = CommonUtils.dip2px(context, 219.5f)
                view!!.findViewById<LinearLayout>(R.id.llt_set_content).layoutParams = paramLayout
                view!!.findViewById<TextView>(R.id.tv_nedit_key)
                    .visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.llt_respond_layout)
                    .visibility = View.VISIBLE
            }
        }
        // The picture tab is hidden when the key's alias type is 1.
        contentView.findViewById<RadioButton>(R.id.rb_pic).visibility =
            if (pageMode == 1) View.GONE else View.VISIBLE

        //监听一次发送多次发送的切换
        view!!.findViewById<SwitchView>(R.id.sv_response_mode).setOnCheckChangedListener { _, isOn ->
            responseMode = if (isOn) 2 else 1
        }
        // Alias results are applied to the source and the preview at once, and aliasType records
        // the mode for save to read.
        resultListener = object : BaseKeySettingFragment.SettingResultListener {
            override fun onResult(pageMode: Int, text: String) {
                sourceKeyView!!.setKeyAlias(pageMode, text)
                editKeyView!!.setKeyAlias(pageMode, text)
                setAliasType(pageMode)
            }

        }
    }


    /**
     * For every non-null click, super.onClick runs first and then the matching action. Every
     * action here except the combo-key toast ends by dismissing the dialog.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        super.onClick(v)
        when (v.id) {
            // Close tracks code "37" and reverts through setupPager without writing responseMode
            // or names into the config.
            R.id.img_close -> {
                keyboardInfo?.apply {
                    TrackUtil.trackSettingDiyKeyboard(
                        TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                        key_name, "37",
                        TrackUtil.getTrackKeyName(
                            keyboard_type,
                            resultType,
                            selectedIndex,
                            decreaseLevel()
                        )
                    )
                }

                setupPager()
                dismiss()
            }
            // Save commits through postRefreshEvent before the dialog closes.
            R.id.llt_save -> {

                postRefreshEvent()
                dismiss()
            }
            // Style 5 only shows a toast and keeps the dialog open. Styles 2 and 4 hand keyName,
            // sourceId and scaleFactor to editCallback. Style 3 just dismisses.
            R.id.tv_nedit_key -> {
                if (resultType == 5) {
                    ToastHelper.getInstance().show(context, resources.getString(R.string.dl_combokey_not_edit))
                    return
                }
                if (resultType == 2 || resultType == 4) {
                    editCallback?.onKeyEdited(keyName, sourceId, scaleFactor)
                }
                dismiss()
            }
            // Remove tracks code "11" before the delete, so the label still comes from the preview
            // copy.
            R.id.llt_remove -> {
                keyboardInfo?.apply {
                    TrackUtil.trackSettingDiyKeyboard(
                        TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                        key_name, "11",
                        TrackUtil.getTrackKeyName(
                            keyboard_type,
                            resultType,
                            selectedIndex,
                            decreaseLevel()
                        )
                    )
                }
                // Deletion is left to the move layout; nothing happens when no layout was bound.
                moveLayout?.notifyDelete()

                dismiss()
            }
        }
    }

    /**
     * Returns the alias type last recorded by setAliasType, which is 0 until an alias result
     * arrives.
     */
    fun increaseLevel(): Int {
        return aliasType
    }

    //记录别名类型
    fun setAliasType(type: Int) {
        aliasType = type
    }


    /**
     * Must run before the content is built, because initContent reads sourceKeyView, originalSize,
     * resultType and pageMode, all set here. originalSize and level both start from the bean's
     * level.
     */
    fun bindData(
        dataBean: NKeySettingBean,
        keyboardInfo: KeyboardInfo,
        info: GameAccountInfo?
    ) {
        this.originalSize = dataBean.level
        this.level = dataBean.level
        this.moveLayout = dataBean.customMoveLayout
        posX = dataBean.perWidth
        posY = dataBean.perHeight
        moveLayout?.let {
            // The move layout's first child must be a CustomKeyViewNew: a null child fails at the
            // next line, and any other view type fails the cast. Key mode goes into scaleFactor
            // and key style into resultType, and decreaseLevel, initContent and onClick branch on
            // both.
            sourceKeyView = it.getChildAt(0) as CustomKeyViewNew?
            this.scaleFactor = sourceKeyView!!.keyMode
            this.resultType = sourceKeyView!!.keyStyle
            this.sourceId = sourceKeyView!!.identity
            this.keyName = sourceKeyView!!.keyGroupName
        }
        this.layoutMissing = moveLayout == null
        // The bean's alias type becomes pageMode, which hides the picture tab and steers the first
        // radio button when it is 1.
        this.pageMode = dataBean.showAliasType
        this.keyboardInfo = keyboardInfo
        accountInfo = info
    }
}
