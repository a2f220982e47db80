package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.lornelia.base.components.AppInfo
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.toast.ToastHelper

/**
 * Editor for a keyboard key combination of two or three keys. The keys come from the editor's
 * text keyboard through [setKey]; the result is one string joined with "@", e.g. "CTRL@C".
 * [HandlerCombinationCreateView] is the gamepad counterpart and shares [CombinationCallback].
 */
class CombinationCreateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /** What the combination editors report to the keyboard editor. */
    interface CombinationCallback {
        /** The editor was closed. */
        fun onExit()

        /**
         * A combination was saved: [keys] joined with "@", their [count], the key mode to give a
         * new key ([keySource]) and the index of the edited combo key (-1 for a new one).
         */
        fun onResult(keys: String, count: Int, keySource: Int, comboIndex: Int)

        /** Tracking of a button: 1 save and close, 2 save and continue, 3 hide, 4 clear. */
        fun onTrack(action: Int, value: String?)
    }

    private var callback: CombinationCallback? = null
    private var keyboardType = 0
    private var editPosition = -1
    private var pageEntryName: String? = null
    private val fields: List<EditText>
    private var focusedIndex = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.dl_combination_create_view, this)
        fields = listOf(
            findViewById(R.id.edt_combintion_key1),
            findViewById(R.id.edt_combintion_key2),
            findViewById(R.id.edt_combintion_key3)
        )
        fields.forEachIndexed { index, field ->
            // Keys arrive only through setKey, never from the system soft keyboard.
            field.showSoftInputOnFocus = false
            field.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) focusedIndex = index }
        }
        findViewById<View>(R.id.tv_combination_hide).setOnClickListener(this)
        findViewById<View>(R.id.tv_one_click_clear).setOnClickListener(this)
        findViewById<View>(R.id.tv_save_create).setOnClickListener(this)
        findViewById<View>(R.id.tv_save_combination).setOnClickListener(this)
        visibility = GONE
    }

    fun setCombinatinCallback(callback: CombinationCallback) {
        this.callback = callback
    }

    /** The type of the keyboard being edited. */
    fun setKeyboardType(keyboardType: Int) {
        this.keyboardType = keyboardType
    }

    /**
     * Opens the editor with [keys] ("@"-joined, may be empty) of the combo key at [position]
     * (-1 for a new one); [pageEntryType] 1 is the edit page, 2 the combination page.
     */
    fun showWithKeys(keys: String?, position: Int, pageEntryType: Int) {
        clearKeys()
        editPosition = position
        if (pageEntryType == 1) {
            pageEntryName = resources.getString(R.string.dl_keyboard_edit_page_entry)
        } else if (pageEntryType == 2) {
            pageEntryName = resources.getString(R.string.dl_keyboard_handle_combination_edit_page_entry)
        }
        if (!TextUtils.isEmpty(keys)) {
            keys!!.split("@").forEach { setKey(it) }
        }
        visibility = VISIBLE
    }

    /** Puts [keyName] into the selected field and selects the next one. */
    fun setKey(keyName: String) {
        fields[focusedIndex].setText(keyName)
        if (focusedIndex < fields.size - 1) {
            focusedIndex++
            fields[focusedIndex].requestFocus()
        }
    }

    /** Closes the editor and forgets its keys. */
    fun dismiss() {
        clearKeys()
        editPosition = -1
        visibility = GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_combination_hide -> {
                clearKeys()
                callback?.onExit()
                callback?.onTrack(3, pageEntryName)
            }
            R.id.tv_one_click_clear -> {
                clearKeys()
                callback?.onTrack(4, pageEntryName)
            }
            R.id.tv_save_create, R.id.tv_save_combination -> {
                val keys = fields.map { it.text.toString().trim() }.filter { it.isNotEmpty() }
                if (!isValid(keys)) {
                    return
                }
                callback?.onResult(keys.joinToString("@"), keys.size, KEY_SOURCE_KEYBOARD, editPosition)
                editPosition = -1
                clearKeys()
                if (v.id == R.id.tv_save_combination) {
                    callback?.onExit()
                    callback?.onTrack(1, pageEntryName)
                } else {
                    callback?.onTrack(2, pageEntryName)
                }
            }
        }
    }

    private fun isValid(keys: List<String>): Boolean {
        val tip = when {
            keys.size < 2 -> R.string.dl_keyboard_combination_least
            keys.map { it.uppercase() }.toSet().size != keys.size -> R.string.dl_keyboard_combination_not_repeat
            else -> return true
        }
        ToastHelper.getInstance().show(AppInfo.getContext(), resources.getString(tip))
        return false
    }

    private fun clearKeys() {
        fields.forEach { it.setText("") }
        focusedIndex = 0
        fields[0].requestFocus()
    }

    companion object {
        /** The key mode of a keyboard (not gamepad) combination key. */
        const val KEY_SOURCE_KEYBOARD = 1
    }
}
