/*
 * Shows an update dialog that cannot be cancelled and that downloads and installs an APK from url.
 * Tapping tv2 requests WRITE_EXTERNAL_STORAGE through RxPermissions. A grant starts the download;
 * a denial with no rationale offers a one-button dialog that opens the app detail settings.
 * startDownload hides the tapped view, shows the progress row and passes an AppInfo built from url
 * and the package name to the AppDownloader singleton. Its listener installs the APK and calls
 * finishAllActivities on state -3, deletes the file and shows a toast on state -1, and otherwise
 * posts the progress to the main looper.
 */
package com.lornelia.cloud.app.home.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.OnClick
import com.lornelia.cloud.R
import com.lornelia.cloud.bean.AppInfo
import com.lornelia.cloud.util.ActivityStack
import com.lornelia.cloud.util.ApkInstaller
import com.lornelia.cloud.util.AppDownloader
import com.lornelia.cloud.util.NotificationPermissionUtils
import com.lornelia.cloud.util.ResourceUtils
import com.lornelia.cloud.wiget.dialog.BaseCenterDialog
import com.lornelia.cloud.wiget.dialog.OneButtonDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class X86apkUpdateDialog(context: Context, val url: String) :
    BaseCenterDialog(context) {
    /**
     * Bound to the main looper in initViews, which must run before any progress update arrives or
     * this lateinit access throws.
     */
    lateinit var mHandler: Handler

    @BindView(R.id.tv_progress)
    lateinit var mTvProgress: TextView

    @BindView(R.id.ll_progress)
    lateinit var mLlProgress: LinearLayout

    @BindView(R.id.pb_schedule)
    lateinit var mPbSchedule: ProgressBar

    override fun getLayoutId(): Int {
        return R.layout.dialog_x86apk_update
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mHandler = Handler(Looper.getMainLooper())
        setCancelOnTouchOutside(false)
        setCancelable(false)
        setGravityMode(1)
        setHorizontalMargin(40)
        // Starts at 0%: the downloading string is formatted with the number and a percent sign is
        // appended, so progress 42 shows the formatted text for 42 followed by %.
        mTvProgress.text = ResourceUtils.getFormattedString(R.string.downloading, 0) + "%"
        mPbSchedule.progress = 0
    }

    @OnClick(R.id.tv2)
    fun downloadNow(view: View) {
        //申请权限
        RxPermissions(context as Activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {

                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        startDownload(view)
                    } else if (!permission.shouldShowRationale) {
                        OneButtonDialog.showWithClickListener(context,
                            ResourceUtils.getFormattedString(R.string.content_storage_permisson),
                            ResourceUtils.getFormattedString(R.string.action_open_now),
                            object : OneButtonDialog.OneButtonClickListener {
                                override fun oneBtnClicked() {
                                    NotificationPermissionUtils.openAppDetailSettings()
                                }
                            })
                    }
                }
            })

    }

    fun startDownload(view: View) {
        view.visibility = View.GONE
        mLlProgress.visibility = View.VISIBLE
        val appInfo = AppInfo()
        appInfo.setUrl(url)
        // The package name fills both the id and the package_name of the AppInfo.
        appInfo.setId(context.packageName)
        appInfo.setPackage_name(context.packageName)
        AppDownloader.getInstance().download(appInfo,
            object : AppDownloader.DownloadListener2 {
                override fun onUpdate(appInfo: AppInfo?, progress: Int, state: Byte) {
                    if (state == (-3).toByte()) {
                        ApkInstaller.installApk(
                            context,
                            AppDownloader.getApkPath(appInfo!!.getUrl())
                        )
                        dismiss()
                        ActivityStack.getInstance().finishAllActivities()
                    } else if (state == (-1).toByte()) {
                        AppDownloader.deleteApk(appInfo!!.getUrl())
                        //下载出错提醒
                        Toast.makeText(
                            context,
                            ResourceUtils.getFormattedString(R.string.net_err),
                            Toast.LENGTH_SHORT
                        ).show()
                        dismiss()
                    } else {
                        mHandler.post {
                            mPbSchedule.progress = progress
                            mTvProgress.text =
                                ResourceUtils.getFormattedString(R.string.downloading, progress) + "%"
                        }
                    }
                }
            })
    }
}
