/*
 * Draws an on-screen joystick, turns touches on it into angle, offset and direction callbacks, and
 * keeps the knob image under the finger. loadRockerImages picks the outer, knob and pressed images
 * from rockerType (or from caller bytes) and keeps unscaled copies, which onMeasure rescales once
 * the view's width, and so radius, is known. On each touch, onTouchEvent decides whether the touch
 * sits in the dead zone, then updateFromPoint turns the point into polar form, clamps the knob
 * inside the ring and hands the result to notifyDirection. notifyDirection fires the coordinate
 * and angle listeners on every call, but fires the direction listener only when the sector
 * changes. Release goes through resetCenter, which sends the reset callbacks and recentres the
 * knob; transparency arrives over EventBus while the view is attached.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.constant.ConstantData
import com.lornelia.gamestream.core.constant.UiEventKeys
import com.lornelia.gamestream.core.widget.keyboardevent.ControlMode
import com.lornelia.gamestream.core.widget.keyboardevent.KeyTransparencyEvent
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.BitmapLoader
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A View that draws a joystick and reports its deflection to listeners. rockerType chooses the
 * artwork and the size of the dead zone. In edit mode, touches go to the base View, and
 * notifyDirection reports nothing.
 */
class CRockerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * centerBitmap, focusBitmap and outerBitmap hold the scaled copies that get drawn; the *Source
     * fields keep the bitmaps as loaded, so that each rescale in onMeasure starts from the
     * original and never from an earlier, already resampled copy.
     */
    private var centerBitmap: Bitmap? = null
    private var focusBitmap: Bitmap? = null
    private var handleBitmapSource: Bitmap? = null
    private var centerBitmapSource: Bitmap? = null
    private var focusBitmapSource: Bitmap? = null
    /**
     * Whether the pressed/focus overlay is drawn; set from notifyEnabled on every touch, and
     * cleared on release.
     */
    private var show_focus = false

    //偏移量
    private var angleOffset = 0f
    /**
     * Set only by loadRockerImages, and only when the config passed in is non-null.
     */
    var mKeyConfig: KeyConfig? = null
    var mIsRockerImageKey = false
    /**
     * Lazily created map from view id to the findViewById result, used by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null


    /**
     * Looks up an id in the cache first. On a miss, it falls back to findViewById and stores the
     * result. A null result is stored too, but since null is treated as a miss, the lookup is
     * retried on every call until it succeeds.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }


    /**
     * Empties the cache so that later findCachedView calls look the ids up again; it does nothing
     * if the map was never created.
     */
    fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }


    /**
     * 摇杆角度改变监听
     */
    interface AngleListener {
        /**
         * 角度改变通知
         *
         * @param angle 角度（度数）值
         * @param lenth 遥感偏移量 长度
         */
        fun onAngleChanged(angle: Double, radina: Double, lenth: Float, rockertype: Int)

        /**
         * Sent when the finger lifts or the touch is cancelled, carrying this view's rockerType.
         */
        fun onAngleReset(rockertype: Int)
    }

    /**
     * Receives the raw finger offset from the centre in pixels (x to the right, y downward), not
     * clamped to the ring; onCoordinateReset fires on release.
     */
    interface CoordinateListener {
        fun onCoordinateChanged(offsetX: Float, offsetY: Float)
        fun onCoordinateReset()
    }


    /**
     * Only one angle listener is kept; setting a new one replaces the old.
     */
    fun setOnAngleChangeListener(listener: AngleListener) {
        angleListener = listener
    }

    fun setOnCoordinateListener(coordinateListener: CoordinateListener) {
        this.coordinateListener = coordinateListener
    }

    /**
     * 对当前摇杆进行方向模式设定
     *
     * @param directionMode 方向模式（4个或者8个）
     * @param listener      方向监听
     */
    fun setDirectionConfig(
        directionMode: DirectionMode,
        shakerDirectionMode: ShakerDirectionMode,
        listener: DirectionListener
    ) {
        // loadRockerImages overwrites directionMode afterwards, so to keep the mode set here, call
        // this method after loading the images. shakerDirectionMode is only passed through to the
        // listener, and this view never branches on it.
        this.directionMode = directionMode
        this.shakerDirectionMode = shakerDirectionMode
        directionListener = listener
    }

    /**
     * 动态加载摇杆的资源
     *
     * @param isShaker 是否是摇杆类型
     */
    fun loadRockerImages(
        keyConfig: KeyConfig?,
        isShaker: Boolean = false,
        handleImgSource: ByteArray?,
        buttonImgSource: ByteArray?,
        preessImgSource: ByteArray?
    ) {
        // A null config leaves every image, label and mode exactly as it was.
        if (keyConfig == null) return
        mKeyConfig = keyConfig
        rockerType = keyConfig.rockerType
        // 是否自定义 摇杆
        mIsRockerImageKey =
            isShaker && handleImgSource != null && buttonImgSource != null && preessImgSource != null
        // Custom artwork is used only when isShaker is true and all three byte arrays are given;
        // otherwise the built-in images are chosen by rockerType. The decode sizes come from the
        // current radius and innerRadius, and onMeasure rescales the images later.
        if (mIsRockerImageKey) {
            // 用户自定义摇杆
            outerBitmap = BitmapLoader.getInstance()
                .decodeByteArraySized(handleImgSource, (2 * radius).toInt(), (2 * radius).toInt())
            centerBitmap = BitmapLoader.getInstance()
                .decodeByteArraySized(
                    buttonImgSource,
                    (2 * innerRadius).toInt(),
                    (2 * innerRadius).toInt()
                )
            focusBitmap = BitmapLoader.getInstance()
                .decodeByteArraySized(preessImgSource, (2 * radius).toInt(), (2 * radius).toInt())
        } else {
            // Types 103, 104 and 108 assign no centerBitmap, so it keeps its previous value, which
            // is null on a fresh view. A rockerType with no branch here keeps all the earlier
            // images and the label. A label is set only for 101, 102 and 105 to 107.
            when (rockerType) {
                101, 102 -> {
                    outerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_drag,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    centerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_center,
                            (2 * innerRadius).toInt(),
                            (2 * innerRadius).toInt()
                        )
                    focusBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_focus,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    label = resources.getString(R.string.dl_keylabel_keyboard_direction)
                }
                105 -> {
                    outerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_left_combination,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    centerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_center,
                            (2 * innerRadius).toInt(),
                            (2 * innerRadius).toInt()
                        )
                    focusBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_focus,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    label = resources.getString(R.string.dl_keylabel_keyboard_ls)
                }
                106, 107 -> {
                    outerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_drag,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    centerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_center,
                            (2 * innerRadius).toInt(),
                            (2 * innerRadius).toInt()
                        )
                    focusBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_focus,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    // 107 is labelled with the ls string and 106 with the rs string, while both
                    // use the same drag artwork.
                    label =
                        if (rockerType == 107) resources.getString(R.string.dl_keylabel_keyboard_ls) else resources.getString(
                            R.string.dl_keylabel_keyboard_rs
                        )
                }
                104 -> {
                    outerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_8p,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    focusBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_8p_focus,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                }
                103 -> {
                    outerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_wasd,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    focusBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_wasd_focus,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                }
                108 -> {
                    // 当前摇杆是十字方向键盘
                    outerBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_handle_cross,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                    focusBitmap = BitmapLoader.getInstance()
                        .decodeResourceSized(
                            resources,
                            R.mipmap.dl_rocker_handler_cross_pressed,
                            (2 * radius).toInt(),
                            (2 * radius).toInt()
                        )
                }
            }
        }
        // These copies must be taken after the branch above, so that they match the images just
        // chosen; onMeasure rescales from them.
        handleBitmapSource = outerBitmap
        centerBitmapSource = centerBitmap
        focusBitmapSource = focusBitmap
        // Alpha is DEFAULT_ALPHA/128, with a floor of 0.5, the same mapping setKeyTransparency
        // uses. Then a non-shaker type 108 gets 4-way direction mode, and every other case gets
        // 8-way.
        setAlpha((UiEventKeys.DEFAULT_ALPHA.toFloat() / 128f).coerceAtLeast(0.5f))
        // 初始化方向模式
        directionMode =
            if (!isShaker && rockerType == 108) DirectionMode.DIRECTION_4 else DirectionMode.DIRECTION_8
    }

    // 摇杆半径
    private var radius = 0f

    // 摇杆遥控器半径 范围
    private var innerRadius = 0f

    // 摇杆通道边框的宽度
    private var borderWidth = 8f

    private var minOffset = 5f

    /**
     * Label text size; setRaidus recomputes it as radius/8.
     */
    private var textSize = 40f

    //偏移
    private var OffsetX = 1f

    /**
     * OffsetX and OffsetY hold the finger offset from the centre that updateFromPoint last
     * computed (cos/sin of the angle times the distance, which equals dx and dy).
     */
    private var OffsetY = 1f
    /**
     * Deflection in the range 0..1: the distance divided by the travel (radius - innerRadius),
     * capped at 1. It is passed to AngleListener as its length argument.
     */
    private var scale = 1f
    /**
     * Codes 101 to 108 select the artwork, the dead-zone size and whether the knob is drawn; only
     * loadRockerImages can change the value.
     */
    var rockerType = 102
        private set
    /**
     * Ring/background image, drawn centred on centerPoint with size 2*radius.
     */
    private var outerBitmap: Bitmap? = null
    /**
     * Drawn centred on the knob; it stays empty for rocker types that set no label.
     */
    private var label = ""
    private val labelColor = Color.parseColor("#2E4957")
    private val bitmapPaint: Paint = Paint()
    private val centerPaint: Paint = Paint()
    private val textPaint: Paint
    private val arrowPaint: Paint = Paint()

    // 绘图中心点
    private val centerPoint = Point()

    // 摇杆位置的中心点
    private val currentPoint = Point()

    // 是否发送角度信息
    private var notifyEnabled = true

    // 角度临界
    private val angle360 = 360f
    /**
     * Sector boundaries in degrees, measured clockwise from the right (0 = right, 90 = down, 270 =
     * up) because screen y grows downward. The 22.5-degree values split the circle into 8 sectors
     * of 45 degrees for 8-way mode; 45/135/225/315 split it into 4 for 4-way mode.
     */
    private val angle45 = 45f
    private val angle135 = 135f
    private val angle225 = 225f
    private val angle315 = 315f
    private val angle22_5 = 22.5f
    private val angle67_5 = 67.5f
    private val angle112_5 = 112.5f
    /**
     * Holds 202.5, the boundary between the left and up-left sectors.
     */
    private val angle200_5 = 202.5f
    private val angle247_5 = 247.5f
    private val angle157_5 = 157.5f
    private val angle292_5 = 292.5f
    private val angle337_5 = 337.5f

    //图片缩放option
    private var bitmapOptions: BitmapFactory.Options? = null

    /**
     * 摇杆遥控器移动方向 监听
     */
    interface DirectionListener {
        /**
         * 摇杆方向改变
         *
         * @param newDirection  新的摇杆方向
         * @param oldDirection  旧的摇杆方向
         */
        fun onDirectionChanged(
            newDirection: Direction,
            oldDirection: Direction,
            direction_mode: ShakerDirectionMode
        )

        fun onDirectionReset(direction: Direction, direction_mode: ShakerDirectionMode)
    }


    /**
     * 遥控器支持的事件传递类型(键盘直接点击写死对应的键)
     */
    enum class ShakerDirectionMode {
        SHAKER_DIRECTION_KEY_MODE,  // 键盘的类型
        SHAKER_DIRECTION_ARROW_MODE, // 直接传递方向事件
        SHAKER_DIRECTION_CROSS_KEY_MODE  // 传递键盘按钮的KeyCode
    }

    /**
     * 摇杆遥控器移动方向
     */
    enum class Direction {
        DIRECTION_LEFT,
        DIRECTION_RIGHT,
        DIRECTION_UP,
        DIRECTION_DOWN,
        DIRECTION_UP_LEFT,
        DIRECTION_UP_RIGHT,
        DIRECTION_DOWN_LEFT,
        DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    /**
     * 支持的方向模式
     */
    enum class DirectionMode {
        DIRECTION_4,
        DIRECTION_8
    }


    /**
     * Last direction reported to directionListener. It is reset to CENTER on touch down and on
     * release, so the first sector entered always triggers a callback.
     */
    private var currentDirection = Direction.DIRECTION_CENTER
    private var directionMode = DirectionMode.DIRECTION_8
    private var shakerDirectionMode = ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE

    private var directionListener: DirectionListener? = null
    private var angleListener: AngleListener? = null
    private var coordinateListener: CoordinateListener? = null
    /**
     * Angle in degrees, in the range [0, 360), from the last updateFromPoint; notifyDirection's
     * 4-way mode and drawRotatedBitmap read it.
     */
    private var angle = 0f

    /**
     * All paints are anti-aliased, and the label is drawn as a solid fill in labelColor.
     */
    init {
        bitmapPaint.isAntiAlias = true
        centerPaint.isAntiAlias = true
        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = labelColor
        textPaint.style = Paint.Style.FILL
        arrowPaint.isAntiAlias = true
        bitmapOptions = BitmapLoader.getInstance()
            .createSampledOptions(
                ConstantData.VK_ROCKER_MAX_SIZE.toInt(),
                ConstantData.VK_ROCKER_MAX_SIZE.toInt()
            )
    }

    /**
     * EventBus delivers this on the main thread while the view is registered. Example:
     * transparency 96 gives alpha 0.75; any value of 64 or less gives 0.5, so the key never
     * becomes fainter than half.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setKeyTransparency(keyTransEvent: KeyTransparencyEvent) {
        val alpha = keyTransEvent.transparency.toFloat() / 128f
        this.alpha = if (alpha <= 0.5f) 0.5f else alpha
    }

    /**
     * The isRegistered check is needed because EventBus throws when the same subscriber is
     * registered twice, and a view can be attached more than once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering on detach ends transparency events for this view and drops the bus's reference
     * to it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Draws in three layers: the ring at the centre, then the knob and label at currentPoint (only
     * for types whose knob moves), and finally the rotated focus overlay while a touch is active
     * outside the dead zone.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        // A zero coordinate is taken to mean the knob was never placed, so it is moved to the
        // centre before drawing.
        if (currentPoint.x == 0 || currentPoint.y == 0) {
            currentPoint[centerPoint.x] = centerPoint.y
        }
        // In edit mode, the knob position is recomputed from the centre point on every draw;
        // notifyDirection returns at once in edit mode, so no listener hears of this.
        if (UiEventKeys.isEditMode) {
            updateFromPoint(centerPoint.x, centerPoint.y)
        }
        // Drawn with its top-left corner at centerPoint minus radius, so a 2*radius image fills a
        // square view.
        if (outerBitmap != null && outerBitmap != null) {

            canvas.drawBitmap(
                outerBitmap!!,
                centerPoint.x - radius,
                centerPoint.y - radius,
                bitmapPaint
            )
        }
        // Types 103 and 104 (unless custom artwork is used) draw no movable knob and no label.
        if (canMoveFreely() && centerBitmap != null && centerBitmap != null) {
            // 绘制中心区域
            canvas.drawBitmap(
                centerBitmap!!,
                currentPoint.x - innerRadius,
                currentPoint.y - innerRadius,
                centerPaint
            )
            // 绘制文字
            textPaint.textSize = textSize
            // The label is centred on the knob using its measured bounds. Example: bounds 60x20 at
            // knob (200,200) give a baseline origin at (170,210).
            val textBounds = Rect()
            textPaint.getTextBounds(label, 0, label.length, textBounds)
            canvas.drawText(
                label,
                currentPoint.x - textBounds.width() / 2f,
                currentPoint.y + textBounds.height() / 2f,
                textPaint
            )
        }
        // The overlay is rotated to face the current angle; see drawRotatedBitmap.
        if (show_focus && focusBitmap != null && focusBitmap != null) {
            drawRotatedBitmap(focusBitmap!!, canvas)
        }
    }


    /**
     * Width seen at the last measure pass; radius and bitmaps are recomputed only when it changes.
     */
    private var lastSize = 0

    /**
     * Each axis takes an EXACTLY size from the parent. Otherwise it uses 2*radius once a radius is
     * known, and 400 before that.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 400
        var height = 400

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec)
        } else if (radius != 0f) {
            width = (radius * 2).toInt()
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec)
        } else if (radius != 0f) {
            height = (radius * 2).toInt()
        }
        setMeasuredDimension(width, height)

        // Radius comes from width alone, so both the ring and the knob are sized from the width.
        if (lastSize != width) {
            lastSize = width
            // 设置手柄半径和中心点
            centerPoint.set(width / 2, height / 2)
            // setRaidus must run before the rescale below, since the target sizes read radius and
            // innerRadius.
            setRaidus(width / 2f)
            // Only images that were loaded get rescaled; a null image stays null, even if its
            // source exists.
            if (outerBitmap != null) {
                outerBitmap = scaleBitmap(
                    handleBitmapSource,
                    2f * radius,
                    2f * radius
                )
            }
            if (focusBitmap != null) {
                focusBitmap = scaleBitmap(
                    focusBitmapSource,
                    2f * radius,
                    2f * radius
                )
            }
            if (centerBitmap != null) {
                centerBitmap = scaleBitmap(
                    centerBitmapSource,
                    2f * innerRadius,
                    2f * innerRadius
                )
            }
        }
    }

    /**
     * Every non-edit-mode touch event posts ControlMode(102), and the matching UP/CANCEL then
     * posts 100. The method returns true for every event it handles, so this view keeps receiving
     * the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // In edit mode the base View handles the touch, and no joystick logic runs.
        if (UiEventKeys.isEditMode) {
            return super.onTouchEvent(event)
        }
        EventBus.getDefault().post(ControlMode(102))

        // 触摸中间区域时不发送方向信息，也不显示焦点
        notifyEnabled =
            if (parent != null) {
                // Touches inside the central box report nothing and show no focus. For most types
                // the box spans 3/10 to 7/10 of each side (120..280 on a 400-pixel view); for 105,
                // 106 and 107 it spans 4/10 to 6/10 (160..240). The knob still moves inside the
                // box.
                if (rockerType != 105 && rockerType != 107 && rockerType != 106) {
                    !(event.x > width * 3f / 10 && event.x < width * 7f / 10 && event.y > height * 3f / 10 && event.y < height * 7f / 10)
                } else {
                    !(event.x > width * 4f / 10 && event.x < width * 6f / 10 && event.y > height * 4f / 10 && event.y < height * 6f / 10)
                }
            } else {
                // A view with no parent never has a dead zone.
                true
            }
        show_focus = notifyEnabled
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Resetting the direction here makes the first sector entered in this gesture
                // always fire onDirectionChanged.
                currentDirection = Direction.DIRECTION_CENTER
                // Within 10 pixels of the centre on both axes, the event is taken but ignored, so
                // the knob and listeners keep their previous state.
                if (abs(event.x - centerPoint.x) < 10 && abs(event.y - centerPoint.y) < 10) {
                    return true
                }
                updateFromPoint(event.x.toInt(), event.y.toInt())
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Edit mode was already ruled out above, so this normally posts ControlMode(100).
                EventBus.getDefault().post(ControlMode(if (UiEventKeys.isEditMode) 102 else 100))
                show_focus = false
                // This sends the reset callbacks and puts the knob back at the centre.
                resetCenter()
            }

            MotionEvent.ACTION_MOVE -> {
                // Same 10-pixel centre guard as ACTION_DOWN, applied while the finger moves.
                if (abs(event.x - centerPoint.x) < 10 && abs(event.y - centerPoint.y) < 10) {
                    return true
                }
                updateFromPoint(event.x.toInt(), event.y.toInt())
                invalidate()
            }
        }
        return true
    }

    /**
     * 设置遥控器半径
     *
     * @param x 半径
     */
    private fun setRaidus(x: Float) {
        // All sizes scale with the radius. Example: radius 200 gives innerRadius 87.5, borderWidth
        // 5, minOffset 3.125 and textSize 25.
        this.radius = x
        this.innerRadius = x * 7 / 16
        this.borderWidth = x / 40
        this.minOffset = x / 64
        this.textSize = x / 8
        // This puts the centre at (x, x), and so overrides the (width/2, height/2) that onMeasure
        // set just before.
        this.centerPoint[x.toInt()] = x.toInt()
        this.invalidate()
    }

    /**
     * Each listener is told of the reset before currentDirection is cleared, so onDirectionReset
     * receives the last direction that was reported.
     */
    private fun onRockerRelease() {
        show_focus = false
        angleListener?.onAngleReset(rockerType)
        directionListener?.onDirectionReset(currentDirection, shakerDirectionMode)
        coordinateListener?.onCoordinateReset()
        currentDirection = Direction.DIRECTION_CENTER
    }

    /**
     * 判断是否可以自由移动
     *
     * @return true 则表示可以带动摇杆中心圆点自由移动
     */
    private fun canMoveFreely(): Boolean {
        // Custom artwork always has a movable knob; built-in types 103 and 104 draw a fixed image
        // and no knob.
        if (mIsRockerImageKey) {
            return true
        }
        return !(rockerType == 104 || rockerType == 103)
    }

    /**
     * 重置中心点
     */
    private fun resetCenter() {
        // Listeners are notified first, then the knob returns to the centre and the view redraws.
        onRockerRelease()
        currentPoint[centerPoint.x] = centerPoint.y
        invalidate()
    }


    /**
     * Converts a touch point to polar form around centerPoint, updates the angle, offsets and
     * scale, places the knob and notifies the listeners unless the touch is in the dead zone.
     * Example with radius 200: the point (230,160) with centre (200,200) gives dx 30, dy -40 and
     * distance 50.
     */
    private fun updateFromPoint(x: Int, y: Int) {

        // 摇杆部分与通道部分的边界半径
        val degree: Double// 角度
        val rad: Double// 半径
        val dx = (x - centerPoint.x).toDouble()
        val dy = (y - centerPoint.y).toDouble()
        val distance = sqrt(dx * dx + dy * dy)

        // 以水平方向为X轴，向右为正，向下为Y轴正方向
        rad =
            acos(dx / distance) * if (y < centerPoint.y) -1 else 1
        // acos gives a value in 0..π; touches above the centre make it negative, so toDegrees maps
        // it into [0,360). For dx 30, dy -40: acos(0.6) ≈ 0.927, negated to -0.927 rad, which is
        // about 306.9° (up-right).
        degree =
            toDegrees(rad)
        angle = degree.toFloat()
        //偏移
        OffsetX = (cos(rad) * distance).toFloat()
        // Travel is radius - innerRadius (112.5 when the radius is 200); a distance of 50 gives
        // scale 0.444, and any distance of 112.5 or more gives 1.
        OffsetY = (sin(rad) * distance).toFloat()

        //不超过拓展圆的边界都是有数值的
        scale = Math.min(distance.toFloat(), (radius - innerRadius)) / (radius - innerRadius)

        // 每次移动要偏移点中心点
        if ((distance + innerRadius) > radius - borderWidth) { // 超出范围时把摇杆按钮限制在边界上
            // The knob is clamped once its edge would reach the border. With radius 200 the limit
            // is distance + 87.5 > 195; at distance 120 it is placed 107.5 pixels out along the
            // same angle. The offsets still report the unclamped distance.
            val newX =
                (centerPoint.x + (radius - innerRadius - borderWidth) * cos(rad)).toInt()
            val newY =
                (centerPoint.y + (radius - innerRadius - borderWidth) * sin(rad)).toInt()
            currentPoint[newX] = newY

            // The last argument is false when the knob was clamped and true when it follows the
            // finger; notifyDirection does not read it.
            if (notifyEnabled) {
                notifyDirection(degree, rad, scale, OffsetX, OffsetY, false)
            }
        } else { // 实际可以移动的区域
            // Inside the limit, the knob is centred exactly on the touch point.
            currentPoint[x] = y
            if (notifyEnabled) {
                // 摇杆图片跟着我滑动的位置走
                notifyDirection(degree, rad, scale, OffsetX, OffsetY, true)
            }
        }
    }


    /**
     * Notify the listeners of the offset and angle,
     * and set the current direction according to the angle.
     *
     * @param degree angle in degrees
     * @param radina angle in radians
     */
    private fun notifyDirection(
        degree: Double,
        radina: Double,
        scale: Float,
        offsetX: Float,
        offsetY: Float,
        isoutter: Boolean
    ) {
        // Edit mode suppresses every callback, including the coordinate and angle ones.
        if (UiEventKeys.isEditMode) return
        // Coordinate and angle listeners fire on every call, even when the sector has not changed.
        coordinateListener?.onCoordinateChanged(offsetX, offsetY)
        angleListener?.onAngleChanged(degree, radina, scale, rockerType)

        directionListener?.let {
            // Direction callbacks fire only on a change of sector, passing both the new and the
            // previous direction.
            when (directionMode) {
                DirectionMode.DIRECTION_4 -> {
                    // 4-way sectors: right is (0,45) or above 315, down (45,135), left (135,225),
                    // up (225,315). The comparisons are strict, so an angle of exactly 0, 45, 135,
                    // 225 or 315 matches no branch and leaves the direction unchanged.
                    if ((angle > angleOffset && angle < angle45 || angle > angle315)
                        && currentDirection !== Direction.DIRECTION_RIGHT
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_RIGHT,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_RIGHT
                    } else if (angle > angle45 && angle < angle135
                        && currentDirection !== Direction.DIRECTION_DOWN
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_DOWN,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_DOWN
                    } else if (angle > angle135 && angle < angle225
                        && currentDirection !== Direction.DIRECTION_LEFT
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_LEFT,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_LEFT
                    } else if (angle > angle225 && angle < angle315
                        && currentDirection !== Direction.DIRECTION_UP
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_UP,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_UP
                    }
                }

                DirectionMode.DIRECTION_8 -> {
                    // 8-way sectors are 45 degrees wide, closed at the low end and centred on
                    // multiples of 45. Example: 306.9° falls in [292.5, 337.5), so the direction
                    // is UP_RIGHT.
                    if (angleOffset <= degree && angle22_5 > degree
                        || angle337_5 <= degree && angle360 > degree
                    ) {
                        if (currentDirection !== Direction.DIRECTION_RIGHT) {
                            it.onDirectionChanged(
                                Direction.DIRECTION_RIGHT,
                                currentDirection, shakerDirectionMode
                            )
                            currentDirection = Direction.DIRECTION_RIGHT
                        }
                    } else if (angle292_5 <= degree && angle337_5 > degree
                        && currentDirection !== Direction.DIRECTION_UP_RIGHT
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_UP_RIGHT,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_UP_RIGHT
                    } else if (angle247_5 <= degree && angle292_5 > degree
                        && currentDirection !== Direction.DIRECTION_UP
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_UP,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_UP
                    } else if (angle200_5 <= degree && angle247_5 > degree
                        && currentDirection !== Direction.DIRECTION_UP_LEFT
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_UP_LEFT,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_UP_LEFT
                    } else if (angle157_5 <= degree && angle200_5 > degree
                        && currentDirection !== Direction.DIRECTION_LEFT
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_LEFT,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_LEFT
                    } else if (angle112_5 <= degree && angle157_5 > degree
                        && currentDirection !== Direction.DIRECTION_DOWN_LEFT
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_DOWN_LEFT,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_DOWN_LEFT
                    } else if (angle67_5 <= degree && angle112_5 > degree
                        && currentDirection !== Direction.DIRECTION_DOWN
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_DOWN,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_DOWN
                    } else if (angle22_5 <= degree && angle67_5 > degree
                        && currentDirection !== Direction.DIRECTION_DOWN_RIGHT
                    ) {
                        it.onDirectionChanged(
                            Direction.DIRECTION_DOWN_RIGHT,
                            currentDirection, shakerDirectionMode
                        )
                        currentDirection = Direction.DIRECTION_DOWN_RIGHT
                    }
                }
            }
        }
    }


    /**
     * Returns null for a null source, and the source itself for a non-positive target. Otherwise
     * it returns a filtered copy resized to the target. Example: 100x100 to 400x400 uses a factor
     * of 4 on each axis.
     */
    private fun scaleBitmap(
        origin: Bitmap?,
        newWidth: Float,
        newHeight: Float
    ): Bitmap? {
        if (origin == null) {
            return null
        }
        if (newWidth <= 0 || newHeight <= 0) {
            return origin
        }
        val height = origin.height
        val width = origin.width
        val scaleWidth = newWidth / width
        val scaleHeight = newHeight / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
    }

    private fun drawRotatedBitmap(
        bitmap: Bitmap,
        canvas: Canvas
    ) {
        // Copies the field so that snapping and the quarter-turn offset below never change the
        // stored angle.
        var angle = angle
        // Type 108 snaps the overlay to the nearest of the four axes, using the same strict bounds
        // as 4-way mode, so an angle exactly on 45, 135, 225 or 315 stays unsnapped.
        if (rockerType == 108) {
            if (angle > angleOffset && angle < angle45 || angle > angle315) {
                angle = 0f
            } else if (angle > angle45 && angle < angle135) {
                angle = 90f
            } else if (angle > angle135 && angle < angle225) {
                angle = 180f
            } else if (angle > angle225 && angle < angle315) {
                angle = 270f
            }
        }
        val matrix = Matrix()
        val pivotX: Float = bitmap.width / 2f
        val pivotY: Float = bitmap.height / 2f
        // The overlay is turned a further 90° and wrapped back past 360. Example: 306.9° becomes
        // 396.9°, then 36.9°.
        angle += 90
        if (angle > 360) {
            angle -= 360f
        }
        // Moving the bitmap centre to the origin, rotating, then moving back rotates the image
        // about its own centre. It is drawn at the view's top-left corner, so it lines up with the
        // ring when the view is 2*radius square.
        matrix.postTranslate(-pivotX, -pivotY)
        matrix.postRotate(angle)
        matrix.postTranslate(pivotX, pivotY)
        canvas.drawBitmap(bitmap, matrix, arrowPaint)
    }

    /**
     * Converts radians in [-π, π] to degrees in [0, 360). Example: -π/2 gives -90, which becomes
     * 270 (straight up).
     */
    private fun toDegrees(x: Double): Double {
        var d = x / Math.PI * 180
        if (d >= 0) {
        } else {
            d += 360
        }
        return d
    }


}
