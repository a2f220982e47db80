/*
 * Base dialog for editing one virtual key. It inflates a fixed layout and lets subclasses fill
 * their views through initViews. It then builds an alias pager of KeyAliasFragmentLocal pages: one
 * page in mode 1, two pages otherwise, kept in step with a radio group. The reduce and increase
 * buttons step a level between 1 and 10 and resize both moveLayout and the content layout around
 * posX/posY. Alias selections go to pageCallback, and dismissing posts KeySelectBean(false) for
 * the handled types.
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
import com.lornelia.gamestream.core.bean.KeySelectBean
import com.lornelia.gamestream.core.utils.GSLog
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.toast.ToastHelper
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SkillCircleView
import com.lornelia.gamestream.core.bean.GameAccountInfo

/**
 * Acts as the click listener for the buttons registered in onViewCreated and as the item listener
 * for every alias page it creates.
 */
abstract class BaseKeySettingFragment2 : DialogFragment(),
    View.OnClickListener,
    KeyAliasFragmentLocal.OnItemSelectedListener {

    /**
     * Set only by attachContext; toasts and dismiss read it, so calling them before attachContext
     * throws an uninitialized-property exception.
     */
    protected lateinit var mContext: Context
    /**
     * Assigned in onCreateView, and every view lookup below goes through it, so level changes and
     * pager setup only work after the view exists.
     */
    protected lateinit var contentView: View

    /**
     * 为 true 时，下一次缩放前先调用 [CustomMoveLayout.setOriginalSize]
     */
    protected var needsOriginalSize = true
    protected var originalSize = 5 // 原始尺寸
    /**
     * Starts equal to originalSize, so the first increase moves from 5 to 6 and the first decrease
     * from 5 to 4.
     */
    protected var level = originalSize

    // shrinkCenter 返回 3 时记录下的最小级别
    private var minLevel = -1

    /**
     * A value of 1 gives a single alias page and clears the radio group; any other value gives two
     * pages, and only 0 sets changed on the first page.
     */
    protected var mode = 0
    /**
     * Chooses what dismiss does: 3 is the skill-key case, while 0, 2, 4 and 5 only post the
     * deselect event.
     */
    protected var type = 0
    protected var step = 1
    protected var selectedIndex = -1

    protected var moveLayout: CustomMoveLayout? = null

    /**
     * posX and posY are passed as the anchor to every enlarge and shrink call on both layouts.
     */
    protected var posX = 0
    protected var posY = 0

    protected var rowCount = 0

    /**
     * With type 3, this makes dismiss submit the skill circle's sub-key configs and send the
     * second tracking id.
     */
    protected var skillEdit = false

    /**
     * Only read in dismiss for type 3, where it sends the first tracking id when skillEdit is
     * false.
     */
    protected var enabled = true

    protected var skillCircleView: SkillCircleView? = null

    protected var keyboardInfo: KeyboardInfo? = null

    protected var accountInfo: GameAccountInfo? = null

    protected var configCallback: ConfigCallback? = null

    // 埋点页面 id
    protected val trackIdFirst = "7"

    protected val trackIdSecond = "8"

    protected val trackIdThird = "9"

    protected val trackIdFourth = "10"

    private var pageCallback: PageCallback? = null

    protected var alias: String? = ""

    /**
     * Called in onViewCreated before setupPager, so values set here, such as mode and accountInfo,
     * are the ones the pager uses.
     */
    abstract fun initViews()

    /**
     * The level is pre-incremented and then clamped. At 10 it becomes 11, is reset to 10 and
     * returns without resizing. setOriginalSize runs once, before the first resize after the view
     * is created.
     */
    private fun increaseLevel() {
        if (++level > 10) {
            level = 10
            return
        }
        if (needsOriginalSize) {
            needsOriginalSize = false
            moveLayout?.apply {
                setOriginalSize(originalSize)
            }
        }
        moveLayout?.apply {
            enlargeFrame(
                posX,
                posY,
                level
            )
        }
        // The content layout is looked up by id on each call and enlarged around the same anchor
        // as the frame, so the two stay the same size.
        contentView.findViewById<CustomMoveLayout>(R.id.cml_key_content)
            .apply {
                enlargeCenter(
                    posX,
                    posY,
                    level
                )
            }
        contentView.findViewById<TextView>(R.id.tv_level_num).text =
            level.toString()
    }

    /**
     * A level at which shrinkCenter returned 3 is remembered in minLevel. Example: shrinking from
     * 3 to 2 returns 3, so minLevel becomes 2, and the next reduce at 2 only shows the toast and
     * leaves the size unchanged.
     */
    private fun decreaseLevel() {
        if (minLevel == level && level > 1) {
            ToastHelper.getInstance().apply { show(mContext, getString(R.string.dl_already_mininum)) }
            return
        }

        // At level 1, the decrement gives 0, which is clamped back to 1, and the method returns
        // silently with no toast.
        if (--level < 1) {
            level = 1
            return
        }

        if (needsOriginalSize) {
            needsOriginalSize = false
            moveLayout?.apply {
                setOriginalSize(originalSize)
            }
        }

        moveLayout?.apply {
            shrinkFrame(
                posX,
                posY,
                level
            )
        }
        // The flag from shrinkCenter is checked after the frame has already shrunk, so the toast
        // shows on the step that reaches the limit.
        val flag = contentView.findViewById<CustomMoveLayout>(R.id.cml_key_content)
            .shrinkCenter(
                posX,
                posY,
                level
            )
        if (flag == 3) {
            ToastHelper.getInstance().apply { show(mContext, getString(R.string.dl_already_mininum)) }
            minLevel = level
        }
        contentView.findViewById<TextView>(R.id.tv_level_num).text =
            level.toString()
    }

    /**
     * The dialog is dismissed first; the side effects below then run based on type, and type
     * values not listed post nothing.
     */
    override fun dismiss() {
        super.dismiss()
        when (type) {
            3 -> {
                // skillCircleView is force-unwrapped here, so it must be set whenever skillEdit is
                // true and moveLayout is non-null.
                if (skillEdit) { // 提交技能键的子按键配置
                    if (moveLayout != null) {
                        moveLayout!!.notifyKeyList(
                            skillCircleView!!.subKeyConfigs,
                            moveLayout!!.identity,
                            true,
                            moveLayout
                        )
                    }
                }
                // skillEdit sends trackIdSecond, enabled sends trackIdFirst, and nothing is
                // tracked when both are false.
                if (skillEdit) {
                    TrackUtil.tranceVkeyboardPage(
                        mContext.getString(R.string.dl_keyboard_skill_edit_page),
                        trackIdSecond
                    )
                } else if (enabled && !skillEdit) {
                    TrackUtil.tranceVkeyboardPage(
                        mContext.getString(R.string.dl_keyboard_skill_edit_page),
                        trackIdFirst
                    )
                }
                EventBus.getDefault()
                    .post(KeySelectBean(false))
            }
            2 -> EventBus.getDefault()
                .post(KeySelectBean(false))
            4 -> EventBus.getDefault()
                .post(KeySelectBean(false))
            5 -> EventBus.getDefault()
                .post(KeySelectBean(false))
            0 -> EventBus.getDefault()
                .post(KeySelectBean(false))
        }
    }

    /**
     * The list is empty until setupPager runs. In mode 1 only index 0 exists, so index 1 returns
     * early instead of going out of bounds.
     */
    protected fun refreshPageContent(targetIndex: Int) {
        if (pageFragments.isEmpty()) {
            return
        }

        if (mode == 1 && targetIndex == 1) {
            return
        }

        when (targetIndex) {
            0 -> pageFragments[0].adapter?.clearSelection()
            1 -> pageFragments[1].adapter?.clearSelection()
            else -> return
        }
    }

    /**
     * Filled by setupPager in page order: index 0 is the text page and index 1 the picture page,
     * matching rb_text and rb_pic.
     */
    private val pageFragments = arrayListOf<KeyAliasFragmentLocal>()

    /**
     * The list is rebuilt from scratch on each call, and a new pager adapter is set over it.
     */
    private fun setupPager() {
        if (pageFragments.size != 0) {
            pageFragments.clear()
        }
        val pageFragment =
            KeyAliasFragmentLocal.newInstance(0, accountInfo)
        pageFragment.changed = (mode == 0)
        pageFragment.setOnItemSelectedListener(this)
        if (mode == 1) {
            pageFragments.add(pageFragment)
        } else {
            val picPageFragment =
                KeyAliasFragmentLocal.newInstance(1, accountInfo)
            picPageFragment.setOnItemSelectedListener(this)
            pageFragments.add(pageFragment)
            pageFragments.add(picPageFragment)
            // A limit of 1 keeps the neighbouring alias page alive, so both pages keep their state
            // while the user swipes.
            contentView.findViewById<ViewPager>(R.id.vp_alias).offscreenPageLimit = 1
            contentView.findViewById<ViewPager>(R.id.vp_alias).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Mirrors a swipe onto the radio group; positions past its child count are
                // ignored, and each child is cast to RadioButton.
                override fun onPageSelected(position: Int) {
                    val childCount = contentView.findViewById<RadioGroup>(R.id.radio_group)
                        .childCount
                    if (position >= childCount) {
                        return
                    }
                    val radioButton =
                        contentView.findViewById<RadioGroup>(R.id.radio_group)
                            .getChildAt(position) as RadioButton
                    radioButton.isChecked = true
                }
            })
        }
        contentView.findViewById<ViewPager>(R.id.vp_alias).apply {
            adapter = KeySettingAdapters.KeySettingPagerAdapter(
                childFragmentManager,
                pageFragments
            )
        }
    }

    protected fun setCurrentPage(curPagerAdapterPos: Int) {
        GSLog.info("vkvkvk setCurPageAdapter = $curPagerAdapterPos")
        contentView.findViewById<ViewPager>(R.id.vp_alias).currentItem = curPagerAdapterPos
    }

    /**
     * Only the reduce and increase ids are handled here; the other registered views fall through.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.tv_reduce -> decreaseLevel()
            R.id.tv_increase -> increaseLevel()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.dl_fragment_noraml_setting, container, false)
        return contentView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation, so a reopened dialog applies the original size again and
        // forgets the earlier minimum.
        needsOriginalSize = true
        minLevel = -1

        initViews()
        setupPager()

        contentView.findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tv_reduce).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tv_increase).setOnClickListener(this)
        contentView.findViewById<LinearLayout>(R.id.llt_remove).setOnClickListener(this)
        contentView.findViewById<LinearLayout>(R.id.llt_save).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.tv_nedit_key).setOnClickListener(this)
        // Every touch that reaches the panel background is consumed.
        contentView.setOnTouchListener(ConsumeTouchListener.instance)
        // Radio checks drive the pager, and onPageSelected drives the radio group back, keeping
        // the two in step in both directions.
        if (mode != 1) {
            contentView.findViewById<RadioGroup>(R.id.radio_group)
                .setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.rb_text) {
                        //                    摁键------>文字------>0
                        setCurrentPage(0)
                    } else if (checkedId == R.id.rb_pic) {
                        //                    摁键------>图片------>1
                        setCurrentPage(1)
                    }
                }
        } else {
            contentView.findViewById<RadioGroup>(R.id.radio_group).clearCheck()
        }
    }

    fun attachContext(context: Context) {
        this.mContext = context
    }

    fun attachConfigCallback(call: ConfigCallback) {
        configCallback = call
    }

    fun attachPageCallback(call: PageCallback) {
        pageCallback = call
    }


    /**
     * A check state of 0 always reports (0, ""); otherwise the text page reports type 1 and the
     * picture page reports type 2. The other page's selection is then cleared so only one page
     * holds a selection. Example: picking on page 1 with state 1 calls onResult(2, content), then
     * clears page 0.
     */
    override fun onItemSelected(curPagerAdapterPos: Int, currentCheckState: Int, content: String) {
        when (curPagerAdapterPos) {
            0 -> {
                if (pageCallback != null) {
                    if (currentCheckState == 0) {
                        pageCallback!!.onResult(0, "")
                    } else {
                        pageCallback!!.onResult(
                            1,
                            content
                        )
                    }
                }
                // In mode 1 this call returns early, because there is no page 1.
                refreshPageContent(1)
            }
            1 -> {
                if (pageCallback != null) {
                    if (currentCheckState == 0) {
                        pageCallback!!.onResult(0, "")
                    } else {
                        pageCallback!!.onResult(
                            2,
                            content
                        )
                    }
                }
                refreshPageContent(0)
            }
        }
    }


    /**
     * Receives the alias choice: type 0 for cleared, 1 for a text-page pick and 2 for a
     * picture-page pick, as mapped in onItemSelected.
     */
    interface PageCallback {
        fun onResult(type: Int, content: String)
    }

    interface ConfigCallback {
        fun onKeysUpdated(
            keyConfigs: List<SubKeyConfig>?,
            draggedKeyIndex: Int,
            skillEdit: Boolean,
            moveLayout: CustomMoveLayout?
        )

        fun onConfigChanged(alias: String?, rowCount: Int, column: Int)
    }

    /**
     * Returns true for every event, so the view never passes its touches on; one shared instance
     * serves every fragment.
     */
    private class ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }

        companion object {
            val instance = ConsumeTouchListener()
        }
    }

}
