/*
 * Edits a skill-ring key that is already placed on the virtual keyboard. bindData reads the
 * keyboard's SkillCircleView from the move layout and copies its sub-keys, index and init data.
 * initContent then builds a second SkillCircleView in the preview layout from those values and
 * registers for sort events. Alias picks are applied to both views at once. Saving writes the
 * preview's name, icon and sub-keys back into the init data and pushes it to the keyboard view,
 * while closing restores sizes and reapplies the init data. bindData must run before initContent,
 * which dereferences skillKeyInit with !!.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.GameAccountInfo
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

class SkillKeyEditDialog : BaseKeySettingFragment() {

    /**
     * The SkillCircleView already on the keyboard, taken as child 0 of moveLayout in bindData; it
     * stays null when no move layout was bound, and then setupPager writes nothing back.
     */
    private var skillCircleView2: SkillCircleView? = null
    /**
     * Defaults to 1 until bindData copies the keyboard view's index; it is passed to
     * initSkillCircle and onSubKeysChanged.
     */
    private var skillIndex = 1
    private var subKeyConfigs: MutableList<SubKeyConfig>? = null
    /**
     * Name, alias icon and sub-keys taken from the keyboard view's originKey; only setupPager
     * overwrites its fields, and increaseLevel reapplies it to both views.
     */
    private var skillKeyInit: SkillKeyInit? = null


    /**
     * Used on close: when firstSize is false, both the keyboard layout and the preview go back to
     * their original size, the level label is refreshed and both circle views receive skillKeyInit
     * again.
     */
    private fun increaseLevel() { //还原到增加层级之前的状态
        if (moveLayout != null && !firstSize) {
            moveLayout!!.restoreOriginalSize()
        }
        if (!firstSize) requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content)?.restoreOriginalSize()
        requireView().findViewById<TextView>(R.id.tv_level_num).text = level.toString()
        skillCircleView2?.apply {
            this.updateSkillKeyInit(skillKeyInit)
            // This sits inside skillCircleView2's apply, so the preview is refreshed only when the
            // keyboard view exists.
            skillCircleView!!.updateSkillKeyInit(skillKeyInit)
        }

    }

    private fun setupPager() {
        skillCircleView2?.apply {
            skillKeyInit?.apply {
                // Save path: the preview view is the source of the name, icon alias and sub-keys
                // that are copied into skillKeyInit.
                this.keyName = skillCircleView!!.keyName
                this.aliasIcon = skillCircleView!!.iconAlias
                this.skillKeys = skillCircleView!!.subKeyConfigs
            }
            skillCircleView2?.updateSkillKeyInit(skillKeyInit)


            keyboardInfo?.apply {
                skillCircleView2?.apply {
                    // Alias display types 0, 1 and 2 map to tracking codes "12", "13" and "14";
                    // any other value records nothing.
                    when (showAliasType) {
                        0 -> {
                            TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type, authorname), key_name, "12", TrackUtil.getTrackKeyName(keyboard_type, resultType, selectedIndex, getString(R.string.dl_keylabel_skill_ring)))
                        }
                        1 -> {
                            TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type, authorname), key_name, "13", TrackUtil.getTrackKeyName(keyboard_type, resultType, selectedIndex, getString(R.string.dl_keylabel_skill_ring)))
                        }
                        2 -> {
                            TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type, authorname), key_name, "14", TrackUtil.getTrackKeyName(keyboard_type, resultType, selectedIndex, getString(R.string.dl_keylabel_skill_ring)))
                        }
                    }
                }
            }
        }
        // This runs even when skillCircleView2 is null; the current level becomes the new
        // baseline, so a later restoreOriginalSize returns to the saved size rather than the one
        // from bindData.
        originalSize = level //记录修改以后的大小

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skillCircleSorted(skillSortEvent: SkillSortEvent) {
        // Delivered on the main thread; the sorted position is kept in posX.
        posX = skillSortEvent.sortedPosition
    }

    override fun initContent() {
        // Pairs with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so this must run once per view.
        EventBus.getDefault().register(this)
        requireView().findViewById<TextView>(R.id.tv_level_num).text = level.toString()
        requireView().findViewById<TextView>(R.id.tv_nedit_key).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llt_respond_layout).visibility = View.GONE
        // When a keyboard layout is bound, the preview starts at that key's current width and
        // height, while its content area is fixed at 310dp square.
        moveLayout?.let {
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width =
                    it.layoutParams.width
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.height =
                    it.layoutParams.height
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content)
                    .setContentSize(CommonUtils.dip2px(context, 310f),
                            CommonUtils.dip2px(context, 310f))
        }

        // Resize bounds are half of the skill circle min and max size constants, converted from dp
        // to pixels.
        requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content)
                .setMinWidth(CommonUtils.dip2px(mContext, ConstantData.VK_SKILL_CIRCLE_MIN_SIZE / 2f))

        requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content)
                .setMaxWidthLength(CommonUtils.dip2px(mContext, ConstantData.VK_SKILL_CIRCLE_MAX_SIZE / 2f))

        skillCircleView = SkillCircleView(mContext)
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        skillCircleView!!.layoutParams = layoutParams
        // skillKeyInit is dereferenced with !!, so bindData must have found a move layout first;
        // the radius is half the preview width, so a 400px-wide preview gives 200f.
        skillCircleView!!.initSkillCircle(skillKeyInit!!.keyName,
                skillKeyInit!!.aliasIcon, subKeyConfigs, skillIndex, 2)
                .setRadius(requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width / 2f, true)
                .setSkillOpen(true)
        requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).addView(skillCircleView)
        // Posted so that the radio choice happens after layout; an icon alias that resolves to a
        // drawable id above 0 opens page 1, otherwise the first radio button stays checked.
        requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).post(object : Runnable {
            override fun run() {
                skillKeyInit?.apply {
                    if (!TextUtils.isEmpty(aliasIcon) && KeyAliasIconMap.instance.getDrawableResId(aliasIcon) > 0) {
                        //去设置第二页
                        (requireView().findViewById<RadioGroup>(R.id.radio_group)?.getChildAt(1) as RadioButton).isChecked = true
                        setCurrentPage(1)
                    } else {
                        (requireView().findViewById<RadioGroup>(R.id.radio_group)?.getChildAt(0) as RadioButton).isChecked = true
                    }
                }

            }
        })

        // Alias results are applied to the preview and the keyboard view immediately, not only on
        // save.
        resultListener = object : SettingResultListener {
            override fun onResult(type: Int, alias: String) {
                skillCircleView2?.apply {
                    this.updateAlias(type, alias)
                }
                skillCircleView!!.apply {
                    this.updateAlias(type, alias)
                }
            }

        }

    }

    override fun onClick(v: View?) {
        // Null views are ignored, and the base handling runs first for every click.
        v ?: return
        super.onClick(v)
        when (v.id) {

            R.id.llt_remove -> {
                //移除当前界面
                moveLayout?.notifyDelete()
                keyboardInfo?.apply {
                    TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type, authorname), key_name, "11", TrackUtil.getTrackKeyName(keyboard_type, resultType, selectedIndex, getString(R.string.dl_keylabel_skill_ring)))
                }
                // bindData always sets resultType to 3, so after binding this branch runs every
                // time.
                if (resultType == 3) {
                    TrackUtil.tranceVkeyboardPage(mContext.getString(R.string.dl_keyboard_skill_edit_page), trackCode10)
                    normalMode = false
                }
                dismiss()
            }
            R.id.img_close -> {
                keyboardInfo?.apply {
                    TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboard_type, authorname), key_name, "37", TrackUtil.getTrackKeyName(keyboard_type, resultType, selectedIndex, getString(R.string.dl_keylabel_skill_ring)))
                }
                // increaseLevel calls requireView, so it has to run before dismiss.
                increaseLevel()
                dismiss()
            }
            R.id.llt_save -> {
                //进行对应b保存
                setupPager()
                dismiss()
            }
            // Hands the current sub-keys, index and layout to editCallback with false so the
            // individual keys can be edited, then clears normalMode.
            R.id.tv_nedit_key -> {
                if (resultType == 3) {
                    editCallback?.apply {
                        onSubKeysChanged(subKeyConfigs, skillIndex, false, moveLayout)
                    }
                    TrackUtil.tranceVkeyboardPage(mContext.getString(R.string.dl_keyboard_skill_edit_page), trackCode9)
                    normalMode = false
                }
                dismiss()
            }
        }

    }


    /**
     * Must be called before the view is created. level seeds both originalSize and level, and
     * perWidth and perHeight become posX and posY. The first child of customMoveLayout is cast to
     * SkillCircleView without a check, so any other view type there throws ClassCastException.
     */
    fun bindData(dataBean: NKeySettingBean, keyboardInfo: KeyboardInfo, accountInfo: GameAccountInfo?) {
        resultType = 3
        scaleFactor = 1
        originalSize = dataBean.level
        level = dataBean.level
        moveLayout = dataBean.customMoveLayout
        posX = dataBean.perWidth
        posY = dataBean.perHeight

        moveLayout?.apply {
            skillCircleView2 = this.getChildAt(0) as SkillCircleView
            subKeyConfigs = skillCircleView2!!.subKeyConfigs
            skillIndex = skillCircleView2!!.skillIndex
            skillKeyInit = skillCircleView2!!.originKey
        }
        this.keyboardInfo = keyboardInfo
        this.accountInfo = accountInfo
    }

    override fun onDestroyView() {
        // Unregistered before super tears down the view, which balances the register in
        // initContent.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
