/*
 * Shows a dialog for resizing one on-screen key or joystick by stepping a level from 1 to 10, and
 * for joysticks it also sets a sensitivity level. loadData must be called before the dialog is
 * shown, and setContext must be called before any branch that reads appContext. loadData copies
 * the key's settings and the key's own CustomMoveLayout into fields. initView, run from
 * onViewCreated, then builds a preview inside cml_key_content at that layout's size. Each level
 * step resizes the real layout and the preview together. Close rolls back to the size from before
 * the first step, save keeps the level as the new baseline, and dismiss posts a refresh event for
 * some key styles.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment

import com.lornelia.base.db.SPController
import com.lornelia.base.db.SPControllerLocal
import org.greenrobot.eventbus.EventBus
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.bean.KeySelectBean
import com.lornelia.gamestream.core.bean.SKeySettingBean
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.utils.CommonUtils
import com.lornelia.gamestream.core.utils.SelectorUtil
import com.lornelia.gamestream.core.utils.TrackUtil
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.RulerSeekBar
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.SubKeyConfig
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CLeftRockerView
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView

import java.io.ByteArrayOutputStream

/**
 * 这个dialog用作 编辑过小或过大时的编辑范围的调节
 *
 */
class SpecialSettingDialog : DialogFragment(), View.OnClickListener {

    private lateinit var contentView: View
    /**
     * Only compared with 5 in initView, where keyStyle 0 together with keyMode 5 selects the plain
     * key preview.
     */
    private var keyMode = 1
    private var keyName = ""
    private var keyRealName = ""
    /**
     * currentLevel is the value shown in tv_level_num and is kept within 1..10 by the step
     * methods; originalLevel is the baseline that restoreLevel returns to and saveLevel
     * overwrites.
     */
    private var currentLevel = 5
    private var originalLevel = 5
    /**
     * loadData sets this back to true. The first step in either direction clears it and records
     * originalLevel on keyContentLayout, and restoreLevel undoes sizes only when it is false,
     * because before any step nothing has been resized.
     */
    private var firstAdjust = true // 是否是第一次调整按键的大小
    /**
     * Selects the preview and sensitivity branches: 105 builds a CLeftRockerView, 105 and 107
     * share the left sensitivity setting, and 106 uses the right one.
     */
    private var rockerType = 0
    /**
     * posX and posY come from the bean's perWidth and perHeight and are passed unchanged to every
     * shrink and enlarge call.
     */
    private var posX = 0
    private var posY  = 0
    private var remark  = ""
    private var subKeyConfigs: List<SubKeyConfig>? = null
    private var comboIndex  = 1
    /**
     * 1 selects the joystick preview in initView, 0 with keyMode 5 selects the key preview, and
     * dismiss posts a refresh only for 0, 2 and 4.
     */
    private var keyStyle: Int  = 3
    /**
     * Read only to build tracking calls; when it is null, tracking is skipped.
     */
    private var keyboardInfo: KeyboardInfo? = null


    // 大小数字的变化
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Shows the level that loadData supplied before any step.
        requireView().findViewById<TextView>(R.id.tv_level_num).text = "$currentLevel"

        // When the key's own layout was passed in, the preview copies its current width and
        // height, so it opens at the same size the key has on the keyboard.
        if (keyContentLayout != null) {
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width =
                keyContentLayout!!.layoutParams.width // 设置曾经遗留下的长度

            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.height =
                keyContentLayout!!.layoutParams.height // 设置曾经遗留下的高度

            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).setContentSize(
                CommonUtils.dip2px(context, 240f),
                CommonUtils.dip2px(context, 240f)
            )
        }

        // Joystick branch: the preview's width is bounded by half of the joystick min and max
        // sizes, converted from dp to pixels with appContext.
        if (keyStyle == 1) {
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).setMinWidth(
                CommonUtils.dip2px(appContext, ConstantData.VK_ROCKER_MIN_SIZE / 2.0f))

            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).setMaxWidthLength(
                CommonUtils.dip2px(appContext, ConstantData.VK_ROCKER_MAX_SIZE / 2.0f))
            // 摇杆
            initKeyContent()

            // The edit-key entry is hidden in both preview branches.
            requireView().findViewById<TextView>(R.id.tv_edit_key).visibility = View.GONE
            // Deferred with post so it runs after the current layout pass. The seekbar runs 0..9
            // for levels 1..10, so a stored level of 6 shows as progress 5. view?. yields null if
            // the view is gone by the time this runs.
            requireView().findViewById<RulerSeekBar>(R.id.dl_seekbar)
                .post(object : Runnable {
                    override fun run() {
                        if (rockerType == 107 || rockerType == 105) {
                            view?.findViewById<RulerSeekBar>(R.id.dl_seekbar)
                                ?.setProgress(ConstantData.LEFTROCKER_SENSITIVITY_LEVEL - 1)
                        } else if (rockerType == 106) {
                            view?.findViewById<RulerSeekBar>(R.id.dl_seekbar)
                                ?.setProgress(ConstantData.RIGHTROCKER_SENSITIVITY_LEVEL - 1)
                        }
                    }
                }
                )

        } else if (keyStyle == 0 && keyMode == 5) {
            // Plain key branch, bounded by half of the normal key min and max sizes.
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).setMinWidth(
                CommonUtils.dip2px(appContext, ConstantData.VK_NORMAL_MIN_SIZE / 2.0f))

            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).setMaxWidthLength(
                CommonUtils.dip2px(appContext, ConstantData.VK_NORMAL_MAX_SIZE / 2.0f))
            // 按钮
            keyView = CustomKeyViewNew(requireContext())
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            keyView?.layoutParams = layoutParams
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).addView(keyView)


            // 此处为了标准的按钮能被设置出来
            val keyConfig = KeyConfig()
            keyConfig.keyName = keyName
            keyConfig.keyRealName = keyRealName
            keyConfig.keyShape = 2
            keyConfig.keyStyle = keyStyle
            keyConfig.keyMode = keyMode
            keyConfig.comboIndex = 1
            // 传入结果
            keyView?.setKeyConfig(keyConfig)
            // Shown in its selected state so the preview looks like the key being edited.
            keyView?.isSelected = true
            requireView().findViewById<TextView>(R.id.tv_edit_key).visibility = View.GONE
        }

        // Every button below is routed to onClick, which switches on the view id.
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_edit_key).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reduce).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_increase).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llt_remove).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llt_save).setOnClickListener(this)
        // The root reports every touch as handled, so touches on the dialog's content go no
        // further.
        contentView.setOnTouchListener(ConsumeTouchListener)
        // A max of 9 gives ten positions, matching levels 1..10 through progress + 1.
        requireView().findViewById<RulerSeekBar>(R.id.dl_seekbar).max = 9
        requireView().findViewById<RulerSeekBar>(R.id.dl_seekbar)
            .setRulerColor(resources.getColor(R.color.dl_transparent)) // 分割线

        requireView().findViewById<RulerSeekBar>(R.id.dl_seekbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Saved only when the finger lifts, not on each progress change. For example,
                // progress 3 becomes level 4, which is written to ConstantData and to the local or
                // regular preference store chosen by isLocalMode. Rocker types other than 105, 106
                // and 107 save nothing.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (seekBar != null) {
                        if (rockerType == 107 || rockerType == 105) {
                            ConstantData.LEFTROCKER_SENSITIVITY_LEVEL =
                                seekBar.progress + 1
                            if (GameStreamActivity.isLocalMode) {
                                SPControllerLocal.getInstance()
                                    .setIntValue(
                                        "key_left_sensitivity_level",
                                        seekBar.progress + 1
                                    )
                            } else {
                                SPController.getInstance().setIntValue(
                                    "key_left_sensitivity_level",
                                    seekBar.progress + 1
                                )
                            }
                        } else if (rockerType == 106) {
                            ConstantData.RIGHTROCKER_SENSITIVITY_LEVEL =
                                seekBar.progress + 1
                            if (GameStreamActivity.isLocalMode) {
                                SPControllerLocal.getInstance()
                                    .setIntValue(
                                        "key_right_sensitivity_level",
                                        seekBar.progress + 1
                                    )
                            } else {
                                SPController.getInstance().setIntValue(
                                    "key_right_sensitivity_level",
                                    seekBar.progress + 1
                                )
                            }
                        }
                    }
                    // The tracking call runs on every release once keyboardInfo is set, even when
                    // no level was saved above.
                    val info = keyboardInfo
                    if (info != null) {
                        val applyobjectType = info.keyboard_type
                        TrackUtil.trackSettingDiyKeyboard(
                            TrackUtil.getTrackKeyboardType(applyobjectType, info.authorname),
                            info.key_name,
                            "21",
                            TrackUtil.getTrackKeyName(applyobjectType, keyStyle, rockerType, "")
                        )
                    }
                }
            }
            )

    }

    /**
     * The key's layout on the keyboard itself, supplied by loadData. It is resized alongside the
     * preview, and the ?. calls skip it when it is null.
     */
    private var keyContentLayout: CustomMoveLayout? = null
    /**
     * Returns whatever keyConfig holds; after loadData that is never null.
     */
    fun getKeyConfigValue() = this.keyConfig

    fun setKeyConfigValue(keyConfig: KeyConfig?) {
        this.keyConfig = keyConfig
    }


    private var rockerView: CRockerView? = null
    private var leftRockerView: CLeftRockerView? = null
    private var keyView: CustomKeyViewNew? = null

    /**
     * Set by loadData to the bean's config or a new KeyConfig, with rockerType copied in, and read
     * by initKeyContent.
     */
    private var keyConfig: KeyConfig? = null
    /**
     * lateinit: if setContext was not called first, reading it in initView or loadRockerImages
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    /**
     * Directory that holds the downloaded joystick images; loadRockerImages fills it from
     * SelectorUtil when it is empty.
     */
    var filesPath: String = ""

    fun setContext(context: Context) {
        appContext = context
    }

    // 拦截内容区域的触摸事件
    private object ConsumeTouchListener : View.OnTouchListener {

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * initView runs here rather than in onCreateView because it calls requireView, which throws
     * until onCreateView has returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the root is kept in contentView so initView can attach the
        // touch listener to it.
        contentView = inflater.inflate(R.layout.dl_fragment_special_setting, container, false)
        return contentView
    }


    /**
     * Decrements first and then clamps. At level 1 another press gives 0, which is reset to 1, and
     * the else branch is skipped, so neither the label nor any size changes. From 5, a press gives
     * 4, updates the label and shrinks both layouts around posX and posY.
     */
    private fun decreaseLevel() {
        currentLevel--
        if (currentLevel < 1) {
            currentLevel = 1
        } else {
            requireView().findViewById<TextView>(R.id.tv_level_num).text = "$currentLevel"
            // The existing baseline is handed to the real layout before its first resize, so
            // restoreOriginalSize has something to return to.
            if (firstAdjust) { // 第一次调整都认为是初始化的时候
                firstAdjust = false
                keyContentLayout?.setOriginalSize(originalLevel) // 它会调节了原始的数字
            }
            keyContentLayout?.shrinkFrame(posX, posY, currentLevel)

            // The preview is shrunk with the same arguments as the real layout so the two stay in
            // step.
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).shrinkCenter(posX, posY, currentLevel)

        }
    }

    /**
     * Mirrors decreaseLevel with a cap of 10: at 10 a press gives 11, which is reset to 10, and
     * nothing else changes.
     */
    private fun increaseLevel() {
        currentLevel++
        if (currentLevel > 10) {
            currentLevel = 10
        } else {
            requireView().findViewById<TextView>(R.id.tv_level_num).text = "$currentLevel"
            if (firstAdjust) {
                firstAdjust = false
                keyContentLayout?.setOriginalSize(originalLevel)
            }
            keyContentLayout?.enlargeFrame(posX, posY, currentLevel)

            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).enlargeCenter(posX, posY, currentLevel)

        }
    }


    /**
     * Sizes are undone only after a step has happened. The level and its label are reset to
     * originalLevel either way.
     */
    private fun restoreLevel() { // 直接恢复到初始化的尺寸
        if (keyContentLayout != null && !firstAdjust) {
            keyContentLayout?.restoreOriginalSize() // 还原为上次的数字
        }
        if (!firstAdjust) {

            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).restoreOriginalSize() // 还原为上次的数字
        }
        currentLevel = originalLevel
        requireView().findViewById<TextView>(R.id.tv_level_num).text = "$currentLevel"

    }

    /**
     * Only the number becomes the new baseline; both layouts keep the size they already have.
     */
    private fun saveLevel() {
        originalLevel = currentLevel
    }



    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                // Close tracks the action, then rolls back every step made in this session before
                // dismissing.
                R.id.img_close -> {
                    val info = keyboardInfo
                    if (info != null) {
                        val applyobjectType = info.keyboard_type

                        TrackUtil.trackSettingDiyKeyboard(
                            TrackUtil.getTrackKeyboardType(applyobjectType, info.authorname),
                            info.key_name,
                            "37",
                            getString(R.string.dl_keylabel_skill_ring)
                        )
                    }
                    restoreLevel()
                    dismiss()

                }
                R.id.tv_edit_key -> {
                    dismiss()
                }


                R.id.tv_reduce -> decreaseLevel()
                R.id.tv_increase -> {
                    increaseLevel()
                }
                // The real layout is asked to delete its key, and then the dialog closes.
                R.id.llt_remove -> {
                    keyContentLayout?.notifyDelete()
                    dismiss()
                }

                // Save keeps the current size and level by moving the baseline; nothing is rolled
                // back.
                R.id.llt_save -> {
                    saveLevel()
                    dismiss()
                }
            }
        }
    }

    /**
     * 数据设置
     */

    fun loadData(
        dataBean: SKeySettingBean,
        keyboardInfo: KeyboardInfo
    ) {
        // Resetting this makes each load start a new baseline for the next first step.
        firstAdjust = true
        keyStyle = dataBean.keyStyle
        keyMode = dataBean.keyMode
        keyName = dataBean.keyName ?: ""
        keyRealName = dataBean.keyRealName ?: ""
        // Both levels start equal, so a close with no steps leaves the level unchanged.
        originalLevel = dataBean.level
        currentLevel = dataBean.level
        // The existing comment notes this gives the initial size; initView copies its width and
        // height into the preview.
        keyContentLayout = dataBean.customMoveLayout // 初始化的尺寸
        posX = dataBean.perWidth
        posY = dataBean.perHeight
        remark = dataBean.combinationKeys ?: ""
        subKeyConfigs = dataBean.subKeyConfigs
        comboIndex = dataBean.index
        rockerType = dataBean.rockType
        this.keyboardInfo = keyboardInfo

        // Falls back to an empty config so the joystick preview always has one.
        keyConfig = dataBean.keyConfig ?: KeyConfig()

        // The joystick type is copied into the config, so the config carries the same type that
        // selects the branches here.
        this.keyConfig?.rockerType = rockerType
    }

    /**
     * 初始化按键内容
     */
    private fun initKeyContent() {
        // If the fragment is not attached, context ?: return leaves without adding a view. The
        // left joystick is given an explicit size from the preview's layout params, which initView
        // has already copied from keyContentLayout.
        if (rockerType == 105) {
            // view 必须拥有自己的大小
            leftRockerView = CLeftRockerView(context ?: return)
            leftRockerView?.resize(
                requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.width,
                requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).layoutParams.height
            )

            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            leftRockerView?.layoutParams = layoutParams
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).addView(leftRockerView)
        } else if (keyConfig?.isRockerImageKey == true) { // 自定义 色块摇杆
            rockerView = CRockerView(context)

            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            rockerView?.layoutParams = layoutParams
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).addView(rockerView)

            if (keyConfig != null) {
                loadRockerImages(keyConfig!!, rockerView!!)
            } else {
                rockerView?.loadRockerImages(keyConfig, false, null, null, null)
            }
        } else {
            // Every other joystick is drawn from its config with no image bytes.
            rockerView = CRockerView(context)
            rockerView?.loadRockerImages(keyConfig, false, null, null, null)

            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            rockerView?.layoutParams = layoutParams
            requireView().findViewById<CustomMoveLayout>(R.id.cml_key_content).addView(rockerView)
        }

        // For the three joystick types, the scale controls are moved 89dp up from the bottom and
        // the sensitivity bar is shown.
        if (rockerType == 107 || rockerType == 106 || rockerType == 105) {
            var llt_scale_layout =
                requireView().findViewById<LinearLayout>(R.id.llt_scale_layout).layoutParams as FrameLayout.LayoutParams
            llt_scale_layout.bottomMargin = CommonUtils.dp2px(context, 89)
            requireView().findViewById<LinearLayout>(R.id.llt_scale_layout).layoutParams =
                llt_scale_layout

            requireView().findViewById<RelativeLayout>(R.id.rlt_progress_layout).visibility =
                View.VISIBLE
        }
    }

    private fun postRefreshEvent() {
        // Posts KeySelectBean(false) on the default EventBus.
        EventBus.getDefault().post(KeySelectBean(false))
    }

    override fun dismiss() {
        // The parent dismiss runs first. The event is posted only for key styles 0, 2 and 4, so
        // joystick style 1 and any other style post nothing.
        super.dismiss()
        if (keyStyle == 0) {
            postRefreshEvent()
        } else if (keyStyle == 2) {
            postRefreshEvent()
        } else if (keyStyle == 4) {
            postRefreshEvent()
        }
    }

    /**
     * 加载 更换 色块/ 图片摇杆 的样式
     */

    fun loadRockerImages(keyConfig: KeyConfig, cRockerView: CRockerView) {
        // Filled lazily on the first call, when it is still empty.
        if (TextUtils.isEmpty(filesPath)) {
            filesPath = SelectorUtil.getFilesPath(appContext)
        }

        // rockerSpKey serves as both the preference key and the value expected under it.
        val currentIdString = keyConfig.rockerSpKey

        val spKey =
            if (GameStreamActivity.isLocalMode) SPControllerLocal.getInstance()
                .getString(currentIdString, "") else SPController.getInstance().getString(
                currentIdString, ""
            )

        // The cached images count as current only when the preference stored under the id holds
        // that same id. Otherwise the images are fetched through SelectorUtil into the view.
        if (TextUtils.isEmpty(spKey) || spKey != currentIdString) { // 中途更换了

            SelectorUtil.addSeletorFromNetToByte(
                appContext,
                keyConfig,
                cRockerView,
                currentIdString,
                filesPath
            )
        } else {
            var srcBgByte: ByteArray? = null
            var srcOptByte: ByteArray? = null
            var srcEyeByte: ByteArray? = null
            // 背景图片
            val bgUrl = keyConfig.rockerBgImageUrl ?: ""
            var fileExists = true
            // Only the name after the last slash is used. For example, "a/b/c.png" becomes
            // filesPath/c.png, and a url with no slash is appended whole.
            var path = filesPath + "/" + bgUrl
            if (bgUrl.lastIndexOf("/") != -1) {
                val bgUrlName = bgUrl.substring(bgUrl.lastIndexOf("/") + 1)
                path = "$filesPath/$bgUrlName"

            }
            fileExists = SelectorUtil.fileIsExists(path)

            if (fileExists) {
                // The file is decoded and re-encoded as WEBP at quality 50 into a byte array. A
                // file that fails to decode leaves srcBgByte null.
                val bitmap = BitmapFactory.decodeFile(path)
                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()

                    bitmap.compress(
                        Bitmap.CompressFormat.WEBP,
                        50,
                        baos
                    )
                    srcBgByte = baos.toByteArray()

                    // The bitmap is no longer needed once its bytes are copied, so it is recycled
                    // here.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle()
                        System.gc()
                        baos.close()
                    }
                }
            }
            // 操作图片
            val optUrl = keyConfig.rockerButtonImageUrl ?: ""
            var fileExists1 = true
            // The button image path is built the same way as the background path.
            var path1 = filesPath + "/" + optUrl

            if (optUrl.lastIndexOf("/") != -1) {
                val optUrlName = optUrl.substring(optUrl.lastIndexOf("/") + 1)
                path1 = "$filesPath/$optUrlName"

            }
            fileExists1 = SelectorUtil.fileIsExists(path1)

            if (fileExists1) {
                val bitmap = BitmapFactory.decodeFile(path1)
                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(
                        Bitmap.CompressFormat.WEBP,
                        50,
                        baos
                    )
                    srcOptByte = baos.toByteArray()

                    if (!bitmap.isRecycled()) {
                        bitmap.recycle()
                        System.gc()
                        baos.close()
                    }
                }
            }
            // 触摸图片

            val eyeUrl = keyConfig.rockerPressImageUrl ?: ""
            var fileExists2 = true
            // The pressed-state image path follows the same rule.
            var path2 = filesPath + "/" + eyeUrl

            if (eyeUrl.lastIndexOf("/") != -1) {
                val eyeUrlName = eyeUrl.substring(eyeUrl.lastIndexOf("/") + 1)
                path2 = "$filesPath/$eyeUrlName"

            }
            fileExists2 = SelectorUtil.fileIsExists(path2)

            if (fileExists2) {
                val bitmap = BitmapFactory.decodeFile(path2)
                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 50, baos)

                    srcEyeByte = baos.toByteArray()

                    if (!bitmap.isRecycled()) {
                        bitmap.recycle()
                        System.gc()
                        baos.close()
                    }
                }
            }

            // All three images must be present to draw from the cache; if any one is missing or
            // fails to decode, all of them are fetched through the network path instead.
            if (srcBgByte != null && srcOptByte != null && srcEyeByte != null) {

                cRockerView.loadRockerImages(keyConfig, true, srcBgByte, srcOptByte, srcEyeByte)
            } else { // 有图片文件缺失时,需要联网获取
                SelectorUtil.addSeletorFromNetToByte(
                    appContext,
                    keyConfig,
                    cRockerView,
                    currentIdString,
                    filesPath
                )
            }
        }
    }
}
