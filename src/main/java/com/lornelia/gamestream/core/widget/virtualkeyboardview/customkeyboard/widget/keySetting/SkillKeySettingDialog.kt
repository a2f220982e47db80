/*
 * Runs a dialog fragment that edits a skill-ring key on the virtual keyboard. bindData must run
 * first. It copies level, position and the key's move layout, then reads the SkillCircleView at
 * child 0 of that layout for its sub-key configs, skill index and origin key. initViews builds a
 * second SkillCircleView as a preview from that data and sends alias choices from the setting
 * pages to both circles. Saving copies the preview's name, icon and sub-keys back into the origin
 * key and the on-screen circle. Closing restores sizes and re-applies the origin key. EventBus
 * registration in initViews is paired with unregistration in onDestroyView.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.NKeySettingBean
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.keyboardevent.SkillSortEvent
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyAliasIconMap
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SkillKeyInit
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView
import com.lornelia.gamestream.core.bean.GameAccountInfo

/**
 * 组合技能设置dialog
 */
class SkillKeySettingDialog : BaseKeySettingFragment2() {

    /**
     * Taken from the on-screen circle in bindData; it feeds the preview and is handed to
     * configCallback by the add-setting button.
     */
    private var subKeyConfigs: List<SubKeyConfig>? = null
    /**
     * The circle already placed on the keyboard, which is child 0 of moveLayout; it stays null
     * when bindData got no move layout.
     */
    private var skillCircleView3: SkillCircleView? = null
    /**
     * initViews dereferences this with !!, so bindData must have received a non-null
     * customMoveLayout before the view is created.
     */
    private var skillKeyInit: SkillKeyInit? = null
    private var skillIndex: Int = 1

    /**
     * Registers for SkillSortEvent; the matching unregister is in onDestroyView.
     */
    override fun initViews() {
        EventBus.getDefault().register(this)
        view!!.findViewById<TextView>(R.id.tv_level_num).text=level.toString()
        view!!.findViewById<TextView>(R.id.tv_nedit_key).visibility=View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.llt_respond_layout).visibility= View.GONE

        // Gives the preview container the same size as the key on the keyboard, with 310dp square
        // content.
        moveLayout?.let {
            view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width = it.layoutParams.width
            view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.height= it.layoutParams.height
            view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).setContentSize(CommonUtils.dip2px(context, 310f), CommonUtils.dip2px(context, 310f))
        }

        val cmlKeyContent = view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content)
        // Resize limits are half of the skill-circle size constants, converted from dp to px.
        cmlKeyContent.setMinWidth(CommonUtils.dip2px(mContext,
                ConstantData.VK_SKILL_CIRCLE_MIN_SIZE / 2f))
        cmlKeyContent.setMaxWidthLength(CommonUtils.dip2px(mContext, ConstantData.VK_SKILL_CIRCLE_MAX_SIZE/2f))
        this.skillCircleView = SkillCircleView(
                mContext)
        skillCircleView!!.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The preview radius is half the container width, so the circle fills the container.
        skillCircleView!!.initSkillCircle(
                skillKeyInit!!.keyName,skillKeyInit!!.aliasIcon, subKeyConfigs, skillIndex,
                2).setRadius(cmlKeyContent.layoutParams.width.toFloat() / 2, true).setSkillOpen(true)

        cmlKeyContent.addView(skillCircleView)
        // Posted so the radio buttons exist after layout. The icon tab (child 1) is chosen when
        // aliasIcon maps to a drawable id greater than 0; otherwise the text tab (child 0) is
        // chosen.
        cmlKeyContent.post {
            if (this.skillKeyInit != null) {
                if (!TextUtils.isEmpty(this.skillKeyInit!!.aliasIcon)
                        &&  KeyAliasIconMap.instance.getDrawableResId(this.skillKeyInit!!.aliasIcon) > 0) {
                    (view?.findViewById<RadioGroup>(R.id.radio_group)?.getChildAt(1) as RadioButton).isChecked = true
                    setCurrentPage(1)
                } else {
                    (view?.findViewById<RadioGroup>(R.id.radio_group)?.getChildAt(0) as RadioButton).isChecked = true
                }
            }
        }

        // Both circles are updated, so each alias pick appears on the keyboard at once, not only
        // in the preview.
        attachPageCallback(object:BaseKeySettingFragment2.PageCallback{
            override fun onResult(type: Int, value: String) {
                skillCircleView3?.updateAlias(type,value)
                skillCircleView!!.updateAlias(type,value)
            }
        })

    }

    /**
     * Used on cancel. Unless needsOriginalSize is set, it restores both layouts to their original
     * size. It then redraws the level label and re-applies skillKeyInit to both circles, but only
     * when the on-screen circle exists.
     */
    private fun increaseLevel(){
        if (moveLayout!=null && !needsOriginalSize) moveLayout!!.restoreOriginalSize()
        if (!needsOriginalSize) view!!.findViewById<CustomMoveLayout>(R.id.cml_key_content).restoreOriginalSize()
        view!!.findViewById<TextView>(R.id.tv_level_num).text=level.toString()
        skillCircleView3?.let {
            it.updateSkillKeyInit(skillKeyInit)
            skillCircleView!!.updateSkillKeyInit(skillKeyInit)
        }
    }

    /**
     * Runs only when an on-screen circle exists. The preview's name, icon and sub-keys are copied
     * into skillKeyInit, which is then applied to the on-screen circle.
     */
    private fun saveSkillKey() {
        if (skillCircleView3 != null && skillCircleView3 is SkillCircleView) {
            skillCircleView3.let {
                skillKeyInit?.keyName=skillCircleView!!.keyName
                skillKeyInit?.aliasIcon=skillCircleView!!.iconAlias
                skillKeyInit?.skillKeys=skillCircleView!!.subKeyConfigs
            }
            skillCircleView3?.updateSkillKeyInit(skillKeyInit)
            keyboardInfo?.run {
                skillCircleView3?.let {
                    // showAliasType 0, 1 and 2 send tracking codes "12", "13" and "14"; any other
                    // value sends no event.
                    when(it.showAliasType){
                        0 ->{
                            TrackUtil.trackSettingDiyKeyboard(
                                    TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                                    key_name,
                                    "12",
                                    TrackUtil.getTrackKeyName(keyboard_type, type, selectedIndex, getString(R.string.dl_keylabel_skill_ring) )
                                    )
                        }
                        1 ->{
                            TrackUtil.trackSettingDiyKeyboard(
                                    TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                                    key_name,
                                    "13",
                                    TrackUtil.getTrackKeyName(keyboard_type, type, selectedIndex, getString(R.string.dl_keylabel_skill_ring) )
                            )
                        }
                        2 ->{
                            TrackUtil.trackSettingDiyKeyboard(
                                    TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                                    key_name,
                                    "14",
                                    TrackUtil.getTrackKeyName(keyboard_type, type, selectedIndex, getString(R.string.dl_keylabel_skill_ring) )
                            )
                        }

                    }
                }
            }
        }
        // Runs even when there is no circle, making the current level the new baseline size.
        originalSize = level
    }

    /**
     * The base class handles the click first; the branches below then act on the view id.
     */
    override fun onClick(v: View?) {
        v?.run {
            super.onClick(v)
            when(id){
                // Deletion is reported through the move layout before tracking and dismissing.
                R.id.llt_remove->{//删除
                    moveLayout?.notifyDelete()
                    keyboardInfo?.run {
                        TrackUtil.trackSettingDiyKeyboard(
                                TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                                key_name,
                                "11",
                        TrackUtil.getTrackKeyName(keyboard_type, type, selectedIndex, getString(R.string.dl_keylabel_skill_ring) )
                        )
                    }
                    // bindData sets type to 3, so this page-tracking step runs for dialogs opened
                    // through it.
                    if (type==3){
                        TrackUtil.tranceVkeyboardPage(mContext.getString(R.string.dl_keyboard_skill_edit_page),trackIdFourth)
                        enabled=false
                    }
                    dismiss()
                }
                R.id.img_close->{ //取消
                    keyboardInfo?.run {
                        TrackUtil.trackSettingDiyKeyboard(
                                TrackUtil.getTrackKeyboardType(keyboard_type, authorname),
                                key_name,
                                "37",
                        TrackUtil.getTrackKeyName(keyboard_type, type, selectedIndex, getString(R.string.dl_keylabel_skill_ring) )
                        )
                    }
                    // The original state is restored before dismissing, so unsaved edits do not
                    // stay on the keyboard.
                    increaseLevel()
                    dismiss()
                }
                R.id.llt_save->{//保存
                    saveSkillKey()
                    dismiss()
                }
                R.id.tv_nedit_key->{//添加设置
                    if (type==3){
                        // Sends the current sub-keys and skill index, with the flag false, to the
                        // upper-level skill setting through configCallback, together with the move
                        // layout.
                        configCallback?.onKeysUpdated(subKeyConfigs,skillIndex,false,moveLayout)//更新上一级技能按键
                        TrackUtil.tranceVkeyboardPage(mContext.getString(R.string.dl_keyboard_skill_edit_page),trackIdThird)
                        enabled=false
                    }
                    dismiss()
                }
            }
        }
    }


    /**
     * Must be called before the fragment's view is created. It fixes type at 3 and step at 1 and
     * starts originalSize equal to level.
     */
    fun bindData(dataBean: NKeySettingBean, keyboardInfo: KeyboardInfo,info:GameAccountInfo?) {
        type=3
        step = 1
        originalSize = dataBean.level
        level = dataBean.level
        moveLayout = dataBean.customMoveLayout
        posY = dataBean.perHeight
        posX = dataBean.perWidth

        if (moveLayout!=null){//初始化外层依赖的参数
            // Child 0 must be a SkillCircleView, or the cast throws ClassCastException.
            skillCircleView3 = dataBean.customMoveLayout!!.getChildAt(0) as SkillCircleView
            subKeyConfigs = skillCircleView3!!.subKeyConfigs

            skillIndex = skillCircleView3!!.skillIndex
            skillKeyInit=skillCircleView3!!.originKey
        }

        this.keyboardInfo = keyboardInfo
        this.accountInfo = info
    }

    /**
     * Delivered on the main thread; only the vertical position ratio is updated when the skill
     * circle is re-sorted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skillCircleSorted(skillSortEvent: SkillSortEvent) {
        this.posY = skillSortEvent.perHeight

    }

    /**
     * Unregisters before the base teardown so no event reaches a destroyed view.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
