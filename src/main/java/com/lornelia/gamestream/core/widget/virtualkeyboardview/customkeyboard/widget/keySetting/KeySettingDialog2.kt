/*
 * Lets the user edit one on-screen virtual key in a preview and then apply, discard or delete the
 * change. bindData takes the chosen key's container, reads its key view and key fields, and must
 * run before initViews. initViews places an editable copy of the key in a preview area, sizes it
 * by key shape and sets the response-mode switch and alias tabs. Switch changes and alias picks
 * update respondMode and aliasMode at once. Only saving writes these to the real key, while
 * closing puts the saved config back on both views.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.lornelia.gamestream.core.R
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
import com.lornelia.gamestream.core.bean.GameAccountInfo

/**
 * Keeps two key views: mainKeyView is the key on the keyboard, and editKeyView is a preview copy
 * created in initViews that is changed along with it.
 */
class KeySettingDialog2: BaseKeySettingFragment2() {

    /**
     * Created in initViews, so every method that uses it with !! must run after initViews.
     */
    private var editKeyView : CustomKeyViewNew? = null
    /**
     * Taken from mainKeyView in initViews; save edits it in place, and close puts it back on both
     * views.
     */
    private var keyConfig : KeyConfig? = null
    private var mainKeyView : CustomKeyViewNew? = null



    /**
     * Set in bindData when the bean has no move layout; nothing in this class reads it.
     */
    private var noLayout: Boolean = false

    /**
     * Discards preview changes: when needsOriginalSize is false, the key container and the preview
     * area go back to their stored sizes. Both views then get keyConfig again.
     */
    private fun refreshViews(){


        if(moveLayout != null && !needsOriginalSize){
            moveLayout!!.restoreOriginalSize()
        }

        if(!needsOriginalSize){
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).restoreOriginalSize()//恢复原始大小
        }
        var tvLevelNum = requireView().findViewById<TextView>(R.id.tv_level_num)
        tvLevelNum.text = level.toString()


        // editKeyView is only dereferenced when mainKeyView exists, which holds once initViews has
        // run.
        mainKeyView?.let {
            it.setKeyConfig(keyConfig)
            editKeyView!!.setKeyConfig(keyConfig)
        }

    }


    /**
     * Applies the dialog's edits to the real key: response mode first, then name and alias from
     * the preview view, then one tracking event.
     */
    private fun decreaseLevel() {

        mainKeyView?.run {
            setRespondMode(this@KeySettingDialog2.respondMode)
            originalSize = this@KeySettingDialog2.respondMode

            val config = keyConfig
            config?.run {
                keyName = editKeyView!!.keyName
                keyRealName = editKeyView!!.keyRealName
                // Mode 1 is letters, so the icon and both image URLs are cleared and the key shows
                // text. Any other mode copies the icon and images from the preview.
                if (aliasMode == 1) {//字母
                    keyAliasIcon = ""
                    keyImagePressUrl = ""
                    keyImageUrl = ""
                } else {
                    keyImagePressUrl = editKeyView!!.getmKeyImagePressUrl()
                    keyImageUrl = editKeyView!!.getmKeyImageUrl()
                    keyAliasIcon = editKeyView!!.iconAlias
                }
            }
            mainKeyView!!.setKeyConfig(keyConfig)
            keyboardInfo?.run {
                // The alias type picks the tracking code: 0 gives "12", 1 gives "13" and 2 gives
                // "14". Any other value sends no event.
                when(mainKeyView!!.showAliasType){
                    0 -> {
                        TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type,authorname),key_name, "12", TrackUtil.getTrackKeyName(keyboard_type,type,selectedIndex,getKeyDisplayName()))
                    }
                    1 -> {
                        TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type,authorname),key_name, "13", TrackUtil.getTrackKeyName(keyboard_type,type,selectedIndex,getKeyDisplayName()))
                    }
                    2 -> {
                        TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type,authorname),key_name, "14", TrackUtil.getTrackKeyName(keyboard_type,type,selectedIndex,getKeyDisplayName()))
                    }
                }
            }
        }
        originalSize = level
    }

    /**
     * Checks run in order, so type wins over step. For example, type 5 with step 4 gives the
     * combo-key label, not the move-fire label. For ordinary keys the real name is used, or the
     * key name if the real name is empty. This needs editKeyView, so it is only valid after
     * initViews.
     */
    private fun getKeyDisplayName():String{
        return when {
            type == 2 || type == 4 -> {
                getString(R.string.dl_keylabel_keyboard_combination)
            }
            type == 5 -> {
                getString(R.string.dl_keylabel_keyboard_combokey)
            }
            step == 4 -> {
                getString(R.string.dl_keylabel_keyboard_move_fire)
            }
            else -> {
                if(TextUtils.isEmpty(editKeyView!!.keyRealName)){
                    editKeyView!!.keyName
                }else{
                    editKeyView!!.keyRealName
                }
            }
        }
    }

    /**
     * Upper size level passed to the preview area for square keys (shape 1).
     */
    private val maxLevel = 5

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        // The preview fills the preview area, is drawn as selected and starts at originalSize,
        // which bindData set from the bean's level.
        editKeyView = CustomKeyViewNew(mContext)
        var lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        editKeyView!!.layoutParams = lp
        requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).addView(editKeyView)

        editKeyView!!.isSelected = true
        editKeyView!!.updateKeySize(originalSize)


        mainKeyView?.run {
            keyConfig = getmKeyConfig()
            editKeyView!!.setKeyConfig(keyConfig)
            var contentView = requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content)
            // Shapes 0 and 2 copy the key's current size. Shape 1 is capped at 240dp wide with the
            // key's height ratio kept. For example, a key 300dp wide with ratio 0.5 shows as 240dp
            // by 120dp. Other shapes leave the preview size unchanged.
            when(keyShape){
                0, 2 -> {
                    contentView.setMinWidth(CommonUtils.dip2px(mContext, ConstantData.VK_NORMAL_MIN_SIZE / 2.0f))
                    contentView.setMaxWidthLength(CommonUtils.dip2px(mContext, ConstantData.VK_NORMAL_MAX_SIZE / 2.0f))

                    contentView.layoutParams.width = moveLayout!!.layoutParams.width
                    contentView.layoutParams.height = moveLayout!!.layoutParams.height
                    contentView.setContentSize(CommonUtils.dip2px(mContext, 240f), CommonUtils.dip2px(mContext, 240f))
                }
                1 -> {
                    contentView.setMinWidth(CommonUtils.dip2px(mContext, ConstantData.VK_SQUARE_MIN_SIZE / 2.0f))
                    contentView.setMaxWidthLength(CommonUtils.dip2px(mContext, 310f))
                    contentView.setHeightLimit(true, CommonUtils.dip2px(mContext, ConstantData.VK_SQUARE_MIN_SIZE / 2.0f))
                    contentView.setMaxLimitLevel(maxLevel)
                    if (moveLayout!!.layoutParams.width <= CommonUtils.dip2px(mContext, 240f)) {
                        contentView.layoutParams.width = moveLayout!!.layoutParams.width
                        contentView.layoutParams.height = moveLayout!!.layoutParams.height
                    } else {
                        contentView.layoutParams.width = CommonUtils.dip2px(mContext, 240f)
                        contentView.layoutParams.height = (CommonUtils.dip2px(mContext, 240f) * moveLayout!!.heightWidthRadio).toInt()
                    }
                    contentView.heightWidthRadio = moveLayout!!.heightWidthRadio
                    contentView.setContentSize(CommonUtils.dip2px(mContext, 240f), CommonUtils.dip2px(mContext, 240f))
                }
            }
            contentView.setKeyShape(keyShape)
            contentView.setKeyMode(keyMode)
            contentView.setKeyStyle(keyStyle)

            // Key mode 4 locks the response switch and uses mode 1. Other modes enable the switch
            // and copy respondMode into both dialog fields.
            when(keyMode){
                4 -> {
                    requireView().findViewById<SwitchView>(R.id.sv_response_mode).setEnable(false)
                    pendingRespondMode = 1
                }
                else -> {
                    requireView().findViewById<SwitchView>(R.id.sv_response_mode).setEnable(true)
                    this@KeySettingDialog2.respondMode = respondMode
                    pendingRespondMode = respondMode
                }
            }


            // Runs after the switch is laid out. By then the fragment may have lost its view, so
            // each lookup goes through view? again.
            requireView().findViewById<SwitchView>(R.id.sv_response_mode).post {
                if (view?.findViewById<SwitchView>(R.id.sv_response_mode) != null) {
                    view!!.findViewById<SwitchView>(R.id.sv_response_mode)
                        .setChecked(this@KeySettingDialog2.respondMode == 2)
                }
                if (keyConfig != null) {
                    var rg = view?.findViewById<RadioGroup>(R.id.radio_group)
                    // An icon alias that maps to a drawable selects the second tab and opens page
                    // 1. Otherwise the first tab is checked unless mode is 1.
                    if (!TextUtils.isEmpty(keyConfig!!.keyAliasIcon) && KeyAliasIconMap.instance.getDrawableResId(
                            keyConfig!!.keyAliasIcon) > 0){
                        rg?.run {
                            val gameRadioButton = rg.getChildAt(1) as RadioButton
                            gameRadioButton.isChecked = true
                        }
                        setCurrentPage(1)
                    } else {
                        rg?.run {
                            val gameRadioButton = rg.getChildAt(0) as RadioButton
                            gameRadioButton.isChecked = mode != 1
                        }
                    }
                }
            }

            requireView().findViewById<TextView>(R.id.tv_level_num).text = level.toString()
        }

        // Types 2 to 5 lift the settings panel to 196dp, show the edit-key button and hide the
        // response row. Type 5 gets the gray button because it cannot be edited. Type 0 uses
        // 219.5dp and the reverse visibility. Other types keep the layout as inflated.
        when (type){
            2, 3, 4, 5 -> {
                var lp1 = requireView().findViewById<LinearLayout>(R.id.llt_set_content).layoutParams as FrameLayout.LayoutParams
                lp1.topMargin = CommonUtils.dip2px(getContext(), 196f);
                requireView().findViewById<LinearLayout>(R.id.llt_set_content).layoutParams = lp1
                requireView().findViewById<TextView>(R.id.tv_nedit_key).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llt_respond_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_nedit_key).background = resources.getDrawable(if (type != 5)  R.drawable.dl_edit_key_btn_bg else R.drawable.dl_edit_key_btn_gray)
            }
            0 -> {
                var lp1 = requireView().findViewById<LinearLayout>(R.id.llt_set_content).layoutParams as FrameLayout.LayoutParams
                lp1.topMargin = CommonUtils.dip2px(getContext(), 219.5f)
                requireView().findViewById<LinearLayout>(R.id.llt_set_content).layoutParams = lp1
                requireView().findViewById<TextView>(R.id.tv_nedit_key).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llt_respond_layout).visibility = View.VISIBLE
            }
        }


        var rbImage = contentView.findViewById<RadioButton>(R.id.rb_pic)
        // Mode 1 shows letters only, so the picture tab is hidden.
        rbImage.visibility = if(mode == 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        requireView().findViewById<SwitchView>(R.id.sv_response_mode).setOnCheckChangedListener(object : SwitchView.OnCheckChangedListener {
            override fun onCheckChanged(buttonView: CompoundButton, checkState: Boolean) {
                // Checked means mode 2 and unchecked means 1. The value reaches the key only when
                // save runs decreaseLevel.
                respondMode = if (checkState) 2 else 1
            }
        })

        // An alias pick shows on the real key and the preview right away. The recorded aliasMode
        // decides at save whether icon and image fields are kept.
        attachPageCallback(object : PageCallback{
            override fun onResult(type: Int, data: String) {
                mainKeyView!!.setKeyAlias(type , data)
                editKeyView!!.setKeyAlias(type, data)
                setAliasMode(type)
            }
        })

    }

    /**
     * Defaults to 0, so unless a page reports a type, save keeps icons and images. increaseLevel
     * only returns this value.
     */
    private var aliasMode = 0
    fun increaseLevel(): Int {
        return aliasMode
    }

    fun setAliasMode(aliasMode: Int) {
        this.aliasMode = aliasMode
    }



    override fun onClick(v: View?) {
        // Null clicks are ignored. The superclass sees every other click before the ids below are
        // handled.
        if(v == null) return
        super.onClick(v)
        val id = v.id
        when(id){
            R.id.img_close -> {
                keyboardInfo?.run {
                    TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type,authorname),key_name, "37", TrackUtil.getTrackKeyName(keyboard_type,type,selectedIndex,getKeyDisplayName()))
                }
                // Close sends tracking code "37" and undoes preview edits before dismissing.
                refreshViews()
                dismiss()
            }
            R.id.llt_save -> {
                decreaseLevel()
                dismiss()
            }
            R.id.tv_nedit_key -> {
                // Combo keys (type 5) show a toast and keep the dialog open. Types 2 and 4 pass
                // group name, row count and step to configCallback. Every type except 5 then
                // dismisses.
                if(type == 5){
                    ToastHelper.getInstance().show(context, resources.getString(R.string.dl_combokey_not_edit))
                    return
                }
                if (type == 2 || type == 4) {
                    configCallback?.onConfigChanged(alias,rowCount,step)
                }
                dismiss()
            }
            R.id.llt_remove -> {
                keyboardInfo?.run {
                    TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type,authorname),key_name, "11", TrackUtil.getTrackKeyName(keyboard_type,type,selectedIndex,getKeyDisplayName()))
                }
                // Remove sends tracking code "11" and asks the key container to delete itself.
                // Nothing happens if there is no container.
                moveLayout?.notifyDelete()
                dismiss()
            }
        }
    }


    /**
     * 1 is the default response mode and 2 is the one chosen with the switch checked.
     */
    private var respondMode = 1
    private var pendingRespondMode = 1

    /**
     * Must come before initViews, which reads mainKeyView, type and mode set here. Both
     * originalSize and level start from the bean's level.
     */
    fun bindData(dataBean: NKeySettingBean, keyboardInfo : KeyboardInfo,account : GameAccountInfo?){

        originalSize = dataBean.level
        level = dataBean.level

        moveLayout = dataBean.customMoveLayout

        posX = dataBean.perWidth
        posY = dataBean.perHeight

        moveLayout?.run {
            // The container's first child must be a CustomKeyViewNew; otherwise the cast throws.
            // Its mode, style, identity and group name become step, type, rowCount and alias.
            mainKeyView = getChildAt(0) as CustomKeyViewNew
            mainKeyView?.run {
                this@KeySettingDialog2.step = mainKeyView!!.keyMode
                this@KeySettingDialog2.type = mainKeyView!!.keyStyle
                this@KeySettingDialog2.rowCount = mainKeyView!!.identity
                this@KeySettingDialog2.alias = mainKeyView!!.keyGroupName
            }
        }


        noLayout = moveLayout == null
        mode = dataBean.showAliasType
        this.keyboardInfo = keyboardInfo
        this.accountInfo = account
    }


    /**
     * Only calls the superclass; once it runs, view is null, which is why the posted block in
     * initViews checks view again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
