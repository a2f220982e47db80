/*
 * Draws a full-size rectangle, clipped to rounded corners, and fills it with a linear-gradient
 * band that a ValueAnimator sweeps diagonally across the view. The shimmer settings come from XML
 * attributes or from the setters and are shared between `buildBounds` and the per-frame update
 * listener. `onMeasure` must run first: `buildBounds` turns the negative "unset" values of
 * `width`, `slope` and `repeatCount` into real ones before `startAnimation` reads them. Each
 * animation frame builds a new shader and invalidates the view, and `onDraw` clips to the rounded
 * rectangle before it paints. When the animator ends, the view hides itself with GONE.
 */
package com.lornelia.cloud.wiget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.lornelia.cloud.R

class ShimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {


    private var boundsPath: Path? = null

    private var clipPath: Path? = null
    private var animator: ValueAnimator? = null
    /**
     * Band width in pixels. -1 means unset, and `buildBounds` then uses a third of the measured
     * width.
     */
    private var width = -1
    /**
     * Slope of the gradient axis. Any negative value means unset and becomes h/w, so a 300x100
     * view gets 100/300 ≈ 0.33 and the band runs along the view's diagonal.
     */
    private var slope = -1f
    /**
     * The animation starts on measure only when this is 0, so the default of 1 leaves starting to
     * `startDelayed`.
     */
    private var autoStart = 1
    private var duration = 1600L
    private var colors = intArrayOf(0x00FFFFFF, 0x5AFFFFFF, 0x5AFFFFFF, 0x00FFFFFF)

    private var positions = floatArrayOf(0f, 0.5f, 0.51f, 1f)    //注意与colors保持一致
    private var paint = Paint()
    private var cornerRadius = 0
    private var repeatCount = 0


    init {

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ShimmerView)
            try {
                width = ta.getDimensionPixelSize(R.styleable.ShimmerView_shimmer_width, width)
                slope = ta.getFloat(R.styleable.ShimmerView_shimmer_slope, slope)
                cornerRadius = ta.getDimensionPixelSize(R.styleable.ShimmerView_cornerRadius, cornerRadius)
                autoStart = ta.getInt(R.styleable.ShimmerView_autoStart, autoStart)
                duration = ta.getInt(R.styleable.ShimmerView_durationLoader, duration.toInt()).toLong()
                repeatCount = ta.getInt(R.styleable.ShimmerView_repeatCount, repeatCount)
                val colorArr = ta.getString(R.styleable.ShimmerView_shimmer_colors)
                val positionArr = ta.getString(R.styleable.ShimmerView_shimmer_positions)
                // Both attribute strings must be present, and they replace the defaults only when
                // they split into the same number of comma-separated items. `Color.parseColor` or
                // `toFloat` throws on an item it cannot parse.
                if (!colorArr.isNullOrBlank() && !positionArr.isNullOrBlank()) {
                    val cs = colorArr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val ps = positionArr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val len = cs.size
                    if (len == ps.size) {
                        colors = IntArray(len)
                        positions = FloatArray(len)
                        for (i in 0 until len) {
                            colors[i] = Color.parseColor(cs[i])
                            positions[i] = ps[i].toFloat()
                        }
                    }
                }
            } finally {
                ta.recycle()
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling fires `onAnimationEnd`, so detaching also sets the view to GONE.
        if (animator != null) {
            animator!!.cancel()
            animator = null
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The clip must come before the draw so that the rectangle's fill takes the rounded
        // corners. Both paths are null until the first measure, so nothing is drawn before then.
        clipPath?.let {
            canvas.clipPath(it)
        }
        boundsPath?.let {
            canvas.drawPath(it, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        val h = View.MeasureSpec.getSize(heightMeasureSpec)
        //build path
        buildBounds(w, h)
        // Every measure pass restarts the animation, and `startAnimation` drops any running
        // animator first.
        if (autoStart == 0) {
            startAnimation(w, h, repeatCount, duration)
        }
    }

    fun setSlope(mSlope: Float) {
        slope = mSlope
    }

    fun setWidth(mWidth: Int) {
        width = mWidth
    }

    /**
     *
     * @param colors    颜色数组
     * @param positions 对应颜色数组的位置数组，注意Array.size需保持一致
     */
    fun setGradient(colors: IntArray, positions: FloatArray) {
        // The arrays are stored as passed. Because the shader is rebuilt on each frame, a running
        // animation picks them up on its next update.
        if (colors.size != positions.size) throw RuntimeException("colors&positions的Array.size必须一致")
        this.colors = colors
        this.positions = positions
    }

    fun cancelAnimation() {
        if (animator != null) {
            animator!!.cancel()
            animator = null
        }
    }

    fun startDelayed(duration: Long = this.duration, repeatCount: Int = this.repeatCount) {
        // The view is shown only after a 200 ms delay. Sizes are read inside the posted block, so
        // they reflect layout at that moment.
        postDelayed({
            visibility = View.VISIBLE
            // the view's own width, not the shimmer band width
            startAnimation(getWidth(), height, repeatCount, duration)
        }, 200)
    }


    private fun buildBounds(w: Int, h: Int) {
        // A negative count means repeat forever. 0 plays the sweep once.
        if (repeatCount < 0) repeatCount = ValueAnimator.INFINITE
        if (width < 0) width = w / 3
        if (slope < 0) slope = h.toFloat() / w
        val p1 = Point(0, 0)
        val p2 = Point(w, 0)
        val p3 = Point(w, h)
        val p4 = Point(0, h)
        boundsPath = Path()
        boundsPath?.let {
            it.moveTo(p1.x.toFloat(), p1.y.toFloat())
            it.lineTo(p2.x.toFloat(), p2.y.toFloat())
            it.lineTo(p3.x.toFloat(), p3.y.toFloat())
            it.lineTo(p4.x.toFloat(), p4.y.toFloat())
            it.close()
        }
        clipPath = Path()
        clipPath?.let {
            it.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
        }
    }

    private fun startAnimation(w: Int, h: Int, repeat: Int, dur: Long) {
        val mWidth = width.toFloat()
        if (animator != null) {
            // Listeners are removed before `cancel()`, so a restart does not trigger
            // `onAnimationEnd` and hide the view.
            animator!!.removeAllListeners()
            animator!!.cancel()
        }
        // The value is the band's x offset. It runs from -2*width to w+2*width so that the band
        // starts fully off the left edge and finishes off the right. For example, w=300 with width
        // 100 gives -200 to 500.
        animator = ValueAnimator.ofFloat(0f - 2 * mWidth, (w + 2 * mWidth)).apply {
            repeatCount = repeat
            interpolator = LinearInterpolator()
            duration = dur
            addUpdateListener {
                val v = it.animatedValue as Float
                v.toString()
                // Both gradient endpoints lie on y = slope*x, so the band moves diagonally. With
                // v=0, slope 1/3 and width 100, the gradient runs from (0,0) to (100,33.3). CLAMP
                // extends the end colors, which are transparent by default, over the rest of the
                // view.
                paint.shader = LinearGradient(v, slope * v, v + mWidth, (mWidth + v) * slope, colors, positions, Shader.TileMode.CLAMP)
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // This also runs after `cancelAnimation()` or detach, because `cancel()` ends
                    // the animator.
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            start()
        }
    }

}
