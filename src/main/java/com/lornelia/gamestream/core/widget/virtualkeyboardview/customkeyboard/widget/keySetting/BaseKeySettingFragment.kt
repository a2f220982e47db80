/*
 * Provides a dialog for editing one virtual keyboard key: the user scales the key through a level
 * counter and picks a text or picture alias from KeyAliasFragment pages shown in a ViewPager.
 * onViewCreated runs the subclass's initContent before setupPager, so pageMode, accountInfo and
 * the resize fields must be set before that point or inside initContent. Alias picks travel from
 * KeyAliasFragment through onItemSelected to resultListener, and the other page's selection is
 * then cleared. dismiss reads resultType to decide whether to push skill sub-key configs to
 * moveLayout, send a tracking event and post a KeySelectBean(false) on EventBus.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import org.greenrobot.eventbus.EventBus
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.GameAccountInfo
import com.lornelia.gamestream.core.bean.KeySelectBean
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView

/**
 * Subclasses supply the dialog body through initContent and set the protected fields; this class
 * owns resizing, alias paging and the dismissal side effects.
 */
abstract class BaseKeySettingFragment : DialogFragment(), View.OnClickListener, KeyAliasFragment.OnItemSelectedListener {

    /**
     * Current size level, kept within 1..10 and mirrored into tv_level_num after each change.
     */
    protected var level = 5

    /**
     * -1 means no floor has been found; once shrinkCenter reports 3, this holds the level at which
     * further shrinking is refused.
     */
    private var minLevel = -1

    protected var scaleFactor = 1

    protected lateinit var mContext: Context

    protected var resultListener: SettingResultListener? = null

    /**
     * 1 builds only the text page and clears the radio group; any other value builds text and
     * picture pages with radio/pager syncing.
     */
    protected var pageMode: Int = 0

    protected var selectedIndex = -1

    /**
     * Pager pages: index 0 is the text page and index 1, only when present, is the picture page;
     * refreshPage indexes into this list.
     */
    private val fragments = arrayListOf<KeyAliasFragment>()

    // 这个只是原始尺寸，首次
    protected var firstSize = true

    /**
     * Handed once to moveLayout.setOriginalSize, on the first resize in either direction.
     */
    protected var originalSize = 5

    /**
     * Anchor passed to every enlarge and shrink call.
     */
    protected var posX = 0
    protected var posY = 0

    protected var sourceId = 0

    protected var normalMode: Boolean = true

    protected var skillMode: Boolean = false

    /**
     * Selects what dismiss does: 3 handles skill sub-keys and tracking, then refreshes; 0, 2, 4
     * and 5 only post the refresh event; other values do nothing extra.
     */
    protected var resultType: Int = 0

    protected var moveLayout: CustomMoveLayout? = null

    protected var editCallback: KeySettingCallback? = null

    protected var skillCircleView: SkillCircleView? = null

    protected var keyboardInfo: KeyboardInfo? = null

    protected var accountInfo: GameAccountInfo? = null

    protected lateinit var contentView: View

    protected var keyName: String? = ""

    /**
     * dismiss sends code 7 for the normal edit page and code 8 for skill mode.
     */
    protected val trackCode7 = "7"

    protected val trackCode8 = "8"

    protected val trackCode9 = "9"

    protected val trackCode10 = "10"

    /**
     * At level 10 the increment gives 11, which is clamped back to 10 and returns early, so
     * nothing is resized and the label is left alone.
     */
    private fun increaseLevel() {
        level++
        if (level > 10) {
            level = 10
            return
        }
        // The first resize in this view's life records the starting size before any scaling;
        // onViewCreated sets the flag back to true.
        if (firstSize) {
            firstSize = false
            moveLayout?.setOriginalSize(originalSize)
        }
        moveLayout?.enlargeFrame(posX, posY, level)
        // Both the key's layout and the preview in this dialog are scaled to the same level so
        // they stay in step.
        requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).enlargeCenter(posX, posY, level)
        requireView().findViewById<TextView>(R.id.tv_level_num).apply {
            text = "$level"
        }
    }

    /**
     * Example: if shrinkCenter returns 3 once level has dropped to 3, minLevel becomes 3, and the
     * next press shows the toast without decrementing. At level 1 with no floor, level drops to 0,
     * is clamped to 1 and returns before resizing.
     */
    private fun decreaseLevel() {
        // The level > 1 check lets the clamp below deal with level 1 instead of showing this
        // toast.
        if (minLevel == level && level > 1) {
            ToastHelper.getInstance().show(mContext, getString(R.string.dl_already_mininum))
            return
        }
        level--
        if (level < 1) {
            level = 1
            return
        }
        if (firstSize) {
            firstSize = false
            moveLayout?.setOriginalSize(originalSize)
        }
        moveLayout?.shrinkFrame(posX, posY, level)
        val ret = requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).shrinkCenter(posX, posY, level)
        // The frame has already shrunk to this level, so the floor is recorded at the current
        // value rather than the previous one.
        if (ret == 3) {
            ToastHelper.getInstance().show(mContext, getString(R.string.dl_already_mininum))
            minLevel = (level)
        }
        requireView().findViewById<TextView>(R.id.tv_level_num).apply {
            text = "$level"
        }
    }

    abstract fun initContent()


    //设置item
    private fun setupPager() {
        // Clearing stops a re-created view from adding duplicate pages to the list.
        if (fragments.size != 0) fragments.clear()
        val firstType = 0
        val textFragment = KeyAliasFragment.newInstance(firstType, accountInfo)
        // changed is true only when pageMode is 0.
        textFragment.changed = (pageMode == 0)
        textFragment.setOnItemSelectedListener(this)
        if (pageMode == 1) {
            fragments.add(textFragment)
        } else {
            val secondType = 1
            val picFragment = KeyAliasFragment.newInstance(secondType, accountInfo)
            picFragment.setOnItemSelectedListener(this)
            fragments.add(textFragment)
            fragments.add(picFragment)
            requireView().findViewById<ViewPager>(R.id.vp_alias).run {
                // Keeps the neighbouring page alive, so its adapter is still there when
                // refreshPage clears its selection.
                offscreenPageLimit = 1
                //页面滑动监听
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        // getChildAt past the last radio button would return null and the cast
                        // would throw, so such pages are ignored.
                        if (position >= requireView().findViewById<RadioGroup>(R.id.radio_group).childCount) return
                        val rb = requireView().findViewById<RadioGroup>(R.id.radio_group).getChildAt(position) as RadioButton
                        rb.isChecked = true
                    }
                })
            }
        }
        // The adapter is set in both modes; in single-page mode it holds only the text page.
        requireView().findViewById<ViewPager>(R.id.vp_alias).adapter = KeySettingAdapters.KeySettingPagerAdapter(childFragmentManager, fragments)
    }

    /**
     * Posted on every handled dismissal so other listeners refresh their key selection state.
     */
    private fun postRefreshEvent() {
        EventBus.getDefault().post(KeySelectBean(false))
    }

    interface KeySettingCallback {
        fun onKeyEdited(keyName: String?, index: Int, mustEdit: Int)

        fun onSubKeysChanged(configs: List<SubKeyConfig>?, mode: Int, normalMode: Boolean, moveLayout: CustomMoveLayout?)
    }

    interface SettingResultListener {
        fun onResult(type: Int, content: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.dl_fragment_noraml_setting, container, false)
        return contentView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 这个只是原始尺寸，首次
        firstSize = (true)
        minLevel = (-1)
        // initContent must come first, because setupPager reads pageMode and accountInfo.
        initContent()
        setupPager()
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reduce).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_increase).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llt_remove).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llt_save).setOnClickListener(this)
        // Only tv_reduce and tv_increase are handled here; subclasses may override onClick to
        // handle the other ids.
        requireView().findViewById<TextView>(R.id.tv_nedit_key).setOnClickListener(this)
        // Consuming every touch stops events reaching views behind the dialog.
        contentView.setOnTouchListener(ConsumeTouchListener)
        // Together with the pager's page listener, this keeps radio button and visible page in
        // step in both directions.
        if (pageMode != 1) {
            requireView().findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.rb_text) {
                    setCurrentPage(0)
                } else if (checkedId == R.id.rb_pic) {
                    setCurrentPage(1)
                }
            }
        } else {
            contentView.findViewById<RadioGroup>(R.id.radio_group).clearCheck()
        }
    }

    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // 消耗掉所有触摸事件，不再向下传递
            return true
        }
    }

    /**
     * Must be called before a toast in decreaseLevel or before dismiss, because reading the
     * lateinit mContext earlier throws.
     */
    fun attachContext(context: Context) {
        this.mContext = context
    }

    fun setKeySettingCallback(call: KeySettingCallback) {
        editCallback = call
    }

    /**
     * index is the page type. Position 0 sends result type 0 with empty content, otherwise 1 for
     * text and 2 for picture. Example: picking position 3 on the picture page calls onResult(2,
     * content) and then clears the text page's selection.
     */
    override fun onItemSelected(index: Int, position: Int, content: String) {
        when (index) {
            // 文本页面点击的时候回调给到外面
            0 -> {
                if (resultListener != null) {
                    if (position == 0) {
                        //选定了首个角标
                        resultListener!!.onResult(0, "")
                    } else {
                        resultListener!!.onResult(1, content)
                    }
                }
                refreshPage(1)
            }
            //图片选空的那个 造成的空，就传0 删除
            1 -> {
                if (resultListener != null) {
                    if (position == 0) {
                        //选定了首个角标
                        resultListener!!.onResult(0, "")
                    } else {
                        resultListener!!.onResult(2, content)
                    }
                }
                refreshPage(0)
            }
            else -> {}
        }
    }

    /**
     * With pageMode 1 only one page exists, so index 1 returns early instead of reading past the
     * end of the list.
     */
    protected fun refreshPage(index: Int) {
        if (fragments.isEmpty()) {
            return
        }
        if (pageMode == 1 && index == 1) {
            return
        }
        when (index) {
            0 -> fragments[0].adapter?.clearSelection()
            1 -> fragments[1].adapter?.clearSelection()
        }
    }

    protected fun setCurrentPage(index: Int) {
        GSLog.info("vkvkvk setCurPageAdapter = $index")
        requireView().findViewById<ViewPager>(R.id.vp_alias).currentItem = index
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.tv_reduce -> {
                decreaseLevel()
            }
            R.id.tv_increase -> {
                increaseLevel()
            }
        }
    }

    /**
     * The parent dismissal runs first; the result handling below then uses mContext, moveLayout
     * and skillCircleView.
     */
    override fun dismiss() {
        super.dismiss()
        when (resultType) {
            3 -> {
                if (skillMode) {
                    val layout = moveLayout
                    if (layout != null) {
                        // In skill mode with resultType 3, skillCircleView must be non-null or the
                        // !! throws.
                        layout.notifyKeyList(skillCircleView!!.subKeyConfigs, layout.identity, true, layout)
                    }
                }
                if (skillMode) {
                    TrackUtil.tranceVkeyboardPage(mContext.getString(R.string.dl_keyboard_skill_edit_page), trackCode8)
                } else if (normalMode && !skillMode) {
                    TrackUtil.tranceVkeyboardPage(mContext.getString(R.string.dl_keyboard_skill_edit_page), trackCode7)
                }
                postRefreshEvent()
            }
            2, 4 -> {
                postRefreshEvent()
            }
            5 -> {
                postRefreshEvent()
            }
            0 -> {
                postRefreshEvent()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
