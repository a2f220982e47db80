/*
 * A bottom panel for building a key combination of two or three keys in three EditText fields.
 * Keys arrive one at a time through setKey, which writes into the field named by focusedIndex and
 * then moves focus forward. focusedIndex is shared state kept in step by setKey, onFocusChange and
 * clearKeys. showWithKeys stores the starting keys and position and then slides the panel in; the
 * starting keys are filled in only when that animation ends. The two save buttons check the count
 * and check for repeats before they pass the "@"-joined keys, the count, 5 and editPosition to the
 * callback.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout

import com.lornelia.base.components.AppInfo
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.toast.ToastHelper

//手柄组合键编辑界面
class HandlerCombinationCreateView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), View.OnClickListener, View.OnFocusChangeListener {

    // Read only in the show animation's end handler, so it must be set before showWithKeys starts
    // the animation.
    private var combinationKeysText: String? = null//界面显示时用于初始化的组合键
    private val showAnimation: Animation
    private val hideAnimation: Animation
    private var callback: CombinationCreateView.CombinationCallback? = null
    // Not reset by showWithKeys, so prefilling starts from whichever field was selected last.
    private var focusedIndex = 1//当前选择组合键的下标, 可能的值为1,2,3
    private var pageEntryName: String? = null
    // Stays -1 until showWithKeys sets it, and goes back to -1 after a save through
    // tv_save_create.
    private var editPosition = -1//编辑要传递的position

    init {
        initViews()
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.dl_anim_slide_in_bottom)
        showAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // With no starting keys, field 1 gets focus, and onFocusChange sets focusedIndex
                // to 1.
                if (TextUtils.isEmpty(combinationKeysText)) {
                    findViewById<EditText>(R.id.edt_combintion_key1).requestFocus()
                } else {
                    // Each "@"-separated part goes through setKey in order. For example, "A@B"
                    // with focusedIndex 1 puts A in field 1 and B in field 2, and leaves focus on
                    // field 3. Any parts after the third overwrite field 3, so the last one stays.
                    val keys = combinationKeysText!!.split("@".toRegex()).toTypedArray()
                    if (!keys.isEmpty()) {
                        for (i in keys) {
                            setKey(i)
                        }
                    }
                }
            }

            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })

        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.dl_anim_slide_out_bottom)
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The view is set to GONE only after the slide-out ends, so the animation stays
                // visible while it runs.
                visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Inflates the layout into this FrameLayout, so every findViewById below searches the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.dl_combination_handle_view, this)

        val handleKeyAddView: HandleKeyAddView = findViewById(R.id.rlt_handle_key)
        handleKeyAddView.setSplitCross(true)

        findViewById<View>(R.id.tv_combination_hide).setOnClickListener(this)
        findViewById<View>(R.id.tv_one_click_clear).setOnClickListener(this)
        findViewById<View>(R.id.tv_save_create).setOnClickListener(this)
        findViewById<View>(R.id.tv_save_combination).setOnClickListener(this)

        // TYPE_NULL gives the fields no IME input type. The code here fills them through setKey
        // and empties them through clearText.
        findViewById<EditText>(R.id.edt_combintion_key1).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.edt_combintion_key2).inputType = InputType.TYPE_NULL
        findViewById<EditText>(R.id.edt_combintion_key3).inputType = InputType.TYPE_NULL
        // Tapping a field updates focusedIndex through onFocusChange, so the next setKey writes
        // into the tapped field.
        findViewById<EditText>(R.id.edt_combintion_key1).onFocusChangeListener = this
        findViewById<EditText>(R.id.edt_combintion_key2).onFocusChangeListener = this
        findViewById<EditText>(R.id.edt_combintion_key3).onFocusChangeListener = this
        // 消费触摸事件
        setOnTouchListener { _, _ -> true }
    }

    /**
     * 清除组合键
     */
    private fun clearKeys() {
        clearText(findViewById(R.id.edt_combintion_key1))
        clearText(findViewById(R.id.edt_combintion_key2))
        clearText(findViewById(R.id.edt_combintion_key3))
        // Refocusing field 1 and setting the index to 1 means the next key starts a new
        // combination from the first field.
        findViewById<EditText>(R.id.edt_combintion_key1).requestFocus()
        focusedIndex = 1
    }

    /**
     * 返回使用@拼接好的key字符串
     *
     * @return
     */
    private fun getCombinationKeys(): String {
        // Empty fields are skipped. Fields 2 and 3 add an "@" before their text only when earlier
        // text exists, so filled fields 1 and 3 give "A@C".
        var hanlerCombination = ""
        val edt1 = findViewById<EditText>(R.id.edt_combintion_key1)
        if (!TextUtils.isEmpty(edt1.text)) {
            hanlerCombination += edt1.text.toString().trim { it <= ' ' }
        }
        val edt2 = findViewById<EditText>(R.id.edt_combintion_key2)
        if (!TextUtils.isEmpty(edt2.text)) {
            hanlerCombination += (if (hanlerCombination.isEmpty()) "" else "@") + edt2.text.toString().trim { it <= ' ' }
        }
        val edt3 = findViewById<EditText>(R.id.edt_combintion_key3)
        if (!TextUtils.isEmpty(edt3.text)) {
            hanlerCombination += (if (hanlerCombination.isEmpty()) "" else "@") + edt3.text.toString().trim { it <= ' ' }
        }
        return hanlerCombination
    }

    /**
     * 当前输入的组合按键个数
     *
     * @return
     */
    private fun getCombinationKeysSize(): Int {
        // Counts non-empty fields. validateKeyCount uses this number to decide how many parts of
        // the joined string to compare.
        var keys = 0
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edt_combintion_key1).text.toString())) {
            keys++
        }
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edt_combintion_key2).text.toString())) {
            keys++
        }
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edt_combintion_key3).text.toString())) {
            keys++
        }
        return keys
    }

    /**
     * 隐藏界面并执行退出动画
     */
    fun hideWithAnimation() {
        // Any running animation, such as an unfinished slide-in, is cancelled so the slide-out
        // starts cleanly.
        if (null != animation) {
            animation.cancel()
        }
        startAnimation(hideAnimation)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the child found by id. The tracking codes
        // sent are 3 for hide, 4 for clear, 2 for save-and-create and 1 for save.
        when (v) {
            findViewById<View>(R.id.tv_combination_hide) -> {
                clearKeys()
                if (null != callback) {
                    callback!!.onExit()
                    callback!!.onTrack(3, pageEntryName)
                }
            }
            findViewById<View>(R.id.tv_one_click_clear) -> {
                clearKeys()
                if (null != callback) {
                    callback!!.onTrack(4, pageEntryName)
                }
            }
            findViewById<View>(R.id.tv_save_create) -> {
                // With no callback set, the click does nothing and no validation toast appears.
                // When validation passes, the panel stays open and is cleared for the next
                // combination.
                if (null != callback && validateKeyCount(getCombinationKeysSize())) {
                    callback!!.onResult(
                        getCombinationKeys(),
                        getCombinationKeysSize(),
                        5,
                        editPosition
                    )
                    editPosition = -1
                    callback!!.onTrack(2, pageEntryName)
                    clearKeys()
                }
            }
            findViewById<View>(R.id.tv_save_combination) -> {
                // Unlike tv_save_create, this branch leaves editPosition as it is. It clears the
                // fields and then asks the callback to exit.
                if (null != callback && validateKeyCount(getCombinationKeysSize())) {
                    callback!!.onResult(
                        getCombinationKeys(),
                        getCombinationKeysSize(),
                        5,
                        editPosition
                    )
                    clearKeys()
                    callback!!.onExit()
                    callback!!.onTrack(1, pageEntryName)
                }
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Losing focus changes nothing, so focusedIndex keeps the last field that gained focus.
        if (hasFocus) {
            if (v == findViewById<EditText>(R.id.edt_combintion_key1)) {
                focusedIndex = 1
            } else if (v == findViewById<EditText>(R.id.edt_combintion_key2)) {
                focusedIndex = 2
            } else if (v == findViewById<EditText>(R.id.edt_combintion_key3)) {
                focusedIndex = 3
            }
        }
    }

    fun setCombinatinCallback(callback: CombinationCreateView.CombinationCallback) {
        this.callback = callback
    }

    /**
     * 根据当前选中的edit将按键设置到对应的edit中, 并将焦点移到下一个edit
     *
     * @param keyName 按键名
     */
    fun setKey(keyName: String) {
        // Field 3 does not move focus onward, so each further key replaces the text in field 3.
        when (focusedIndex) {
            1 -> {
                findViewById<EditText>(R.id.edt_combintion_key1).setText(keyName)
                findViewById<EditText>(R.id.edt_combintion_key2).requestFocus()
                focusedIndex = 2
            }
            2 -> {
                findViewById<EditText>(R.id.edt_combintion_key2).setText(keyName)
                findViewById<EditText>(R.id.edt_combintion_key3).requestFocus()
                focusedIndex = 3
            }
            3 -> findViewById<EditText>(R.id.edt_combintion_key3).setText(keyName)
        }

    }

    fun setOnHandleAddListener(listener: HandleKeyAddView.OnHandleAddListener) {
        val handleKeyAddView: HandleKeyAddView = findViewById(R.id.rlt_handle_key)
        handleKeyAddView.setOnHandleAddListener(listener)
    }

    fun showWithKeys(initCombinationKeys: String, position: Int, pageEntryType: Int) {
        this.combinationKeysText = initCombinationKeys
        editPosition = position

        // Any other pageEntryType leaves pageEntryName as it was, and that value is then sent in
        // onTrack calls.
        if (pageEntryType == 1) {
            pageEntryName = resources?.getString(R.string.dl_keyboard_edit_page_entry)
        } else if (pageEntryType == 2) {
            pageEntryName =
                resources?.getString(R.string.dl_keyboard_handle_combination_edit_page_entry)
        }
        visibility = VISIBLE
        startAnimation(showAnimation)
    }

    private fun validateKeyCount(count: Int): Boolean {
        // Rejects fewer than two filled fields with a toast. The count can be at most 3 because
        // only three fields are counted.
        if (count < 2) {
            ToastHelper.getInstance().show(
                AppInfo.getContext(),
                resources?.getString(R.string.dl_keyboard_combination_least)
            )
            return false
        } else {
            val combinationKeys = getCombinationKeys()
            // Empty fields are left out of the joined string, so the number of parts matches
            // count. For example, fields 1 and 3 filled gives two parts.
            val keyCodes: Array<String> = combinationKeys.split("@".toRegex()).toTypedArray()
            if (count == 2) {
                // Compares ignoring case, so "a" and "A" count as the same key and are rejected.
                if (keyCodes[0].equals(keyCodes[1], ignoreCase = true)) {
                    ToastHelper.getInstance().show(
                        AppInfo.getContext(),
                        resources?.getString(R.string.dl_keyboard_combination_not_repeat)
                    )
                    return false
                }
            } else if (count == 3) {
                // With three keys, all three pairs are compared, and any equal pair rejects the
                // combination.
                if (keyCodes[0].equals(keyCodes[1], ignoreCase = true) || keyCodes[0].equals(
                        keyCodes[2],
                        ignoreCase = true
                    ) || keyCodes[1].equals(keyCodes[2], ignoreCase = true)
                ) {
                    ToastHelper.getInstance().show(
                        AppInfo.getContext(),
                        resources?.getString(R.string.dl_keyboard_combination_not_repeat)
                    )
                    return false
                }
            }
        }
        return true
    }

    private fun clearText(editText: EditText?) {
        editText?.setText("")
    }
}
