/*
 * Detects new screenshots and shows a share dialog over the current activity when one is found.
 * Two sources feed detection: a FileObserver on a brand-dependent Screenshots folder, and
 * MediaStore content observers on the internal and external image URIs, whose callbacks run on a
 * background HandlerThread. Both paths check agreement and storage permission, then pass a path
 * and a seconds timestamp to processNewScreenShot. That method filters by recency, keyword and a
 * one-second debounce, then posts showShareDialog to the main looper. registerObservers must run
 * first, because it sets contentResolver and the lateinit observers that queryLatestImage and
 * stopWatching use.
 */
package com.lornelia.cloud.components

import android.annotation.TargetApi
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewConfiguration
import com.lornelia.cloud.helpers.ActivityLifecycleManager
import com.lornelia.base.ActivityMgr
import com.lornelia.cloud.util.DateUtil
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.wiget.dialog.ScreenShotShareDialog
import com.lornelia.dlbaselib.callback.BooleanCallback
import com.lornelia.dlbaselib.util.PermissionRequest
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

object ScreenShotMonitor {

    /**
     * Set while a storage permission request started by a content observer is in flight, so
     * repeated onChange calls don't stack more requests; the request callback clears it.
     */
    var isStoragePermissionAsked: Boolean = false
    /**
     * URI of the most recent content change; the permission callback queries this value, not the
     * URI of the observer that asked, so the latest change wins.
     */
    var pendingUri: Uri? = null
    /**
     * True from show() until the dialog is dismissed; it only blocks a new dialog while shareHost
     * is still alive.
     */
    var isShareDialogShowing: Boolean = false
    /**
     * Held weakly so the dialog's host activity can be collected; a collected host makes a stale
     * isShareDialogShowing flag ignored.
     */
    private var shareHost: WeakReference<Activity>? = null

    /**
     * Internal / External MediaStore 监听，区分 Android version < / >= Q
     */
    private lateinit var externalObserver: MediaContentObserver

    private lateinit var internalObserver: MediaContentObserver

    /**
     * Read from prefs on every access, so each event sees the current agreement.
     */
    val hasAgreedUseApp: Boolean
        get() = AppPrefs.getPref("already_agree_use_app", false)

    /**
     * 图片目录
     */
    private val picturesDir = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
    /**
     * 相机目录，面向小米、vivo、OPPO、三星机型
     */
    private val dcimDir = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM)

    /**
     * queryLatestImage reads only DATA and DATE_MODIFIED from this projection.
     */
    private val MEDIA_COLUMNS = arrayOf(MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_ADDED,
        MediaStore.Images.ImageColumns.DATE_MODIFIED)

    /**
     * 判断关键字，部分机型带空格，注意空格 ‘ ’
     */
    private val SCREENSHOT_KEYWORDS = arrayOf("screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap", "\u622a\u5c4f")

    var lastShotName: String? = null
    var lastSavedPath: String? = null
    /**
     * Milliseconds of the last accepted screenshot, used for a 1000 ms debounce; starting at 0
     * lets the first shot pass.
     */
    private var lastShotTime: Long = 0
    private const val THREAD_NAME = "ScreenShot"
    /**
     * The thread is created and started only on first access through getHandlerThread; content
     * observer callbacks run on its looper.
     */
    private val handlerThreadLazy = lazy {
        val ht = HandlerThread(THREAD_NAME)
        ht.start()
        ht
    }

    private var fileObserver: FileObserver? = null
    private var contentResolver: ContentResolver? = null
    private var screenShotDir: File? = null
    var observedClass: Class<*>? = null


    /**
     * Calls the hidden SystemProperties.get through reflection; returns null below KitKat or when
     * any reflective step throws.
     */
    private fun readSystemProperty(): String? {
        var virtual: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getDeclaredMethod("get", String::class.java)
                get.isAccessible = true
                virtual = get.invoke(null, "qemu.hw.mainkeys") as String
            } catch (e: Throwable) {
                /* ignore */
            }
        }
        return virtual
    }

    /**
     * 判断是否有底部虚标（底部操作栏）
     */
    @TargetApi(14)
    fun hasNavigationBar(context: Context): Boolean {
        // The framework config bool is the base value; a property value of "1" forces false, "0"
        // forces true, and null or any other value keeps the config. Without the config resource,
        // a missing permanent menu key counts as a bar.
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id != 0) {
            var hasNav = context.resources.getBoolean(id)
            var sNavBarOverride: String? = readSystemProperty()
            if ("1" == sNavBarOverride) {
                hasNav = false
            } else if ("0" == sNavBarOverride) {
                hasNav = true
            }
            return hasNav
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey()
        }
    }

    /**
     * 获取底部 NavigationBar 虚标的高度
     */
    fun getNavigationBarHeight(ctx: Context): Int {
        // Returns 0 both when no bar is detected and when the dimen resource is missing.
        if (!hasNavigationBar(ctx)) return 0
        val resources = ctx.resources
        val resourceId =  resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 监听截屏文件夹
     */
    private fun startFileObserver() {
        // Brand is compared case-insensitively: the four listed brands watch DCIM/Screenshots, all
        // others Pictures/Screenshots. Only that one folder is watched.
        screenShotDir = if (Build.BRAND.equals("xiaomi", ignoreCase = true)
            || Build.BRAND.equals("vivo", ignoreCase = true)
            || Build.BRAND.equals("oppo", ignoreCase = true)
            || Build.BRAND.equals("samsung", ignoreCase = true)) {
            File(dcimDir, "Screenshots")
        } else {
            File(picturesDir, "Screenshots")
        }
        // All events are delivered, but only CREATE with a non-empty name is acted on; without
        // agreement or permission the event is dropped and no permission is requested.
        fileObserver = object : FileObserver(screenShotDir!!.path, ALL_EVENTS) {
            override fun onEvent(event: Int, fileName: String?) {
                if (event == CREATE) { //文件创建
                    if (!fileName.isNullOrEmpty()) {
                        val path = File(screenShotDir!!, fileName!!).absolutePath
                        val activity = ActivityLifecycleManager.getInstance().currentActivity
                        if (activity != null) {
                            if (!hasAgreedUseApp) return

                            // 已拥有读取权限，直接操作
                            val hasReadStoragePerm = PermissionRequest.hasPermission(activity, PermissionRequest.Permission.PERMISSION_STORAGE_TYPE)
                            if (hasReadStoragePerm) {
                                // The current time is passed as the shot time, so the recency
                                // check passes. This runs on the FileObserver's thread, so the
                                // retry sleeps block that thread, not the UI.
                                processNewScreenShot(path, System.currentTimeMillis() / 1000)
                            }
                        }
                    }
                }
            }
        }
        fileObserver?.startWatching()
    }

    /**
     * 开始监听截屏
     */
    fun registerObservers(context: Context) {
        startFileObserver()
        contentResolver = context.contentResolver
        // Handler on the background looper, so onChange, the media query and the retry sleeps stay
        // off the main thread.
        val handler = Handler(getHandlerThread().looper)
        contentResolver?.apply {
            internalObserver = MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
            externalObserver = MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)
            // Below Q, notifyForDescendants is false, so only notifications on exactly these two
            // URIs are delivered.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //Android Q 及以上通过 notifyForDescendants 为 true 监听所有子路径
                registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver)
                registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver)
            } else {
                registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver)
                registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver)
            }

        }

    }

    /**
     * 取消监听截屏
     */
    fun stopWatching() {
        // A null resolver means registerObservers never ran, so the uninitialised lateinit
        // observers are not touched.
        contentResolver?.let {
            it.unregisterContentObserver(internalObserver)
            it.unregisterContentObserver(externalObserver)
        }
        getHandlerThread().quit()
        fileObserver?.stopWatching()
    }

    private fun getHandlerThread(): HandlerThread {
        return handlerThreadLazy.value
    }

    /**
     * 查询 Media 数据库中最新一条媒体文件记录
     */
    private fun queryLatestImage(uri: Uri) {
        var cursor: Cursor? = null
        try {
            // No sort order is passed; the last row is taken as the newest. Its DATE_MODIFIED is
            // in seconds: modified at 1000 s and checked at 1001 s gives a difference of 1, which
            // is accepted; at 1002 s it is rejected.
            cursor = contentResolver!!.query(uri, MEDIA_COLUMNS, null, null,
                null)
            if (cursor == null) {
                return
            }
            if (cursor.moveToLast()) {
                // 获取图片路径
                val pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                val dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)
                val path = cursor.getString(pathIndex)
                val dateTaken: Long = cursor.getLong(dateIndex)
                processNewScreenShot(path, dateTaken)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * 图片时间是否在当前时间 1 秒之内
     */
    private fun isRecentShot(shotTime: Long): Boolean {
        val latestShotSpace: Long = 1
        val nowTime = System.currentTimeMillis() / 1000
        // Both values are in seconds; the absolute value also accepts timestamps up to one second
        // in the future.
        return Math.abs(nowTime - shotTime) <= latestShotSpace
    }

    /**
     * 判断路径是否含有截屏关键字，注意部分机型含有空格
     */
    private fun isScreenShotName(name: String?): Boolean {
        if (name != null) {
            for (keyWord in SCREENSHOT_KEYWORDS) {
                // Lowercasing with Locale.ROOT keeps matching locale-independent, so
                // "Screenshot_1.png" matches "screenshot".
                if (name.lowercase(Locale.ROOT).contains(keyWord)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 处理最新的媒体文件，判断是否为截屏
     */
    private fun processNewScreenShot(path: String?, dateTaken: Long) {
        // 1 秒内存入的文件才处理
        if (isRecentShot(dateTaken)) {
            // A path that doesn't match sleeps six times, at 0 through 500 ms waited, about 600 ms
            // in all, before the check below. A matching path skips the loop.
            var alreadyWaitingTime = 0L
            //路径不含截屏关键字时，限定时间内进行重试
            while (!isScreenShotName(path) && alreadyWaitingTime <= 500) {
                try {
                    Thread.sleep(100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                alreadyWaitingTime += 100
            }
            // 路径含有截屏关键字，且距上次处理超过 1 秒，就认为是截屏
            if (isScreenShotName(path) && System.currentTimeMillis() - lastShotTime >= 1000) {
                if (ActivityMgr.getInstance().isShareBlocked()) return

                lastShotTime = System.currentTimeMillis()
                // The dialog must be built on the UI thread. path is non-null here because
                // isScreenShotName(null) returns false.
                Handler(Looper.getMainLooper()).post {
                    showShareDialog(path!!)
                }
            }
        }
    }

    private fun showShareDialog(path: String) {
        // Limits the dialog to once per day via DateUtil.isNotAfterToday on the stored value; this
        // method only reads that pref.
        val lastDialogShowTime = AppPrefs.getPref("key_screen_shot_share_dialog_showed_time", "")
        val isShowedToday = DateUtil.isNotAfterToday(lastDialogShowTime)

        if (isShowedToday) {
            return
        }

        // 防止多次分享图片; a dialog left on a finished screen no longer counts
        val host = shareHost?.get()
        if (isShareDialogShowing && host != null && !host.isFinishing && !host.isDestroyed) {
            return
        }
        val activity = ActivityLifecycleManager.getInstance().currentActivity
        if (activity != null) {
            // Flag and host are set before show(); the dismiss listener clears the flag.
            isShareDialogShowing = true
            shareHost = WeakReference(activity)
            val shareDialog = ScreenShotShareDialog(activity, path)
            shareDialog.setOnDismissListener {
                isShareDialogShowing = false
            }
            shareDialog.show()
            // Gravity is applied after show(), and the window is assumed to be non-null.
            val win = shareDialog.window
            val attr = win!!.attributes
            attr.gravity = Gravity.BOTTOM
            win.attributes = attr
        }
    }

    /**
     * onChange runs on the background handler given in registerObservers, for either image URI.
     */
    private class MediaContentObserver internal constructor(val observedUri: Uri, handler: Handler?) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Recorded before the agreement and permission checks, so a later permission callback
            // still sees the newest change.
            pendingUri = observedUri
            val activity = ActivityLifecycleManager.getInstance().currentActivity
            if (activity != null) {
                if (!hasAgreedUseApp) return

                // 已拥有读取权限，直接操作
                val hasReadStoragePerm = PermissionRequest.hasPermission(activity, PermissionRequest.Permission.PERMISSION_STORAGE_TYPE)
                if (hasReadStoragePerm) {
                    queryLatestImage(observedUri)
                    return
                }

                // 没有读取权限，申请之
                if (!isStoragePermissionAsked) {
                    isStoragePermissionAsked = true
                    PermissionRequest.requestPermission(activity,
                        BooleanCallback {
                            // Cleared on both grant and denial, so a later change can ask again;
                            // only a grant queries pendingUri.
                            isStoragePermissionAsked = false

                            if (it) queryLatestImage(pendingUri!!)
                        })
                }
            }
        }

    }

}
