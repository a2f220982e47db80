/*
 * Inflates the quick-login panel into itself. When the context it is built with implements
 * QuickLoginListener, each of the panel's seven buttons is wired to the matching listener method.
 * With any other context the panel is still shown, but its buttons get no click handlers here.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lornelia.cloud.R;

/**
 * The quick-login panel; its host handles the panel's actions through {@link QuickLoginListener}:
 * the host is the activity the panel is laid out in, when it implements the listener.
 */
public class QuickLoginView extends FrameLayout {

    /** Actions of the quick-login panel. */
    public interface QuickLoginListener {
        void onPrivacyClick();

        void onWechatLoginTip();

        void onQqLoginTip();

        void onVisitorLogin();

        void onTermsClick();

        void showVerificationCodeLogin();

        void onPasswordLoginClick();
    }

    public QuickLoginView(Context context) {
        this(context, null);
    }

    public QuickLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_quick_login, this);
        // Only the construction context itself is checked. If it is a wrapper around the activity
        // rather than the activity, the check fails and no button is wired.
        if (!(context instanceof QuickLoginListener)) {
            return;
        }
        QuickLoginListener listener = (QuickLoginListener) context;
        // Each id must exist in view_quick_login. Otherwise findViewById returns null and setting
        // the listener throws.
        findViewById(R.id.quick_login_code).setOnClickListener(v -> listener.showVerificationCodeLogin());
        findViewById(R.id.quick_login_password).setOnClickListener(v -> listener.onPasswordLoginClick());
        findViewById(R.id.quick_login_wechat).setOnClickListener(v -> listener.onWechatLoginTip());
        findViewById(R.id.quick_login_qq).setOnClickListener(v -> listener.onQqLoginTip());
        findViewById(R.id.quick_login_visitor).setOnClickListener(v -> listener.onVisitorLogin());
        findViewById(R.id.quick_login_privacy).setOnClickListener(v -> listener.onPrivacyClick());
        findViewById(R.id.quick_login_terms).setOnClickListener(v -> listener.onTermsClick());
    }
}
