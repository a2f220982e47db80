/*
 * Runs a dialog that configures a virtual key for switching keyboards. It can edit a key already
 * placed in a CustomMoveLayout, or add a new one. The dialog shows a preview copy of the key, lets
 * the user step its size level between 1 and 10, and lets the user pick one target keyboard from a
 * paged list fetched through KeyboardRequestManager. Call setContext, then bindKeyConfig, before
 * the view is created, because initViews reads the mode, level and config they set. On save, edit
 * mode writes a two-entry switch list into the existing key's config, while add mode posts an
 * AddSwitchKeyEvent carrying the computed size.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.KeySettingAdapters.KeyboardListAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import org.greenrobot.eventbus.EventBus
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.AddSwitchKeyEvent
import com.lornelia.gamestream.core.bean.KeySelectBean
import com.lornelia.gamestream.core.bean.SwitchKeySettingBean
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyboardLoadMoreView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequestManager
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener
import kotlinx.android.synthetic.main.dl_fragment_switchkey_setting.*

class SwitchKeySettingFragment : DialogFragment(), View.OnClickListener {
    // Set only by setContext; bindKeyConfig uses it in add mode and initViews uses it throughout,
    // so reading it before setContext throws.
    private lateinit var context: Context
    // The on-screen container of the key being edited; null means add mode, so every call on it
    // becomes a no-op there.
    private var moveLayout: CustomMoveLayout? = null
    // First child of moveLayout; on save it receives the changed config.
    private var childView: CustomKeyViewNew? = null
    private lateinit var contentView: View
    // A new key view created in initViews and placed in cml_key_content, so size and config
    // changes can be seen without touching the real key.
    private var previewView: CustomKeyViewNew? = null
    private var keyConfig: KeyConfig? = null
    // Per-level size step handed to the enlarge/shrink calls, and used in add mode to compute the
    // key's pixel size.
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0

    private var keyStyle: Int = 6
    private var keyMode: Int = 6
    // Stays true until the first level change. That change records originalSize on moveLayout, and
    // refreshKeyLayout only restores sizes once this is false.
    private var pendingOriginalSize: Boolean = true
    private var keyName: String = ""
    private var keyRealName: String = ""

    // Level at bind time; an edit save overwrites it with the chosen level.
    private var originalSize: Int = 5
    private var level: Int = 5
    private val switchKeyboards: MutableList<SwitchKeyboard> = mutableListOf()
    private var selectedKeyboard: KeyboardInfo? = null
    private var curKeyboard: KeyboardInfo? = null
    // key_id of the other keyboard in the key's existing switch pair, or -1 when there is none;
    // pages are scanned for it to preselect a row.
    private var otherKeyboardId: Int = -1
    private lateinit var keyboardListListener: OnMyKeyboardListListener
    // Level at which the preview reported it could not shrink further; decreaseLevel refuses to go
    // below it.
    private var minLevelReached: Int = -1

    // Set true once the user taps a row, so later pages don't override the user's pick through
    // selectPendingKeyboard.
    private var loading = false
    // Next page to request, starting at 1; setKeyboardList increments it after every response,
    // even an empty one.
    private var pageIndex = 1
    // A page with at least this many items is treated as full, so more loading stays enabled.
    private val pageSize = 8
    private val keyboardAdapter: KeyboardListAdapter = KeyboardListAdapter()

    /** The preview key's layout of dl_fragment_switchkey_setting. */
    private val cml_key_content: CustomMoveLayout
        get() = requireView().findViewById(R.id.cml_key_content)

    private val MODE_EDIT = 1
    private val MODE_ADD = 2
    private var mode = MODE_EDIT

    fun setContext(context: Context) {
        this.context = context
    }

    // Resets all per-open state, so one fragment instance can be reused. A non-null
    // customMoveLayout must hold a CustomKeyViewNew as its first child, or the cast below throws.
    fun bindKeyConfig(dataBean: SwitchKeySettingBean, curKeyboard: KeyboardInfo) {
        pendingOriginalSize = true
        selectedKeyboard = null
        minLevelReached = -1
        originalSize = dataBean.level
        level = dataBean.level
        cellWidth = dataBean.perWidth
        cellHeight = dataBean.perHeight
        this.curKeyboard = curKeyboard
        moveLayout = dataBean.customMoveLayout
        if (moveLayout == null) {
            mode = MODE_ADD
            childView = null
            keyMode = 6
            keyStyle = 6
            keyName = context.getString(R.string.dl_gkeyboard_switch_keyboard)
            switchKeyboards.clear()
            otherKeyboardId = -1
        } else {
            mode = MODE_EDIT
            otherKeyboardId = -1
            childView = moveLayout?.getChildAt(0) as CustomKeyViewNew
            keyMode = childView!!.keyMode
            keyStyle = childView!!.keyStyle
            keyName = childView!!.keyName
            keyRealName = childView!!.keyRealName
            // The target id is derived only when the key already has switch keyboards; otherwise
            // otherKeyboardId stays -1 and no row is preselected.
            childView!!.switchKeyboards?.let {
                if (it.isNotEmpty()) {
                    switchKeyboards.clear()
                    switchKeyboards.addAll(it)
                    GSLog.info("vkvkvk switch keyboards = ${childView!!.switchKeyboards}")
                    if (curKeyboard != null) {
                        // The first keyboard of the pair that is not the current one is the switch target
                        for (keyboard in switchKeyboards) {
                            if (curKeyboard.key_id != keyboard.key_id) {
                                // A null key_id becomes 0.
                                otherKeyboardId = keyboard.key_id ?: 0
                                GSLog.info("vkvkvk switch mOtherSwitchKeyboardId = $otherKeyboardId")
                                break
                            }
                        }
                    }
                }
            }
        }

        // Rebuilt on every bind. Success fills the list; failure marks load-more as failed. Both
        // hide the spinner.
        keyboardListListener = object : OnMyKeyboardListListener {
            override fun onKeyboardListSuccess(res: List<KeyboardInfo>?) {
                setKeyboardList(res)
                hideLoading()
            }

            override fun onKeyboardListFaile(msg: String?) {
                keyboardAdapter.loadMoreFail()
                hideLoading()
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Consumes every touch on the root, so taps don't fall through the dialog.
        contentView.setOnTouchListener { _, _ -> true }
        img_close.setOnClickListener(this)
        tv_reduce.setOnClickListener(this)
        tv_increase.setOnClickListener(this)
        llt_remove.setOnClickListener(this)
        llt_save.setOnClickListener(this)
        previewView = CustomKeyViewNew(context)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        previewView!!.layoutParams = params
        cml_key_content.addView(previewView)
        previewView!!.isSelected = true
        // The preview starts at the bound level, not at the current one.
        previewView!!.updateKeySize(originalSize)
        when (mode) {
            MODE_EDIT -> {
                if (childView != null) {
                    keyConfig = childView!!.getmKeyConfig()
                    previewView!!.setKeyConfig(keyConfig)
                    // Limits are half the normal min/max constants in px, and the content area is
                    // 240dp square; edit and add mode share these values.
                    cml_key_content.setMinWidth(
                        CommonUtils.dip2px(context, ConstantData.VK_NORMAL_MIN_SIZE / 2F)
                    )
                    cml_key_content.setMaxWidthLength(
                        CommonUtils.dip2px(context, ConstantData.VK_NORMAL_MAX_SIZE / 2F)
                    )
                    // Copies the on-screen key's size, so the preview matches it.
                    cml_key_content.layoutParams.width = moveLayout!!.layoutParams.width
                    cml_key_content.layoutParams.height = moveLayout!!.layoutParams.height
                    cml_key_content.setContentSize(
                        CommonUtils.dip2px(context, 240F),
                        CommonUtils.dip2px(context, 240F)
                    )

                    cml_key_content.setKeyShape(childView!!.keyShape)
                    cml_key_content.setKeyMode(childView!!.keyMode)
                    cml_key_content.setKeyStyle(childView!!.keyStyle)
                    tv_level_num.text = level.toString()
                }
            }
            MODE_ADD -> {
                // Default new key: shape 2, mode and style 6, no combo, skills or switch targets.
                keyConfig = KeyConfig()
                keyConfig!!.keyName = getString(R.string.dl_gkeyboard_switch_keyboard)
                keyConfig!!.keyRealName = ""
                keyConfig!!.keyShape = 2
                keyConfig!!.keyAliasIcon = ""
                keyConfig!!.keyStyle = 6
                keyConfig!!.comboKey = null
                keyConfig!!.comboIndex = 1
                keyConfig!!.keySkills = null
                keyConfig!!.switchKeyboards = null
                keyConfig!!.keyMode = 6
                previewView!!.setKeyConfig(keyConfig)
                cml_key_content.setMinWidth(
                    CommonUtils.dip2px(context, ConstantData.VK_NORMAL_MIN_SIZE / 2F)
                )
                cml_key_content.setMaxWidthLength(
                    CommonUtils.dip2px(context, ConstantData.VK_NORMAL_MAX_SIZE / 2F)
                )
                // New keys start as a 61dp square.
                cml_key_content.layoutParams.width = CommonUtils.dip2px(context, 61F)
                cml_key_content.layoutParams.height = CommonUtils.dip2px(context, 61F)
                cml_key_content.setContentSize(
                    CommonUtils.dip2px(context, 240F),
                    CommonUtils.dip2px(context, 240F)
                )
                cml_key_content.setKeyShape(2)
                cml_key_content.setKeyMode(6)
                cml_key_content.setKeyStyle(6)
                tv_level_num.text = level.toString()
            }
        }

        recycler_view.layoutManager = LinearLayoutManager(context)
        keyboardAdapter.setLoadMoreView(KeyboardLoadMoreView(false))
        keyboardAdapter.setOnLoadMoreListener(
            object : BaseQuickAdapter2.OnLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadKeyboards(false)
                }
            }, recycler_view
        )
        keyboardAdapter.setOnItemClickListener(object : BaseQuickAdapter2.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter2<Any, BaseViewHolder2>?,
                view: View?,
                position: Int
            ) {
                // The config after toggling decides the selection: a checked row becomes
                // selectedKeyboard, an unchecked one clears it.
                loading = true
                keyboardAdapter.toggleKeyboard(position)
                selectedKeyboard = if (keyboardAdapter.data[position]?.isChecked == true) {
                    keyboardAdapter.data[position]
                } else {
                    null
                }
            }
        })
        recycler_view.adapter = keyboardAdapter
        // Re-allows preselection on each open, before the first page is requested.
        loading = false
        loadKeyboards(true)
    }

    // reset=true restarts at page 1 and shows the spinner; load-more requests hide it instead. The
    // result arrives through keyboardListListener.
    private fun loadKeyboards(reset: Boolean) {
        if (reset) {
            pageIndex = 1
            showLoading()
        } else {
            hideLoading()
        }
        KeyboardRequestManager.getInstance()
            .fetchMyKeyboardList(
                UiEventKeys.userName,
                pageIndex.toString(),
                keyboardListListener
            )
    }

    // Page 1 replaces the data and turns off load-more when it isn't a full page. Later pages
    // append. With pageSize 8, a second page of 5 items calls loadMoreEnd, while one of 8 calls
    // loadMoreComplete.
    private fun setKeyboardList(list: List<KeyboardInfo>?) {
        if (pageIndex == 1) {
            keyboardAdapter.setNewData(list)
            keyboardAdapter.disableLoadMoreIfNotFullPage()
        } else {
            keyboardAdapter.addKeyboards(list)
            if (list != null && list.size >= pageSize) {
                keyboardAdapter.loadMoreComplete()
            } else {
                keyboardAdapter.loadMoreEnd()
            }
        }
        // All loaded data is rescanned after each non-empty page, so the target can be found on
        // any page.
        if (!list.isNullOrEmpty()) {
            selectPendingKeyboard()
        }
        pageIndex++
    }

    // Skips when no current keyboard is bound or the user has already picked. The return exits the
    // whole function from the inline forEachIndexed, so only the first match is checked.
    private fun selectPendingKeyboard() {
        if (curKeyboard == null || loading) {
            return
        }
        keyboardAdapter.data.forEachIndexed { index, keyboardInfo ->
            if (otherKeyboardId == keyboardInfo.key_id) {
                GSLog.info("vkvkvk switch selected : $index")
                keyboardAdapter.checkKeyboard(index)
                selectedKeyboard = keyboardInfo
                return
            }
        }
    }

    // Raising past 10 resets to 10 and returns without resizing. For example, at 10 a tap leaves
    // level 10 and changes nothing.
    private fun increaseLevel() {
        level++
        if (level > 10) {
            level = 10
            return
        }
        // The first resize records the starting size, so a later close can undo the change.
        if (pendingOriginalSize) {
            pendingOriginalSize = false
            moveLayout?.setOriginalSize(originalSize)
        }

        // In add mode moveLayout is null, so only the preview grows.
        moveLayout?.enlargeFrame(cellWidth, cellHeight, level)
        cml_key_content.enlargeCenter(cellWidth, cellHeight, level)
        tv_level_num.text = level.toString()
    }

    // Called when the dialog is closed without saving. In edit mode it undoes any size change on
    // both the real key and the preview, then reapplies keyConfig to both. Add mode has nothing
    // placed yet.
    private fun refreshKeyLayout() {
        when (mode) {
            MODE_EDIT -> {
                if (moveLayout != null && !pendingOriginalSize) {
                    moveLayout!!.restoreOriginalSize()
                }
                if (!pendingOriginalSize) {
                    cml_key_content.restoreOriginalSize()
                }
                tv_level_num.text = level.toString()
                if (childView != null) {
                    childView!!.setKeyConfig(keyConfig)
                    previewView!!.setKeyConfig(keyConfig)
                }
            }
            MODE_ADD -> {
            }
        }
    }

    // Both modes refuse to save and keep the dialog open until a keyboard is selected. Both also
    // need curKeyboard non-null. The list puts the current keyboard first, built with 1, 0, true,
    // and the selected one second, built with 0.
    private fun saveKeyConfig() {
        if (mode == MODE_EDIT) {
            if (selectedKeyboard == null) {
                ToastHelper.getInstance().show(getContext(), getString(R.string.dl_keyboard_bind_keyboard))
                return
            }
            selectedKeyboard?.let {
                val switchKeyboard =
                    SwitchKeyboard(
                        curKeyboard!!.key_id,
                        curKeyboard!!.key_name,
                        curKeyboard!!.keyboard_type,
                        curKeyboard!!.realname,
                        curKeyboard!!.authorname,
                        1,
                        0,
                        true
                    )
                val switchKeyboard1 =
                    SwitchKeyboard(
                        it.key_id,
                        it.key_name,
                        it.keyboard_type,
                        it.realname,
                        it.authorname,
                        0
                    )
                val list = mutableListOf<SwitchKeyboard>()
                if (curKeyboard != null) {
                    list.add(switchKeyboard)
                }
                list.add(switchKeyboard1)
                keyConfig?.switchKeyboards = list
            }
            childView?.setKeyConfig(keyConfig)
            // Makes the saved level the new baseline for a later bind of this instance.
            originalSize = level
            dismiss()
        } else if (mode == MODE_ADD) {
            if (selectedKeyboard == null) {
                ToastHelper.getInstance().show(getContext(), getString(R.string.dl_keyboard_bind_keyboard))
                return
            }
            val switchKeyboard =
                SwitchKeyboard(
                    curKeyboard!!.key_id,
                    curKeyboard!!.key_name,
                    curKeyboard!!.keyboard_type,
                    curKeyboard!!.realname,
                    curKeyboard!!.authorname,
                    1,
                    0,
                    true
                )
            val switchKeyboard1 =
                SwitchKeyboard(
                    selectedKeyboard!!.key_id,
                    selectedKeyboard!!.key_name,
                    selectedKeyboard!!.keyboard_type,
                    selectedKeyboard!!.realname,
                    selectedKeyboard!!.authorname,
                    0
                )
            val list = mutableListOf<SwitchKeyboard>()
            if (curKeyboard != null) {
                list.add(switchKeyboard)
            }
            list.add(switchKeyboard1)
            // Size = half the min-size constant in px + (level-1)*cell*2. For example, with
            // cellWidth 10 at level 3, the width is that base plus 40.
            EventBus.getDefault().post(
                AddSwitchKeyEvent(
                    CommonUtils.dip2px(
                        context,
                        ConstantData.VK_NORMAL_MIN_SIZE / 2F
                    ) + (level - 1) * cellWidth * 2,
                    CommonUtils.dip2px(
                        context,
                        ConstantData.VK_NORMAL_MIN_SIZE / 2F
                    ) + (level - 1) * cellHeight * 2, list,
                    curKeyboard?.key_id ?: 0
                )
            )
            dismiss()
        }
    }

    // A press at the recorded minimum (above 1) only shows the toast. Below 1, level is clamped
    // back to 1 and nothing is resized.
    private fun decreaseLevel() {
        if (minLevelReached == level && level > 1) {
            ToastHelper.getInstance().show(context, getString(R.string.dl_already_mininum))
            return
        }
        level--
        if (level < 1) {
            level = 1
            return
        }
        if (pendingOriginalSize) {
            pendingOriginalSize = false
            moveLayout?.setOriginalSize(originalSize)
        }

        moveLayout?.shrinkFrame(cellWidth, cellHeight, level)
        // The real key is shrunk before the preview reports its result.
        val leveltip = cml_key_content.shrinkCenter(cellWidth, cellHeight, level)
        // 3: the key cannot get any smaller
        if (leveltip == 3) {
            ToastHelper.getInstance().show(context, getString(R.string.dl_already_mininum))
            minLevelReached = level
        }
        tv_level_num.text = level.toString()
    }

    // The view is looked up on each call; after the view is destroyed, view is null and nothing
    // happens.
    private fun showLoading() {
        val loading = view?.findViewById<LinearLayout>(R.id.dl_vk_loading)
        loading?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        val loading = view?.findViewById<LinearLayout>(R.id.dl_vk_loading)
        loading?.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so initViews can attach the touch-consuming listener to the root.
        contentView = inflater.inflate(R.layout.dl_fragment_switchkey_setting, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    // Every exit path, whether close, remove or save, posts KeySelectBean(false) after dismissing.
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().post(KeySelectBean(false))
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // Close tracks event code "37", reverts any resize, then dismisses.
            R.id.img_close -> {
                curKeyboard?.let {
                    TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(it.keyboard_type, it.authorname), it.key_name, "37", getString(R.string.dl_gkeyboard_switch_keyboard))
                }
                refreshKeyLayout()
                dismiss()
            }
            R.id.tv_reduce -> {
                decreaseLevel()
            }
            R.id.tv_increase -> {
                increaseLevel()
            }
            // Remove tracks code "11" and asks moveLayout to delete the key. In add mode that call
            // does nothing, and the dialog just closes.
            R.id.llt_remove -> {
                curKeyboard?.let {
                    TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(it.keyboard_type, it.authorname), it.key_name, "11", getString(R.string.dl_gkeyboard_switch_keyboard))
                }
                moveLayout?.notifyDelete()
                dismiss()
            }
            // Tracking runs even when the save was refused by the toast. It runs only when
            // childView is set, which means edit mode. showAliasType 0, 1 and 2 map to codes "12",
            // "13" and "14"; any other value tracks nothing.
            R.id.llt_save -> {
                saveKeyConfig()
                curKeyboard?.let {keyboardInfo ->
                    childView?.let {
                        when (childView!!.showAliasType) {
                            0 -> {
                                TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboardInfo.keyboard_type, keyboardInfo.authorname), keyboardInfo.key_name, "12", "切换键盘")
                            }
                            1 -> {
                                TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboardInfo.keyboard_type, keyboardInfo.authorname), keyboardInfo.key_name, "13", "切换键盘")
                            }
                            2 -> {
                                TrackUtil.trackSettingDiyKeyboard(TrackUtil.getTrackKeyboardType(keyboardInfo.keyboard_type, keyboardInfo.authorname), keyboardInfo.key_name, "14", "切换键盘")
                            }
                        }
                    }
                }
            }
        }
    }
}
