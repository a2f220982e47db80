/*
 * Shows a dialog holding a screenshot read from the given path, a QR code and share targets, with
 * a portrait or a landscape layout depending on whether ScreenShotMonitor.observedClass is
 * GameStreamActivity. getLayoutId stores the class of the dialog's context there, and
 * isGameStreamScreen reads it back, so layout choice and later sizing depend on that value.
 * initViews starts a Timer task that, after 300 ms, posts message 2 to the dialog's Handler; the
 * handler decodes the file, subsampled toward the screen size, and reveals the share view. Share
 * clicks fetch a QR string from the gateway for a share type and draw it into the QR image, and
 * the sina path also renders the share view to a bitmap and sends it through the Weibo SDK. A
 * 10-second Rx timer calls dismiss, which disposes that timer and clears pending handler messages.
 */
package com.lornelia.cloud.wiget.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.BindView
import butterknife.OnClick
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.QRCodeBean
import com.lornelia.cloud.bean.ShareTaskBean
import com.lornelia.cloud.components.CommonSubscriber
import com.lornelia.cloud.components.ScreenShotMonitor
import com.lornelia.cloud.components.ServiceHelper
import com.lornelia.cloud.constants.PreferenceKeys
import com.lornelia.cloud.data.io.user.DLUserManager
import com.lornelia.cloud.extensions.isNotEmpty
import com.lornelia.cloud.extensions.getDimenPx
import com.lornelia.cloud.extensions.setOnNoDoubleClick
import com.lornelia.cloud.extensions.withBackgroundColor
import com.lornelia.cloud.helpers.ActivityLifecycleManager
import com.lornelia.cloud.log.Logger
import com.lornelia.cloud.net.response.ResponseResult
import com.lornelia.cloud.util.ApiHolder
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.DateUtil
import com.lornelia.cloud.util.FilePathUtil
import com.lornelia.cloud.util.RxUtils
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.ToastUtils
import com.lornelia.cloud.util.ViewBitmapUtil
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.util.qrcode.QrCodeHelper
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.WBAPIFactory
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.FileInputStream
import java.util.Calendar
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * 截屏后分享
 *
 */
class ScreenShotShareDialog(context: Context, val path: String) : BaseCenterDialog(context) {

    /**
     * Views below are injected by ButterKnife from whichever layout getLayoutId chose;
     * R.id.ll_code is held as a RelativeLayout, and in landscape mode its width is matched to the
     * picture.
     */
    @BindView(R.id.iv_picture)
    lateinit var mIvPicture: ImageView

    @BindView(R.id.iv_qrcode)
    lateinit var mIvQrcode: ImageView
    @BindView(R.id.ll_share_view)
    lateinit var mLlShareView: LinearLayout
    @BindView(R.id.rl_ip)
    lateinit var mRlIp: RelativeLayout
    @BindView(R.id.ll_code)
    lateinit var mLlQrCode: RelativeLayout
    @BindView(R.id.tv_ip)
    lateinit var mTvIp: TextView
    @BindView(R.id.tv_hide)
    lateinit var mTvHide: TextView

    /**
     * Subscription for the 10-second auto-dismiss set in initViews; dismiss disposes it so the
     * timer cannot call dismiss again after a manual close.
     */
    private lateinit var closeTimer: Disposable

    /**
     * Runs on the Timer's background thread, so it only posts message 2 and leaves all decoding
     * and view work to the handler's looper.
     */
    private inner class ScreenshotTimerTask : TimerTask() {
        override fun run() {

            // 拿到的是原图， 要先压缩 再显示

            val message = Message()

            message.what = 2

            this@ScreenShotShareDialog.handler.sendMessage(message)

        }

    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the dialog; both branches decode the screenshot file and make the share view
     * visible.
     */
    private val handler = object : Handler() {


        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)


            val fileName = FilePathUtil.resolvePath(path)

            when (msg.what) {
                1 -> {

                    // Branch 1 decodes the whole file at full size with RGB_565, two bytes per
                    // pixel instead of four, with no subsampling.
                    val opts = BitmapFactory.Options()
                    opts.inPreferredConfig = Bitmap.Config.RGB_565
                    val btm = BitmapFactory.decodeStream(FileInputStream(fileName), null, opts)
                    mIvPicture.setImageBitmap(btm)

                    mLlShareView.visibility = View.VISIBLE

                }

                2 -> {

                    if (context == null) {

                        return

                    }



                    val options = BitmapFactory.Options() // 解析配置

                    options.inPreferredConfig = Bitmap.Config.RGB_565 // 设置位图格式

                    options.inJustDecodeBounds = true // 只加载 Bitmap 部分信息

                    // With inJustDecodeBounds set, this call only fills outWidth and outHeight
                    // without allocating pixels, and its return value is ignored.
                    BitmapFactory.decodeFile(fileName, options) // 加载位图

                    val imageWidth = options.outWidth

                    val imageHeight = options.outHeight



                    // 屏幕分辨率

                    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                    val display = windowManager.defaultDisplay

                    // The current display size is the target for both the landscape layout math
                    // and the sample-size ratios.
                    val screenWidth = display.width

                    val screenHeight = display.height



                    // 计算缩放比

                    val scaleX = imageWidth / screenWidth

                    // Both ratios use integer division and round down: a 2160x3840 image on a
                    // 1080x1920 screen gives 2 and 2, while 1600x2600 gives 1 and 1.
                    val scaleY = imageHeight / screenHeight

                    // In landscape the picture's height is the screen height minus 128 dp and its
                    // width keeps the screen's aspect ratio; e.g. a 2400x1080 screen at density 3
                    // gives 1080 - 384 = 696 high and 696 * 2400 / 1080 = 1546 wide. The QR and IP
                    // rows take that same width so they line up with the picture.
                    if (isGameStreamScreen()) {

                        mIvPicture.layoutParams.height =
                            screenHeight - ScreenUtils.dpToPx(128f).toInt()

                        mIvPicture.layoutParams.width =
                            (mIvPicture.layoutParams.height * 1.0 * screenWidth / screenHeight).toInt()

                        mLlQrCode.layoutParams.width = mIvPicture.layoutParams.width

                        mRlIp.layoutParams.width = mIvPicture.layoutParams.width

                    }



                    // 取较大值进行压缩

                    options.inSampleSize = if (scaleY > scaleX && scaleY > 1) {

                        // Uses a ratio only when it is above 1; e.g. scaleX 1 and scaleY 3 gives
                        // 3, which BitmapFactory rounds down to a power of two, decoding the image
                        // at half size per side.
                        scaleY

                    } else if (scaleX > scaleY && scaleX > 1) {

                        scaleX

                    } else {

                        1

                    }



                    options.inJustDecodeBounds = false // 加载全部

                    // Second decode applies the chosen sample size and RGB_565 and returns the
                    // pixels shown in the picture view.
                    val bitmap = BitmapFactory.decodeFile(fileName, options) // 加载位图

                    mIvPicture.setImageBitmap(bitmap)

                    mLlShareView.visibility = View.VISIBLE

                }
            }


        }

    }

    /**
     * Reports a share task of type "2" to the gateway; ShareTaskCallback handles the response.
     */
    private fun requestShareTask() {
        val params: MutableMap<String, String> = HashMap()
        params["task_type"] = "2"
        RxUtils.subscribeResponse(ApiHolder.gatewayApi.shareTask(params),
            ShareTaskCallback()
        )
    }

    /**
     * The landscape layout closes through an image view and the portrait layout through a text
     * view; the null checks skip wiring when the current layout lacks that id.
     */
    override fun bindButtons() {
        super.bindButtons()

        if (isGameStreamScreen()) {

            val ivClose = contentView.findViewById<ImageView>(R.id.iv_close)

            if (ivClose != null) {

                ivClose.setOnNoDoubleClick {
                    recordShareClick("4")
                    dismiss()
                }
            }

        } else {

            val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)


            if (tvCancel != null) {

                tvCancel.setOnNoDoubleClick {
                    recordShareClick("4")
                    dismiss()
                }

            }

        }

    }

    fun recordShareClick(position: String) {
    }

    /**
     * Requests QR type 6 under the contact view's id, which is not one of the four share ids
     * handled in requestQrCode's when.
     */
    @OnClick(R.id.ll_contact_us)
    fun contactUs() {
        recordShareClick("66")
        requestQrCode(6, R.id.ll_contact_us)
    }

    /**
     * Only when the observed screen is GameStreamActivity and the current activity is an
     * AppCompatActivity does it post FloatingImageCleanupTask 1500 ms later, on a new Handler
     * bound to the calling thread's looper.
     */
    fun scheduleScreenshotCleanup() {
        Logger.logValue("onResult: " + (ScreenShotMonitor.observedClass == GameStreamActivity::class.java))
        if (ScreenShotMonitor.observedClass == GameStreamActivity::class.java) {
            val instance = ActivityLifecycleManager.getInstance()
            if (instance.currentActivity is AppCompatActivity) {
                Handler().postDelayed(FloatingImageCleanupTask, 1500L)
            }
        }
    }

    /**
     * Stops the auto-close timer and drops queued handler messages before closing, so a pending
     * message 2 cannot decode into a closed dialog's views.
     */
    override fun dismiss() {
        closeTimer.dispose()
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    /**
     * Stores today's date under a preference key, then closes; this button is only made visible
     * after the dialog's fourth showing (see initViews).
     */
    @OnClick(R.id.tv_hide)
    fun hideClick() {
        AppPrefs.putPrefApp("key_screen_shot_share_dialog_showed_time", DateUtil.today())
        dismiss()
    }

    /**
     * Reads the class stored by getLayoutId, so the answer follows the most recent dialog context
     * registered in ScreenShotMonitor.
     */
    fun isGameStreamScreen(): Boolean {
        return ScreenShotMonitor.observedClass == GameStreamActivity::class.java
    }

    @OnClick(
        R.id.ll_qq,
        R.id.ll_qq_zone,
        R.id.ll_weixin,
        R.id.ll_weixin_circle
    )
    /**
     * Each share view maps to a click code and a share type: ll_weixin_circle to 64 and 4,
     * ll_weixin to 63 and 3, ll_qq_zone to 62 and 2, ll_qq to 61 and 1; any other id takes the
     * ll_weixin_circle values.
     */
    fun share(v: View) {

        val coordinate: String = when (v.id) {
            R.id.ll_weixin_circle -> "64"
            R.id.ll_weixin -> "63"
            R.id.ll_qq_zone -> "62"
            R.id.ll_qq -> "61"
            else -> "64"
        }
        recordShareClick(coordinate)

        when (v.id) {
            R.id.ll_weixin_circle -> requestQrCode(4, v.id)
            R.id.ll_weixin -> requestQrCode(3, v.id)
            R.id.ll_qq_zone -> requestQrCode(2, v.id)
            R.id.ll_qq -> requestQrCode(1, v.id)
            else -> requestQrCode(4, v.id)
        }
    }

    @OnClick(R.id.ll_sina)
    fun sinaShare() {
        // Requests QR type 5 under the contact view's id, then registers the Weibo SDK with an
        // AuthInfo built from the redirect URL and scope list.
        requestQrCode(5, R.id.ll_contact_us)
        recordShareClick("65")
        val redirectUrl = "https://api.weibo.com/oauth2/default.html"
        val scope = "email," +
                "direct_messages_read," +
                "direct_messages_write," +
                "friendships_groups_read," +
                "friendships_groups_write," +
                "statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write"
        val authInfo = AuthInfo(
            context, "YOUR_WEIBO_APP_KEY",
            redirectUrl, scope
        )
        val wbAPI = WBAPIFactory.createWBAPI(context)
        wbAPI.registerApp(context, authInfo)
        wbAPI.setLoggerEnable(false)


        // The task runs at once on a Timer thread without waiting for the QR request, so the
        // captured view holds whatever QR bitmap is set at that moment; exceptions are printed and
        // swallowed.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    val weiboMultiMessage = WeiboMultiMessage()
                    val imageObject = ImageObject()
                    val bitmap: Bitmap? = ViewBitmapUtil.createBitmap(mLlShareView)
                    // The view bitmap is drawn over white before being set as image data; a null
                    // bitmap passes null.
                    imageObject.setImageData(bitmap?.withBackgroundColor(Color.WHITE))
                    weiboMultiMessage.imageObject = imageObject
                    wbAPI.shareMessage(weiboMultiMessage, false)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }, 0)
    }

    /**
     * Fetches a QR string for the user token and share type; only a non-empty qrcode replaces the
     * QR image, sized by the px80 dimension on both sides.
     */
    private fun requestQrCode(shareType: Int, clickViewId: Int) {

        RxUtils.subscribeResponse(
            ApiHolder.gatewayApi.getScreenshotQrcode1(
                DLUserManager.getInstance().userToken,
                shareType
            ), object : CommonSubscriber<ResponseResult<QRCodeBean>>() {
                override fun onNext(t: ResponseResult<QRCodeBean>) {
                    val valueOrNull = t.valueOrNull
                    if (isNotEmpty(valueOrNull?.qrcode)) {

                        mIvQrcode.setImageBitmap(
                            QrCodeHelper.createQrCode(
                                t.value!!.qrcode,
                                getDimenPx(R.dimen.px80),
                                getDimenPx(R.dimen.px80)
                            )
                        )

                        when (clickViewId) {
                            R.id.ll_weixin,
                            R.id.ll_weixin_circle,
                            R.id.ll_qq,
                            R.id.ll_qq_zone -> {
                            }
                            else -> Timer().schedule(NoOpTimerTask(), 100)
                        }


                    }
                }
            }
        )

    }

    class NoOpTimerTask : TimerTask() {
        override fun run() {

        }

    }

    /**
     * Stores the class of the dialog's context before choosing the layout, so isGameStreamScreen,
     * used here and afterwards, selects the landscape layout for GameStreamActivity and the
     * portrait one otherwise.
     */
    override fun getLayoutId(): Int {

        ScreenShotMonitor.observedClass = context.javaClass

        return if (!isGameStreamScreen()) {
            R.layout.dialog_screen_shot_share
        } else {
            R.layout.dialog_screen_shot_share_landscape
        }

    }

    override fun initViews(savedInstanceState: Bundle?) {

        // 先显示缩略图
        Timer().schedule(ScreenshotTimerTask(), 300)

        // fullWidth follows the landscape mode, and only then, with a last shot name present, is
        // the stamp text built.
        fullWidth = isGameStreamScreen()

        if (fullWidth && isNotEmpty(ScreenShotMonitor.lastShotName)) {

            val cl = Calendar.getInstance()
            val year = cl[Calendar.YEAR]
            val month = cl[Calendar.MONTH] + 1
            val day = cl[Calendar.DAY_OF_MONTH]
            val hour = cl[Calendar.HOUR_OF_DAY]
            val minute = cl[Calendar.MINUTE]
            // The name is split on dots; with exactly four parts they are interleaved with the
            // current time, e.g. parts 10, 20, 30, 40 with year Y, month M, day D, hour H, minute
            // N give Y.10.20.M.D.30.H.40.N. Any other part count leaves the text unchanged.
            val ipArr = ScreenShotMonitor.lastShotName!!.split(".")

            if (ipArr.size == 4) {
                mTvIp.text = (year.toString() + "." + ipArr[0] + "."
                        + ipArr[1] + "." + month + "." + day + "."
                        + ipArr[2] + "." + hour + "." + ipArr[3] + "." + minute)
            }

        }


        setHorizontalMargin(0)

        // 显示二维码
        mIvQrcode.setImageBitmap( QrCodeHelper.createQrCode("https://at.umtrack.com/L9H9rm",
                getDimenPx(R.dimen.px80),
                getDimenPx(R.dimen.px80)))

        // 自动消失
        closeTimer = Observable.timer(10, TimeUnit.SECONDS)
            .subscribe(object : Consumer<Long> {
                // Observable.timer emits once after 10 seconds on RxJava's computation scheduler,
                // so dismiss is called from that thread.
                override fun accept(aLong: Long) {
                    dismiss()
                }
            })


        // 显示做微调
        if (!isGameStreamScreen()) {
            setGravityMode(2)
        } else {
            // Landscape wraps the width and fills the height, matching the picture sizing done for
            // message 2.
            setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // 记录展示次数
        val showedCount = AppPrefs.getPref(PreferenceKeys.KEY_SCREEN_SHOT_SHARE_DIALOG_SHOWED_COUNT, 0)
        // The counter grows by one on each initViews; e.g. a stored 3 becomes 4, and 4 > 3 shows
        // the hide button, so it appears from the fourth showing on.
        AppPrefs.putPrefApp(PreferenceKeys.KEY_SCREEN_SHOT_SHARE_DIALOG_SHOWED_COUNT, showedCount + 1)
        if (showedCount + 1 > 3) {
            mTvHide.visibility = View.VISIBLE
        }

        // The tip toast appears only when the stored date is not within seven days of now, and
        // storing today's date afterwards keeps it silent for that window.
        if (!DateUtil.isWithinSevenDays(
                AppPrefs.getPref("key_screen_shot_share_tip_dialog_showed_time", ""),
                System.currentTimeMillis()
            )
        ) {
            ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_tip_g))
            AppPrefs.putPrefApp(
                "key_screen_shot_share_tip_dialog_showed_time",
                DateUtil.today()
            )
        }

    }

    /**
     * Clears the floating image URL preference and connects ServiceHelper with the current
     * activity and the last saved screenshot path; the cast relies on the AppCompatActivity check
     * scheduleScreenshotCleanup made before posting this task.
     */
    private object FloatingImageCleanupTask : Runnable {
        override fun run() {
            AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", "")
            val serviceHelper = ServiceHelper.getInstance()
            val instance = ActivityLifecycleManager.getInstance()
            serviceHelper.connect(
                instance.currentActivity as AppCompatActivity,
                ScreenShotMonitor.lastSavedPath
            )
        }


    }

    /**
     * Shows the share_tip_e toast only when the response carries a value whose isIs_success flag
     * is true; a null value or a false flag does nothing.
     */
    class ShareTaskCallback : CommonSubscriber<ResponseResult<ShareTaskBean>>() {
        override fun onNext(t: ResponseResult<ShareTaskBean>) {
            val shareBean = t.valueOrNull
            if (shareBean != null && shareBean.isIs_success) {
                ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_tip_e))
            }
        }
    }

}
