/*
 * Holds small Android helpers in the AppUtils2 singleton, along with a little process-wide state.
 * View helpers animate, shake, scale or resize views and hide system bars. Check helpers query the
 * SIM, networks, serial ports, Bluetooth permissions, the login token and package signatures. The
 * shared state is a list of activities, which addActivity fills and finishAll walks, and one login
 * hint dialog, which showLoginHint stores and dismissLoginHint releases. Signature helpers pass
 * certificate bytes through a SHA1 digest and bytesToHex, or hash partner fields through
 * CryptoUtil.
 */
package com.lornelia.cloud.util

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lornelia.base.ActivityMgr
import com.lornelia.base.components.AppInfo
import com.lornelia.cloud.app.tvlogin.TvLoginActivity
import com.lornelia.cloud.data.io.user.DLUserManager
import com.lornelia.dlbaselib.dialog.HintDialog2
import com.lornelia.dlbaselib.util.CryptoUtil
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

object AppUtils2 {

    /** 登录提示弹窗是否已显示 */
    private var loginHintShown: Boolean = false
    /**
     * Each showLoginHint call sets this and dismissLoginHint clears it, so only the latest dialog
     * can be dismissed through this field.
     */
    private var loginHintDialog: HintDialog2? = null
    /**
     * Accepts nulls and duplicates; setActivities may replace it with null, after which
     * addActivity and finishAll silently do nothing because of the safe calls.
     */
    private var activities: ArrayList<Activity?>? = ArrayList()
    const val REQUEST_PERMISSIONS_CODE = 100

    @JvmStatic
    fun bindRootView(activity: Activity, rootFrameLayout: View) {
        // 空实现，不调整根布局
    }

    @JvmStatic
    fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        // Only an EditText can count as outside; null or any other view yields false.
        var isOutside = false
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Compares the event coordinates with the view's window-space bounds, and the edges
            // count as outside: for a 300x50 field at (100, 200), x = 100 or y = 250 already
            // returns true.
            if (event.x <= left || event.x >= right || event.y <= top || event.y >= bottom) {
                // 点击事件发生的位置在输入框外
                isOutside = true
            }
        }
        return isOutside
    }

    @JvmStatic
    fun scaleView(v: View, scale: Float) {
        // ViewPropertyAnimator scales both axes over 200 ms from the current scale; passing 1f
        // restores normal size.
        v.animate()
            .setDuration(200)
            .scaleX(scale)
            .scaleY(scale)
            .start()
    }

    /**
     * 按 16：9 调整根布局的大小
     * */
    @JvmStatic
    fun resizeRootLayout(activity: Activity, rootFrameLayout: FrameLayout) {
        val point = DisplayMetrics()
        // From P on, real metrics include the areas taken by system bars, so the short side is the
        // full physical one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.windowManager.defaultDisplay.getRealMetrics(point)
        } else {
            activity.windowManager.defaultDisplay.getMetrics(point)
        }
        val width = point.widthPixels
        val height = point.heightPixels
        val shortSide = width.coerceAtMost(height)

        // Waits one second before changing the existing layout params; integer math turns a short
        // side of 1080 into 1920x1080 and 720 into 1280x720.
        rootFrameLayout.postDelayed({
            rootFrameLayout.layoutParams.width = shortSide * 16 / 9
            rootFrameLayout.layoutParams.height = shortSide
            rootFrameLayout.requestLayout()
        }, 1000)
    }

    fun shakeView(view: View?) {
        if (view == null) return
        // Offsets are in pixels, spread evenly over 500 ms, and end at 0, so the view settles back
        // where it began.
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            0f, 10f, -10f, 10f, -10f, 5f, -5f, 5f, 0f
        )
        animator.duration = 500
        animator.start()
    }

    @JvmStatic
    fun hideSystemBars(activity: Activity) {
        // 使用兼容方式隐藏系统栏
        val windowInsetsController = ViewCompat.getWindowInsetsController(
            activity.findViewById(android.R.id.content)
        )
        // When no controller is returned nothing is hidden; otherwise the bars reappear only
        // briefly when the user swipes.
        windowInsetsController?.let {
            it.hide(WindowInsetsCompat.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    @JvmStatic
    fun addActivity(activity: Activity?) {
        activities?.add(activity)
    }

    @JvmStatic
    fun finishAll() {
        // Finishes every added activity that is still live but leaves the list unchanged, so the
        // references stay held until setActivities replaces it.
        activities?.forEach {
            if (it != null && !it.isFinishing && !it.isDestroyed) {
                it.finish()
            }
        }
    }

    @JvmStatic
    fun verifySignature(activity: Activity, correctSignature: String?): Boolean {
        if (!TextUtils.isEmpty(correctSignature)) return false
        val sign = getSignatureSha1(activity)
        // 去掉首尾的空白字符
        val str: String = sign!!.trim { it <= ' ' }
        return CryptoUtil.hashSignature(str) == correctSignature
    }

    @JvmStatic
    fun getSignatureSha1(activity: Activity): String? {
        var sig: String? = null
        var pi: PackageInfo? = null
        val pkg: PackageManager = activity.packageManager
        val packageName = activity.packageName
        try {
            pi = pkg.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Uses only the first signing certificate; if the package lookup failed, pi is null and
        // this line throws.
        val certificates = pi!!.signatures[0].toByteArray()
        val rawCert: ByteArray = certificates
        var `is`: InputStream = ByteArrayInputStream(rawCert)
        var certFactory: CertificateFactory? = null
        try {
            certFactory = CertificateFactory.getInstance("")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var x509Cert: X509Certificate? = null
        try {
            x509Cert = certFactory!!.generateCertificate(`is`) as X509Certificate
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Digests the whole encoded certificate; its 20 SHA1 bytes become a 59-character
            // string such as "0A:80:..." after bytesToHex.
            val msgDigest = MessageDigest.getInstance("SHA1")
            val pubKey: ByteArray = msgDigest.digest(x509Cert!!.encoded)
            sig = bytesToHex(pubKey)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
        }
        return sig
    }

    // 辅助方法，将字节数组转换为十六进制字符串
    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (i in bytes.indices) {
            // toHexString sign-extends negative bytes, so -128 gives "ffffff80" and is cut to
            // "80", while 10 gives "a" and is padded to "0A"; the bytes [10, -128] end as "0A:80".
            var temp = Integer.toHexString(bytes[i].toInt())
            val len = temp.length
            if (len == 1) {
                temp = "0$temp"
            }
            if (len > 2) {
                temp = temp.substring(len - 2, len)
            }
            sb.append(temp.uppercase())
            if (i < bytes.size - 1) {
                sb.append(':')
            }
        }
        return sb.toString()
    }

    fun getActivities(): ArrayList<Activity?>? {
        return activities
    }

    fun setActivities(activities: ArrayList<Activity?>?) {
        AppUtils2.activities = activities
    }

    /**
     * 判断用户是否已登录
     */
    @JvmStatic
    fun isLoggedIn(): Boolean {
        // Being logged in means only that DLUserManager holds a non-empty token; the token's
        // validity is not checked.
        return !TextUtils.isEmpty(DLUserManager.getInstance().userToken)
    }

    /**
     * 检查设备是否插入了SIM卡且SIM卡可用
     * @param context 应用程序上下文
     * @return true 如果SIM卡存在且可用，否则false
     */
    @JvmStatic
    fun hasSimCard(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        // Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as no SIM; any other state, including
        // PIN required, counts as present.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // 获取SIM卡状态
        val simState = telephonyManager.simState
        // 检查SIM卡状态
        val result = simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN

        val q = PermissionDataHolder.getInstance()
        // Each call also passes the result to PermissionDataHolder's setLoginPending, so this
        // check has a side effect.
        q.setLoginPending(result)
        return result
    }

    /**
     * 显示登录提示弹窗
     * @param ctx 上下文
     */
    @JvmStatic
    fun showLoginHint(ctx: Context) {
        // 创建登录弹窗
        loginHintDialog = HintDialog2(ctx)

        // 设置弹窗内容
        loginHintDialog?.apply {
            setContentText("该功能需要先登录，是否去登录？")
            setButtonTexts("", "") // 设置按钮文本
            this.setHintListener(object : HintDialog2.OnHintButtonListener {
                override fun onHintBtnClicked(which: Int) {
                    // Only button index 2 acts here, launching TV login; other indices do nothing
                    // in this listener.
                    if( which == 2 )// 去登录
                        TvLoginActivity.LAUNCHER.launch(ctx)
                }
            })
        }
        // 显示弹窗
        loginHintDialog?.show()
    }

    @JvmStatic
    fun dismissLoginHint() {
        // Does nothing when no dialog is stored, then clears the reference so a repeated call is a
        // no-op.
        loginHintDialog?.dismiss()
        loginHintDialog = null
    }

    /**
     * 检查是否存在串口设备
     */
    @JvmStatic
    fun hasSerialPort(): Boolean {
        val serialPortFinder = SerialPortFinder()
        val allDevicesPath: Array<out String> = serialPortFinder.getAllDevicesPath()
        val list: MutableList<String> = java.util.ArrayList()
        // Copying into a list only tests whether SerialPortFinder reported at least one device
        // path.
        for (devicePath in allDevicesPath) {
            list.add(devicePath)
        }
        return list.size > 0
    }

    /**
     * Bluetooth needs extra permission on Android 12+ (SDK 31+)
     * Returns true if all of them are already granted,
     * otherwise requests the denied ones right now and returns false
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @JvmStatic
    fun checkBluetoothPermissions(context: Context): Boolean {
        // Below S the needed list is empty, so the method returns true without a request.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No runtime permission needed on OS version < M
            true
        } else {
            // No permission needed below Android 12
            val currentVersion = Build.VERSION.SDK_INT
            val minVersion = Build.VERSION_CODES.S
            val needed = if (currentVersion < minVersion) {
                emptyList()
            } else {
                listOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE
                )
            }
            // Filter out permissions already granted
            needed.filter {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
            }.let {
                // Requests through whatever activity ActivityMgr reports as current, with code
                // 100, so that activity's onRequestPermissionsResult gets the outcome; for
                // example, if only SCAN is denied, it requests [SCAN] and returns false.
                if (it.isNotEmpty()) {
                    // Request denied permission(s)
                    ActivityMgr.getInstance().currentActiviy.requestPermissions(it.toTypedArray(), REQUEST_PERMISSIONS_CODE)
                }
                it.isEmpty()
            }
        }
    }

    /**
     * 判断 Wi-Fi 或移动数据网络是否已连接
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfos: Array<out NetworkInfo> = connectivityManager.getAllNetworkInfo()
        // 是否具有可用的Wi-Fi网络
        var haveConnectedWifi = false;
        // 是否具有可用的移动数据网络
        var haveConnectedMobile = false;

        // Only types named WIFI or MOBILE count, ignoring case; Ethernet or any other connected
        // type still returns false, as does an empty array.
        for (info in networkInfos) {
            val mTypeName: String = info.typeName
            if (mTypeName.equals("WIFI",ignoreCase = true) && info.isConnected) {
                haveConnectedWifi = true;
            }
            if (mTypeName.equals("MOBILE",ignoreCase = true) && info.isConnected) {
                haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    // 获取合作方hash
    @JvmStatic
    fun getSignatureHash(activity: Activity, pakName: String?): Int {
        var signatureHash = 0
        val packageManager = activity.packageManager
        try {
            // A null pakName throws here; an unknown package is caught and leaves the result at 0.
            val packageInfo = packageManager.getPackageInfo(pakName!!, PackageManager.GET_SIGNATURES)
            val signatures = packageInfo.signatures

            // 取第一个签名
            val signature: Signature = signatures[0]
            // Uses Signature.hashCode of the first signature, which is an int rather than a
            // digest.
            signatureHash = signature.hashCode()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return signatureHash
    }

    // 生成合作方识别码
    @JvmStatic
    fun getPartnerSignature():String?{
        // 获取合作方相关信息
        val partnerData = PartnerHelper.getPartnerData(AppInfo.getContext())

        // Joins the four partner fields without separators, so a null field adds "null"; without
        // partner data the method returns an empty string rather than null.
        if (partnerData != null) {
            // 记录识别码的初始字符串
            val signatureString = "" + partnerData.partnalId +
                    "" + partnerData.appKey +
                    "" + partnerData.channelId +
                    "" + partnerData.app_platform
            return CryptoUtil.hashPartnerInfo(signatureString)
        }
        return ""
    }

    fun getLoginHintDialog(): HintDialog2? {
        return loginHintDialog
    }
    fun setLoginHintDialog(loginHintDialog: HintDialog2?) {
        AppUtils2.loginHintDialog = loginHintDialog
    }
    /**
     * loginHintShown changes only through setLoginHintShown; showing or dismissing the dialog does
     * not touch it.
     */
    fun isLoginHintShown(): Boolean {
        return loginHintShown
    }
    fun setLoginHintShown(shown: Boolean) {
        AppUtils2.loginHintShown = shown
    }
}
