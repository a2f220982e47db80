/*
 * Lets the user switch queue assist on or off and grant the floating-window permission. A tap on
 * the queue row asks QueueAssistPresenter for the opposite of the icon's current selected state,
 * and the icon flips only when showQueueAssistResult reports success. The icon's selected state is
 * the one record of whether assist is on: the launch extra sets it, and each successful call flips
 * it and copies it to QueueFloatingManager. onResume redraws the floating-permission row, so its
 * tip is up to date when the user comes back from the permission screen.
 */
package com.lornelia.cloud.app.ququeassist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.connection.ServerConnectionManager;
import com.lornelia.cloud.app.queuefloating.FloatingChecker;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.wiget.view.SimpleItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Describe:排队辅助功能</p>
 */

public class QueueAssistActivity extends BaseAcitivity<QueueAssistPresenter> implements QueueAssistContract.View2 {

    /**
     * Intent extra key that carries the assist on/off state from launch into initViews.
     */
    private static final String EXTRA_QUEUE_ASSIST_STATUS = "KEY_QUQUE_ASSIST_STATUS";

    @BindView(R.id.iv_auxiliary_queue)
    ImageView mIvQueueAssist;//辅助排队是否开启

    @BindView(R.id.jtv_queue_assist_tip)
    TextView mJtvQueueAssistTip;//辅助排队提示

    @BindView(R.id.ll_auxiliary_queue)
    LinearLayout mLLQueueAssist;//辅助排队开关

    @BindView(R.id.siv_float)
    SimpleItemView mSivFloat;

    private String userName;

    /**
     * Callers pass the current server-side state, because the screen does not fetch it itself.
     */
    public static void launch(Context context, boolean queueAssistStatus) {
        Intent intent = new Intent(context,QueueAssistActivity.class);
        intent.putExtra(EXTRA_QUEUE_ASSIST_STATUS, queueAssistStatus);
        context.startActivity(intent);
    }

    @Override
    public void showQueueAssistResult(boolean isSuccess, String errMsg) {
        if (isSuccess) {
            // The toggle happens only here, after the server accepts the change, so a failed
            // request leaves the icon as it was.
            mIvQueueAssist.setSelected(!mIvQueueAssist.isSelected());
            // Keeps the floating queue manager in step with the new state, so the icon and the
            // manager agree after each successful change.
            QueueFloatingManager.getInstance().setAssistEnabled(mIvQueueAssist.isSelected());
            DLSnackbar.make(getWindow().getDecorView(), getString(R.string.setting_succ), -1)
                    .setPreDefinedStyle(1)
                    .show();
            Map<String, String> map = new HashMap<>(1);
            map.put("setting_queue_assist_action", !mIvQueueAssist.isSelected() ? "1" : "0");
        } else {
            // On failure the icon stays unchanged and the presenter's message is shown with style
            // 2, not the success style 1.
            DLSnackbar.make(getWindow().getDecorView(), errMsg, -1)
                    .setPreDefinedStyle(2)
                    .show();
        }
    }

    @OnClick(R.id.ll_auxiliary_queue)
    public void setQueueAssist() {
        // Requests the inverse of the icon's state; for example, a selected icon sends false, and
        // the icon is cleared only once the result arrives.
        mPresenter.updateQueueAssist(userName, !mIvQueueAssist.isSelected());
    }

    @OnClick(R.id.siv_float)
    public void setFloatPermission() {
        try {
            // If requestPermission throws, applyPermission is tried as a fallback.
            FloatingChecker.requestPermission(mContext);
        }catch (Exception e) {
            FloatingChecker.applyPermission(mContext);
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the vertical exit animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_queue_assist;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // The two-argument Html.fromHtml exists only from API level N; older devices use the
        // one-argument form with the same markup.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            mJtvQueueAssistTip.setText(Html.fromHtml("开启此功能排队获得机器时，会<font color='#FF0000'>自动同意</font>使用分配到的机器并开始计费。若超过设置的定时关机时间（<font color='#FF0000'>默认15分钟</font>）" +
                    "未连接进入云电脑，机器<font color='#FF0000'>会被注销</font>。关机时间可以在<font color='#444444'>&nbsp;我的-设置-定时关机 &nbsp;</font>处修改。",63));
        }else {
            mJtvQueueAssistTip.setText(Html.fromHtml("开启此功能排队获得机器时，会<font color='#FF0000'>自动同意</font>使用分配到的机器并开始计费。若超过设置的定时关机时间（<font color='#FF0000'>默认15分钟</font>）" +
                    "未连接进入云电脑，机器<font color='#FF0000'>会被注销</font>。关机时间可以在<font color='#444444'>&nbsp;我的-设置-定时关机 &nbsp;</font>处修改。"));
        }

        // Concatenating with "" always gives a String; a null user name becomes the text "null".
        userName = DLUserManager.getInstance().getUserInfo().getUserName() + "";
        // A missing extra counts as off.
        boolean isOpen = getIntent().getBooleanExtra(EXTRA_QUEUE_ASSIST_STATUS, false);
        mIvQueueAssist.setSelected(isOpen);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the opening transition uses the vertical enter animation.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chooses between the "already opened" text and the queue-progress hint, depending on
        // whether floating permission is granted right now.
        mSivFloat.setTip(ResourceUtils.getFormattedString(ServerConnectionManager.Companion.isFloatingPermissionGranted(mContext) ? R.string.already_opened : R.string.true_time_check_queue_progress, new Object[0]));
    }
}
