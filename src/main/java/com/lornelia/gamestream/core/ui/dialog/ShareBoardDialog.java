/*
 * Shows a fixed-size share board with four share targets, a copy-link button and a close button.
 * onCreate inflates the layout and wires each button to onClick. onClick either passes a platform
 * name, the share data and a shared toast callback to DLUMshare, or copies the jump URL to the
 * clipboard, and then dismisses. Share data is resolved once per dialog: the app-wide
 * ConfigFromApp.SHARE_DATA if set, otherwise built-in defaults. The static checkStoragePermission
 * runs a separate write-storage permission flow: an explanatory prompt the first time, and the
 * system request on later calls.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.base.util.ConfigFromApp;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.ShareData;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.task.DLUMshare;
import com.lornelia.gamestream.core.task.IUMShare;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class ShareBoardDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Used as the context for sharing, clipboard and strings, and checked before showing so the
     * dialog is not shown over a finishing activity.
     */
    private final Activity activity;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    private LinearLayout wechatCircleLayout;
    private LinearLayout qqZoomLayout;
    private LinearLayout linkLayout;
    private ImageView closeImage;
    /**
     * Created in initViews, so it stays null until onCreate has run; the share buttons that use it
     * exist only after that point too.
     */
    private IUMShare.ShareCallback shareCallback;
    /**
     * Cache for getShareData; null until the first share or copy-link click.
     */
    private ShareData shareData;

    public ShareBoardDialog(Activity activity) {
        super(activity, R.style.dl_style_prompt_dialog);
        this.activity = activity;
    }

    /**
     * Runs from onCreate after setContentView, so findViewById resolves against dl_share_board;
     * before that the lookups would return null and the listener calls would fail.
     */
    private void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_share_wechat);
        qqLayout = (LinearLayout) findViewById(R.id.ll_share_qq);
        wechatCircleLayout = (LinearLayout) findViewById(R.id.ll_share_wechat_circle);
        qqZoomLayout = (LinearLayout) findViewById(R.id.ll_share_qq_zoom);
        linkLayout = (LinearLayout) findViewById(R.id.ll_share_link);
        closeImage = (ImageView) findViewById(R.id.img_share_close);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatCircleLayout.setOnClickListener(this);
        qqZoomLayout.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // Shows the result message as a toast whatever the success flag is, but skips it when the
        // activity is gone or finishing, because a toast over a closing screen is not wanted.
        shareCallback = (success, msg) -> {
            if (activity == null) {
                return;
            }
            if (activity instanceof Activity && activity.isFinishing()) {
                return;
            }
            ToastUtil.getInstance().show(msg);
        };
    }

    @Override
    public void onClick(View v) {
        // The share branches differ only in the platform string given to DLUMshare. Each one
        // dismisses right after the call, so the result reaches the user only through
        // shareCallback's toast, not through this dialog.
        if (v.equals(wechatLayout)) {
            DLUMshare.getInstance().onShare(activity, "WeChat", getShareData(), shareCallback);
            dismiss();
        } else if (v.equals(wechatCircleLayout)) {
            DLUMshare.getInstance().onShare(activity, "WeChatCircle", getShareData(), shareCallback);
            dismiss();
        } else if (v.equals(qqLayout)) {
            DLUMshare.getInstance().onShare(activity, "QQ", getShareData(), shareCallback);
            dismiss();
        } else if (v.equals(qqZoomLayout)) {
            DLUMshare.getInstance().onShare(activity, "QQZoom", getShareData(), shareCallback);
            dismiss();
        } else if (v.equals(linkLayout)) {
            // Uses the same resolved share data, so when the app supplies none this copies the
            // default jump URL.
            String jumpUrl = getShareData().getJumpUrl();
            CommonUtils.copyContentToClipboard(activity, jumpUrl);
            ToastUtil.getInstance().show(activity.getString(R.string.dl_copy_link_success));
            dismiss();
        } else if (v.equals(closeImage)) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_share_board);
        initViews();
    }

    @Override
    public void show() {
        // Nothing is shown for a null or finishing activity. Any exception from showing or sizing
        // is swallowed, so a failed show leaves the dialog hidden with no error. The window is
        // sized to 345 by 227 dp and centred after super.show().
        try {
            if (activity == null) {
                return;
            }
            if (activity instanceof Activity && activity.isFinishing()) {
                return;
            }
            super.show();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = CommonUtils.dip2px(activity, 345.0F);
            params.height = CommonUtils.dip2px(activity, 227.0F);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Resolution order: the cached value, then ConfigFromApp.SHARE_DATA stored by reference, then
     * a new object with default title, description, an empty icon and a default URL. Because the
     * result is cached, a later change of SHARE_DATA to another object is not seen by this dialog
     * instance.
     */
    private ShareData getShareData() {
        if (shareData != null) {
            return shareData;
        }
        ShareData clone = ConfigFromApp.SHARE_DATA;
        if (clone == null) {
            shareData = new ShareData();
            shareData.setShareTitle(activity.getString(R.string.dl_default_share_title));
            shareData.setShareDesc(activity.getString(R.string.dl_default_share_desc));
            shareData.setShareIcon("");
            shareData.setJumpUrl("https://www.cloudgame.example");
        } else {
            shareData = clone;
        }
        return shareData;
    }

    /**
     * 检查SD卡读写权限开关
     *
     * @return boolean 是否有存储卡读写权限
     */
    public static boolean checkStoragePermission(final Activity activity) {
        // Returns true only when the permission is already held. Every other path returns false,
        // including a swallowed exception. In those cases the answer comes later through the
        // activity's permission result for request code 101.
        try {
            if (CommonUtils.hasStoragePermission(activity)) {//有权限
                return true;
            }
            boolean isShowTips;
            // The flag is read from SPControllerLocal or SPController depending on
            // GameStreamActivity.isLocalMode, so each mode tracks its own first-time state under
            // the same key.
            if (GameStreamActivity.isLocalMode) {
                isShowTips = SPControllerLocal.getInstance().getBooleanValue("key_storage_permission_tips_show", true);
            } else {
                isShowTips = SPController.getInstance().getBooleanValue("key_storage_permission_tips_show", true);
            }
            // 是否首次请求
            if (isShowTips) {
                // 首次点击提示弹窗
                showStoragePermissionPrompt(activity);
                // 提示弹窗过后修改显示标志位
                if (GameStreamActivity.isLocalMode) {
                    // The flag is cleared as soon as the prompt is shown, not when the user
                    // answers. If the user cancels the prompt, the next call goes straight to the
                    // system permission request.
                    SPControllerLocal.getInstance().setBooleanValue("key_storage_permission_tips_show", false);
                } else {
                    SPController.getInstance().setBooleanValue("key_storage_permission_tips_show", false);
                }

            } else {
                // 弹权限请求框
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 显示权限提示弹窗
     */
    private static void showStoragePermissionPrompt(final Activity activity) {
        // The format string gets one of three fillers. It gets the cloud PC tip when the is-SDK
        // flag is false and IS_ZSWK is off, and the ZSWK tip when IS_ZSWK is on. Otherwise it gets
        // an empty string, for example when the is-SDK flag is true and IS_ZSWK is off.
        PromptDialog dialog = new PromptDialog(activity);
        if ((GameStreamActivity.isLocalMode ? !SPControllerLocal.getInstance().getBooleanValue("key_is_sdk", false) : !SPController.getInstance().getBooleanValue("key_is_sdk", false)) && !ConstantData.IS_ZSWK) {
            dialog.setContentText(String.format(activity.getResources().getString(R.string.dl_want_to_request_storage_permission), activity.getResources().getString(R.string.dl_cloud_pc_tip)));
        } else if (ConstantData.IS_ZSWK) {
            dialog.setContentText(String.format(activity.getResources().getString(R.string.dl_want_to_request_storage_permission), activity.getResources().getString(R.string.dl_zswk_tip)));

        } else {
            dialog.setContentText(String.format(activity.getResources().getString(R.string.dl_want_to_request_storage_permission), ""));
        }
        dialog.setCancelText(activity.getResources().getString(R.string.dl_action_cancel));
        dialog.setConfirmText(activity.getResources().getString(R.string.dl_to_setting));
        dialog.showCancelButton(true);
        dialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                // Confirm dismisses and then sends the same request code 101 as the direct path,
                // so one result handler covers both routes. Cancel has no listener here and only
                // closes the prompt.
                dialog.dismiss();
                // 弹权限请求框
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }
        });
        dialog.show();
        dialog.showCancelButton(true);
        dialog.setNoTitle();
    }
}
