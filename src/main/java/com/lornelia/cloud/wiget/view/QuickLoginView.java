package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The quick-login panel; its host handles the panel's actions through {@link QuickLoginListener}.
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
        super(context);
    }

    public QuickLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
