/*
 * Shows a dialog for editing one banner key's settings: its text, its text colour from a fixed
 * palette, a text size level and an opacity level. The caller must call applyHfBean (and
 * applyContext before any save) before the view is created. This is because onViewCreated wires
 * the listeners, fills the colour adapter and then calls refreshViews, which reads mHFBean. Colour
 * and opacity are written into mHFBean as soon as they change. Text and size are copied into it
 * only when save is pressed, and then the bean is handed to listener.save. Close and remove only
 * forward to the listener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.HFColorBean
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.ColorAdapter

/**
 * @description 恒辐键布设置
 */
class HfSettingFragment : DialogFragment(), View.OnClickListener {

    /**
     * Holds the palette from getColorList and tracks which entry is checked.
     */
    var mAdapter = ColorAdapter()
    /**
     * Working size level, kept within 1..10 by the reduce and increase buttons and written to
     * mHFBean only on save.
     */
    var textSize = 1
    /**
     * Set in onCreateView; it is also the view that receives the touch-consuming listener.
     */
    lateinit var contentView: View
    lateinit var mContext: Context
    /**
     * The bean being edited, shared by reference with the caller; reading it before applyHfBean
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mHFBean: HFBean
    var listener: HfSettingListener? = null

    /**
     * Builds a fresh list of 17 colour entries on each call. Only the first entry is created with
     * the checked flag set; refreshViews later moves the check to the bean's colour.
     */
    fun getColorList(): ArrayList<HFColorBean> {
        //白色,黑色,红色, 橙色, 黄色, 米黄色, 草绿色, 豆绿色, 天蓝色, 深蓝色, 紫色, 唇红色, 抹茶色, 森绿色, 灾蓝色, 深灰色, 纯黑色
        val list = ArrayList<HFColorBean>()
        var bean = HFColorBean(true, "#FFFFFF")
        list.add(bean)

        bean = HFColorBean(colorStr = "#000000")
        list.add(bean)

        bean = HFColorBean(colorStr = "#EA4040")
        list.add(bean)

        bean = HFColorBean(colorStr = "#FE9439")
        list.add(bean)

        bean = HFColorBean(colorStr = "#F2CE46")
        list.add(bean)

        bean = HFColorBean(colorStr = "#FFFBE0")
        list.add(bean)

        bean = HFColorBean(colorStr = "#77C25D")
        list.add(bean)

        bean = HFColorBean(colorStr = "#78C8A5")
        list.add(bean)

        bean = HFColorBean(colorStr = "#3496EF")
        list.add(bean)

        bean = HFColorBean(colorStr = "#2444B3")
        list.add(bean)

        bean = HFColorBean(colorStr = "#5756D5")
        list.add(bean)

        bean = HFColorBean(colorStr = "#F8D7E8")
        list.add(bean)

        bean = HFColorBean(colorStr = "#A18B5A")
        list.add(bean)

        bean = HFColorBean(colorStr = "#34513C")
        list.add(bean)

        bean = HFColorBean(colorStr = "#2F698E")
        list.add(bean)

        bean = HFColorBean(colorStr = "#92979D")
        list.add(bean)

        bean = HFColorBean(colorStr = "#333333")
        list.add(bean)

        return list
    }

    /**
     * Syncs the widgets with mHFBean. It must run after the view exists, since every lookup goes
     * through requireView.
     */
    fun refreshViews() {
        val colorArr = mAdapter.data
        var checkedIndex = -1
        // λ表达式 可以跳出循环
        run lit@ {
            colorArr.forEachIndexed { index, bean ->
                if (bean.colorStr == mHFBean.textColor) {
                    checkedIndex = index
                    return@lit
                }
            }
        }
        // If the bean's colour string matches no palette entry exactly (compared as plain strings,
        // so case matters), the first entry is checked instead.
        mAdapter.setCheckedIndex(if (checkedIndex == -1) 0 else checkedIndex)
        requireView().findViewById<EditText>(R.id.hf_ed_text).setText(mHFBean.text)
        requireView().findViewById<TextView>(R.id.tv_level_num).text = mHFBean.textSize.toString()
        textSize = mHFBean.textSize
        // Preview sizes are the level plus 10, so levels 1..10 display as 11..20 sp.
        requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu).textSize = (mHFBean.textSize + 10).toFloat()
        requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu).setTextColor(Color.parseColor(mHFBean.textColor))
        requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu1).textSize = (mHFBean.textSize + 10).toFloat()
        // Alpha is stored on a 0..128 scale; dividing by 128 gives view opacity, floored at 0.5.
        // For example, alpha 32 gives 0.25, which is raised to 0.5, while 128 gives 1.0.
        requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu1).alpha = (mHFBean.alpha / 128f).coerceAtLeast(0.5f)
        // Converts the 0..128 alpha back to the seek bar's scale; for example, alpha 64 gives a
        // progress of about 50.
        requireView().findViewById<SeekBar>(R.id.dl_seekbar_trans).progress = (mHFBean.alpha / 1.28).toInt()
    }

    fun applyContext(context: Context) {
        this.mContext = context
    }

    fun applyHfBean(bean: HFBean) {
        this.mHFBean = bean
    }

    fun assignListener(clickListener: HfSettingListener) {
        this.listener = clickListener
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.img_close -> {
                listener?.close()
            }
            R.id.llt_remove -> {
                listener?.remove()
            }
            R.id.llt_save -> {
                // An empty text field is replaced by the default string resource, which needs
                // mContext from applyContext.
                mHFBean.text = if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.hf_ed_text).text.toString())) mContext.resources.getString(R.string.hf_default_str) else requireView().findViewById<EditText>(R.id.hf_ed_text).text.toString()
                // Colour and alpha need no copying here because the colour click and seek bar
                // handlers already wrote them into mHFBean.
                mHFBean.textSize = textSize
                listener?.save(mHFBean)
            }
            R.id.tv_reduce -> {
                // Lowers the level by one but never below 1, then updates the label and both
                // previews with the level plus 10.
                textSize--
                if (textSize < 1) {
                    textSize = 1
                }
                requireView().findViewById<TextView>(R.id.tv_level_num).text = textSize.toString()
                requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu).textSize = (textSize + 10).toFloat()
                requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu1).textSize = (textSize + 10).toFloat()
            }
            R.id.tv_increase -> {
                // Raises the level by one but never above 10, so the preview maxes out at 20 sp.
                textSize++
                if (textSize > 10) {
                    textSize = 10
                }
                requireView().findViewById<TextView>(R.id.tv_level_num).text = textSize.toString()
                requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu).textSize = (textSize + 10).toFloat()
                requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu1).textSize = (textSize + 10).toFloat()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.dl_fragment_hf_setting, container, false)
        return contentView
    }

    /**
     * Wires the buttons, tab switching, live text preview, colour list and opacity bar.
     * refreshViews runs last, after the adapter has its data, so the checked index can be found.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reduce).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_increase).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llt_remove).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llt_save).setOnClickListener(this)
        // Returning true here consumes touches on the dialog body, so they are not handled by
        // views behind it.
        contentView.setOnTouchListener(TouchConsumeListener())
        // The two radio buttons switch between the text editor and the colour list; only one of
        // them is visible at a time.
        requireView().findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_text) {
                requireView().findViewById<EditText>(R.id.hf_ed_text).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.hf_listview_color).visibility = View.GONE
            } else if (checkedId == R.id.rb_color) {
                requireView().findViewById<EditText>(R.id.hf_ed_text).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.hf_listview_color).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<EditText>(R.id.hf_ed_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Both preview views mirror the typed text; when the field is cleared, both
                // previews are cleared too.
                if (s != null && s.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu).text = s.toString()
                    requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu1).text = s.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu).text = null
                    requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu1).text = null
                }
            }
        })
        val recycleview = requireView().findViewById<RecyclerView>(R.id.hf_listview_color)
        // The palette must be loaded before refreshViews runs, otherwise the search for the
        // checked colour would find nothing.
        mAdapter.setNewData(getColorList())
        mAdapter.setOnItemClickListener(ColorItemClickListener(mAdapter, this))
        recycleview.adapter = mAdapter
        requireView().findViewById<SeekBar>(R.id.dl_seekbar_trans).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Ignores progress set from code, such as the value written by refreshViews, so
                // only user drags change mHFBean.alpha.
                if (!fromUser) {
                    return
                }
                // Progress 0..100 maps to alpha by multiplying by 1.28, for example 50 gives 64,
                // and the top value is pinned to exactly 128.
                if (progress == 100) {
                    mHFBean.alpha = 128
                } else {
                    mHFBean.alpha = (progress * 1.28).toInt()
                }
                // Only the second preview reflects opacity, using the same divide-by-128,
                // floor-0.5 rule as refreshViews.
                requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu1).apply {
                    alpha = (mHFBean.alpha / 128f).coerceAtLeast(0.5f)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        refreshViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 监听一切可以点击的按钮事件 **/
    interface HfSettingListener {

        /** 关闭 **/
        fun close()

        /** 保存 **/
        fun save(hfBean: HFBean)

        /** 移除 **/
        fun remove()
    }

    /**
     * 自定义触摸事件，拦截触摸事件。
     */
    private class TouchConsumeListener : View.OnTouchListener {
        /**
         * Always reports the event as handled, whatever the event is.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * Handles a palette tap: it moves the check mark, stores the chosen colour in the fragment's
     * bean at once, and recolours the first preview.
     */
    private class ColorItemClickListener(private val colorAdapter: ColorAdapter, private val fragment: HfSettingFragment) : BaseQuickAdapter2.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter2<*, *>?, view: View?, position: Int) {
            val colorBean = fragment.mAdapter.getItem(position)
            val colorStr = colorBean?.colorStr
            colorAdapter.setCheckedIndex(position)
            // Falls back to the first palette value if the tapped item has no colour string.
            fragment.mHFBean.textColor = colorStr ?: "#FFFFFF"
            fragment.requireView().findViewById<TextView>(R.id.dl_view_key_tv_hengfu).setTextColor(Color.parseColor(colorStr))
        }
    }
}
