/*
 * A settings row for one permission, with a title, an explanation, an on/off status and a divider.
 * Views are bound by ButterKnife after inflation, then text and divider visibility come from
 * attributes. Clicking the row opens the overlay-permission screen for overlay items and the app's
 * detail settings for others. Callers refresh the status text with refreshPermissionStatus or
 * updateOpenStatus.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.util.NotificationPermissionUtils;
import com.lornelia.cloud.util.PermissionKit;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.ViewUtils2;
import com.lornelia.dlbaselib.util.DeviceUtil;

/**
 * 权限管理item view
 */
public class PrivilegeManagementItemView extends LinearLayout {

    private final Context context;

    public PrivilegeManagementItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run first: it inflates and binds the views that initAttributes writes
        // into.
        initView();
        initAttributes(attrs);
    }

    @BindView(R.id.privilege_management_item_title)
    TextView mTitle;
    @BindView(R.id.privilege_management_item_introduce)
    TextView mIntroduce;
    @BindView(R.id.privilege_management_item_open_status)
    TextView mOpenStatus;
    @BindView(R.id.privilege_management_item_divider)
    View mLine;

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_privilege_management_item, this, true);
        setOrientation(VERTICAL);
        // Fills the BindView fields from the inflated children; every later use of mTitle,
        // mIntroduce, mOpenStatus and mLine relies on this.
        ButterKnife.bind(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen is chosen by the title text: a title containing the
                // floating-window keyword opens overlay settings for the current activity, and any
                // other title opens the app detail settings.
                if (mTitle.getText().toString().contains("悬浮窗")) {
                    PermissionKit.openOverlaySettings(ActivityStack.getInstance().getCurrentActivity());
                }else {
                    if (DeviceUtil.isCustomRom() && !StringUtils.isEqual(ResourceUtils.getFormattedString(R.string.privilege_management_notification_title), mTitle.getText().toString())) {
                        NotificationPermissionUtils.openAppDetailSettings();
                    } else {
                        NotificationPermissionUtils.openAppDetailSettings();
                    }
                }
            }
        });
    }

    /**
     * 获取权限
     */
    private boolean hasPermission(String permission) {
        // True only when the runtime permission check reports PERMISSION_GRANTED for this context.
        return androidx.core.content.ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 给权限介绍添加点击事件
     */
    public void setPermissionIntroduceListener(OnClickListener clickListener) {
        mIntroduce.setOnClickListener(clickListener);
    }

    /**
     * 读取属性
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.privilege_management_item_view);
        // A title or explanation that is absent or empty leaves the text from the inflated layout
        // in place.
        if (ta != null) {
            String itemTitle = ta.getString(2);
            if (!TextUtils.isEmpty(itemTitle)) {
                mTitle.setText(itemTitle);
            }
            String itemIntroduce = ta.getString(0);
            if (!TextUtils.isEmpty(itemIntroduce)) {
                mIntroduce.setText(itemIntroduce);
            }

            // The divider attribute defaults to true (shown); its inverse is passed to
            // ViewUtils2.setGone together with the divider view.
            boolean lineShow = ta.getBoolean(1, true);
            ViewUtils2.setGone(!lineShow, mLine);
            ta.recycle();
        }
    }

    /**
     * 刷新权限状态
     */
    public void refreshPermissionStatus(String permission) {
        updateOpenStatus(hasPermission(permission));
    }

    /**
     * 更新开启状态
     */
    public void updateOpenStatus(boolean isOpen) {
        // The status shows the already-opened text when granted and the go-to-settings text
        // otherwise.
        mOpenStatus.setText(isOpen ? R.string.already_opened : R.string.action_to_setting);
    }
}
