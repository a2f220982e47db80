/*
 * Offers an app update and, once the user confirms and storage permission is granted, downloads
 * the new APK and hands it to the installer. The constructor looks up the views from the layout
 * given to BaseDialog. setUpdateInfo must be called before show and before confirm: show reads the
 * version text and message from it, and the download needs its URL. Download progress arrives
 * through a static listener that holds the dialog only weakly. A finished APK signed like the
 * installed app goes to ApkInstaller, and finishAllActivities is called; any other end state
 * deletes the APK, shows a network error and restores the buttons. Each dismiss posts an
 * UpdateDialogDismissEvent on RxBus.
 */
package com.lornelia.cloud.wiget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.AppInfo;
import com.lornelia.cloud.bean.UpdateInfo;
import com.lornelia.cloud.event.UpdateDialogDismissEvent;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.AppDownloader;
import com.lornelia.cloud.util.NotificationPermissionUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.ToastUtils;
import com.lornelia.dlbaselib.util.PermissionRequest;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppDialog extends BaseDialog implements
        android.view.View.OnClickListener {

    private final Button cancelButton;
    private final TextView contentView;
    private final LinearLayout buttonsLayout;
    private final TextView appVersionView;

    private final LinearLayout progressLayout;
    private final TextView progressText;
    private final ProgressBar progressBar;

    /**
     * Cast to Activity for the permission request and used to start the install, so it must be an
     * Activity.
     */
    private final Context context;

    private  UpdateInfo updateInfo;

    private final WeakReference<Context> contextWeakReference;

    public UpdateAppDialog(Context context) {
        super(context, R.layout.dl_dialog_update_app);

        this.context = context;
        contextWeakReference = new WeakReference<Context>(context);


        appVersionView = (TextView) findView(R.id.upadate_dialog_app_version);

        contentView = (TextView) findView(R.id.update_dialog_content);
        cancelButton = (Button) findView(R.id.update_dialog_cancelBtn);
        Button confirmButton = (Button) findView(R.id.update_dialog_confirmBtn);
        buttonsLayout = (LinearLayout) findView(R.id.update_dialog_btns);

        progressLayout = (LinearLayout) findView(R.id.update_dialog_progress_layout);
        progressText = (TextView) findView(R.id.update_dialog_progress_text);
        progressBar = (ProgressBar) findView(R.id.update_dialog_progressBar);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posted after every dismiss, whether from cancel, a started install or a failed download.
        RxBus.getInstance().post(new UpdateDialogDismissEvent());
    }

    @Override
    public void onClick(View v) {
        Map<String, String> param;
        switch (v.getId()) {

            case R.id.update_dialog_cancelBtn:
                param = new HashMap<>();
                param.put("trigger_number", "13");
                dismiss();
                break;

            case R.id.update_dialog_confirmBtn://确认更新
                // The cast requires the dialog's context to be an Activity. On denial only a toast
                // appears and the button row stays visible.
                PermissionRequest.request((Activity) context, granted -> {
                    if (granted) {
                        applyLayout();
                    } else {
                        ToastUtils.showToast(context.getString(
                                R.string.permission_storage_request));
                    }
                }, PermissionRequest.Permission.PERMISSION_STORAGE_TYPE);
                param = new HashMap<>();
                param.put("trigger_number", "14");
                break;

            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        // Resetting here means a dialog shown again after an earlier attempt starts from the
        // button row with an empty bar.
        progressBar.setProgress(0);
        progressLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.VISIBLE);
        // Without updateInfo or its data, the views keep whatever setContent or the layout put
        // there.
        if(updateInfo!=null){
            if(updateInfo.getData()!=null){
                appVersionView.setText(updateInfo.getData().getShow_version());
                contentView.setText(updateInfo.getData().getMsg());
            }
        }
    }

    /**
     * Formats a whole-number percentage; for example, 42 becomes "42%".
     */
    protected void updateProgressTextUI(int progress) {
        StringBuffer sb = new StringBuffer();
        sb.append(progress).append("%");
        progressText.setText(sb.toString());

    }

    private void applyLayout(){
        // Nothing happens without update info; when it is present, its data object must carry the
        // download URL.
        if (updateInfo==null){
            return;
        }
        buttonsLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        AppDownloader.deleteDirectoryContents(App.getDownloadDir());
        // The app's own package name serves as both the id and the package name of the AppInfo
        // handed to the downloader.
        AppInfo appInfo = new AppInfo();
        appInfo.setUrl(updateInfo.getData().getUrl());
        appInfo.setId(context.getPackageName());
        appInfo.setPackage_name(context.getPackageName());
        AppDownloader.getInstance().download(appInfo,
                newDownloadListener(new WeakReference<>(this)));
    }

    /**
     * Static, so the listener captures only the weak reference; once the dialog is collected,
     * updates are dropped.
     */
    private static AppDownloader.DownloadListener2 newDownloadListener(
            final WeakReference<UpdateAppDialog> dialogReference) {
        return new AppDownloader.DownloadListener2() {
                    @Override
                    public void onUpdate(AppInfo appInfo, int progress, byte status) {
                        UpdateAppDialog dialog = dialogReference.get();
                        // Updates are ignored once the dialog or its context is no longer reachable.
                        if (dialog != null && dialog.contextWeakReference != null &&
                                dialog.contextWeakReference.get() != null) {
                            // -3: download completed, -1: download failed
                            if (status == -3 && dialog.isSignedLikeInstalledApp(
                                    AppDownloader.getApkPath(appInfo.getUrl()))) {
                                dialog.dismiss();
                                ApkInstaller.install(
                                        dialog.context,
                                        AppDownloader.getApkPath(
                                                appInfo.getUrl()));
                                // Called once the installer has been started with the downloaded
                                // APK path.
                                ActivityStack.getInstance().finishAllActivities();
                            } else if (status == -3 || status == -1) {
                                dialog.dismiss();
                                AppDownloader.deleteApk(appInfo.getUrl());
                                Toast.makeText(dialog.context,
                                        dialog.context.getString(R.string.net_err),
                                        Toast.LENGTH_SHORT).show();
                                // The buttons come back after dismiss, and show resets these same
                                // views again on the next display.
                                dialog.buttonsLayout.setVisibility(View.VISIBLE);
                                dialog.progressLayout.setVisibility(View.GONE);
                            } else {
                                // Any other status counts as progress and only moves the bar.
                                dialog.progressBar.setProgress(progress);

                            }
                        }
                    }
                };
    }

    /**
     * True only when the archive can be parsed, both signature arrays exist, the archive declares
     * this app's package name, and the arrays are equal element by element in order. A
     * NameNotFoundException for the installed package yields false.
     */
    private boolean isSignedLikeInstalledApp(String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && installed.signatures != null
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Disables the cancel button and greys its text, or enables it with black text, so when
     * disabled confirm is the only button that responds.
     */
    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
        cancelButton.setClickable(enabled);

        if (enabled) {
            cancelButton.setTextColor(getColor(R.color.black));
        } else {
            cancelButton.setTextColor(getColor(R.color.gray_text));
        }
    }

    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions((Activity) context);
        rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            applyLayout();
                        } else if (!permission.shouldShowRationale) {
                            OneButtonDialog.showWithClickListener(context, getString(R.string.content_storage_permisson), getString(R.string.action_open_now), new OneButtonDialog.OneButtonClickListener() {
                                @Override
                                public void oneBtnClicked() {
                                    NotificationPermissionUtils.openAppDetailSettings();
                                }
                            });
                        }
                    }
                });
    }
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Must be set before show and before the confirm click; without it, applyLayout returns early.
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }
}
