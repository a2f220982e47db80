/*
 * Holds the list adapters for the key-setting screens. A pager adapter serves a fixed list of
 * fragments. Two list adapters keep a single checked row in each item's isChecked flag and call
 * notifyDataSetChanged so that convert copies the flag onto the view's selected state.
 * AliasAdapter shows alias names as text or icons, chosen by a view type fixed at construction. It
 * tracks its highlighted row in an adapter-level selectedPosition and refreshes only the rows that
 * change. The switch-list adapter also shortens keyboard names for display.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.dlbaselib.adapter.BaseViewHolder2
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.loader.DLImageLoader
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.KeyAliasIconMap
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SwitchKeyboard

/**
 * 按键设置 分页适配器等
 */
object KeySettingAdapters {
    /**
     * Pages map one-to-one onto the given list, so page order is list order and the page count is
     * the list size.
     */
    class KeySettingPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            return  fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * 按键列表
     * */
    class KeyboardListAdapter : BaseQuickAdapter2<KeyboardInfo, BaseViewHolder2>(R.layout.dl_item_vk_setting_keyboards) {
        /**
         * Appends to the current data and rebinds; a null or empty list leaves the adapter
         * untouched.
         */
        fun addKeyboards(list: List<KeyboardInfo>?) {
            list?.let {
                if (it.size>0){
                    data.addAll(it)
                    setNewData(data)
                }
            }
        }

        /**
         * Exactly one row ends up checked. For example, position 2 in a list of four checks only
         * index 2, while an out-of-range position unchecks every row.
         */
        fun checkKeyboard(position: Int) {
            data.forEachIndexed { index, keyboardInfo ->
                keyboardInfo.isChecked = (index == position)
            }
            notifyDataSetChanged()
        }

        /**
         * Unlike checkKeyboard, tapping the row that is already checked unchecks it, leaving no
         * row checked; any other row is always cleared.
         */
        fun toggleKeyboard(position: Int) {
            data.forEachIndexed { index, keyboardInfo ->
                if (index == position){
                    keyboardInfo.isChecked = (!keyboardInfo.isChecked)
                }else{
                    keyboardInfo.isChecked = false
                }
            }
            notifyDataSetChanged()
        }

        /**
         * The selected state drives the row's selector background, so the checked flag must be set
         * before a rebind.
         */
        override fun convert(helper: BaseViewHolder2?, keyboardInfo: KeyboardInfo?) {
            if (keyboardInfo != null && helper != null) {
                helper.setText(R.id.tv_keyboard_name,keyboardInfo.key_name)
                helper.itemView.isSelected = keyboardInfo.isChecked
            }
        }

    }

    /**
     * 按键设置的 别名 适配器
     *
     */
    class AliasAdapter(private val viewType: Int) : BaseQuickAdapter2<String,BaseViewHolder2>(if (viewType==AliasAdapter.TYPE_PICTURE) R.layout.dl_item_vk_setting_pic else R.layout.dl_item_vk_setting_text){
        /**
         * TYPE_PICTURE selects the picture layout in the constructor and any other value selects
         * the text layout, but convert fills content only for these two values.
         */
        companion object{
            const val TYPE_TEXT = 0//文字名称
            const val TYPE_PICTURE= 1//按键图片
        }
        /**
         * Sentinel meaning no row is highlighted; it is used for both selectedPosition and
         * lastSelectedPosition.
         */
        private val NO_SELECTION = -1
        private var selectedPosition = NO_SELECTION
        /**
         * This value is written only in convert, when the selected row is bound, and
         * clearSelection does not reset it.
         */
        private var lastSelectedPosition = NO_SELECTION//上一次选中的位置

        /**
         * Does nothing when nothing is selected; otherwise it rebinds every row so the old
         * highlight disappears.
         */
        fun clearSelection() {
            if (selectedPosition == NO_SELECTION) {
                return
            }
            selectedPosition = NO_SELECTION
            notifyDataSetChanged()
        }

        /**
         * The result is true only when the row last bound as selected is still the current
         * selection. After clearSelection, selectedPosition is -1, so the result is false.
         */
        fun isItemSelected(position: Int): Boolean {//保持上次选择的状态
            return lastSelectedPosition == selectedPosition  && lastSelectedPosition != NO_SELECTION
        }

        /**
         * Only the old and new rows are rebound. For example, moving from 2 to 5 notifies rows 2
         * and 5; choosing the current row again just rebinds it.
         */
        fun setSelectedPosition(position: Int) {
            if (position == selectedPosition) {
                if (position != NO_SELECTION) notifyItemChanged(position)
                return
            }

            if (selectedPosition != NO_SELECTION) notifyItemChanged(selectedPosition)
            selectedPosition = position
            if (selectedPosition != NO_SELECTION) notifyItemChanged(selectedPosition)
        }

        /**
         * The highlight is decided by comparing the holder's layoutPosition with selectedPosition
         * at bind time.
         */
        override fun convert(helper: BaseViewHolder2?, item: String) {
            helper?.let{
                val position = it.layoutPosition
                if (viewType== TYPE_TEXT){
                    it.setText(R.id.tv_alias,item)
                }else if (viewType== TYPE_PICTURE){
                    // An icon is loaded only when the alias has a mipmap resource id greater than
                    // 0.
                    if (KeyAliasIconMap.instance.getAltMipmapResId(item)>0){
                        DLImageLoader.getInstance().displayImage(it.getView<ImageView>(R.id.img_alias),KeyAliasIconMap.instance.getAltMipmapResId(item))
                        it.getView<ImageView>(R.id.img_alias).isSelected = true
                    }
                }
                // Recording the bound position here is what lets isItemSelected confirm that the
                // selection has actually been drawn.
                if (position == selectedPosition) {
                    helper.itemView.isSelected = true
                    lastSelectedPosition = selectedPosition
                } else {
                    helper.itemView.isSelected = false
                }
            }

        }


    }

    /**
     * 键盘切换列表适配器
     *
     */
    class SwitchKeyboardAdapter(data: List<SwitchKeyboard> = ArrayList()) : BaseQuickAdapter2<SwitchKeyboard,BaseViewHolder2>(R.layout.dl_item_keyboard_switch,data){


        /**
         * Single-check rule, as in checkKeyboard: only the row at position is checked, and a
         * position outside the list clears all rows.
         */
        fun checkSwitch(position: Int) {
            data.forEachIndexed { index, switchKeyboard ->
                switchKeyboard.isChecked = (index == position)
            }
            notifyDataSetChanged()
        }

        /**
         * A null key_name is shown as an empty string, and the selected state is set on the name
         * TextView rather than on the whole row.
         */
        override fun convert(helper: BaseViewHolder2?, item: SwitchKeyboard?) {
            item?.let {keyboard->
                helper?.let {
                    helper.setText(R.id.tv_keyboard_name,truncateName(keyboard.key_name?:""))
                    helper.getView<TextView>(R.id.tv_keyboard_name).isSelected =keyboard.isChecked
                }
            }

        }

        /**
         * Keeps the first 6 characters and adds "..." to longer names, so "Keyboard01" (10
         * characters) becomes "Keyboa...". Names of 6 or fewer characters are returned unchanged.
         */
        fun truncateName(name: String): String {
            return when{
                name.isEmpty() ->{
                    name
                }
                name.length > 6 ->{
                    val s = name.substring(0, 6)
                    "$s..."
                }
                else ->{
                    name
                }
            }

        }


    }

}
