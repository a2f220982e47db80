/*
 * Binds the fragment's nine view fields to views in the inflated layout by resource id, and clears
 * them again on unbind. The constructor looks up each view with a type check. unbind nulls the
 * same fields and can run only once, since a second call finds no target and throws.
 */
package com.lornelia.cloud.app.quicklogin.sendtheverificationcode;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.component.verificationcode.VerificationView;

public class SendTheVerificationCodeFragment_ViewBinding implements Unbinder {
    private SendTheVerificationCodeFragment target;

    @UiThread
    public SendTheVerificationCodeFragment_ViewBinding(SendTheVerificationCodeFragment target, View source) {
        this.target = target;

        // Each ButterKnife lookup throws, naming the field, if the id is missing from the layout
        // or the view has another type, so a layout mismatch fails at bind time instead of leaving
        // a null field.
        target.mLlSendTheVerificationCodeBack = Utils.findRequiredViewAsType(source, R.id.ll_fragment_send_the_verification_code_back, "field 'mLlSendTheVerificationCodeBack'", LinearLayout.class);
        target.mTvContactCustomerService = Utils.findRequiredViewAsType(source, R.id.tv_contact_customer_service, "field 'mTvContactCustomerService'", TextView.class);
        target.mVerificationView = Utils.findRequiredViewAsType(source, R.id.verification_view_fragment_send_the_verification, "field 'mVerificationView'", VerificationView.class);
        target.mTvFinish  = Utils.findRequiredViewAsType(source, R.id.tv_frag_verification_code_finish, "field 'mTvFinish'", TextView.class);
        target.mTvSendVerificationCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_has_send_verification_code, "field 'mTvSendVerificationCodeTip'", TextView.class);
        target.mFrameLoading = Utils.findRequiredViewAsType(source, R.id.frame_fragment_send_the_verification_loading, "field 'mFrameLoading'", FrameLayout.class);
        target.mTvSendVerificationCode = Utils.findRequiredViewAsType(source, R.id.tv_resend_verification_code, "field 'mTvSendVerificationCode'", TextView.class);
        target.mTvSendVoiceVerificationCode= Utils.findRequiredViewAsType(source, R.id.tv_resend_voice_verification_code, "field 'mTvSendVoiceVerificationCode'", TextView.class);
        target.mTvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_fragment_send_the_verification_countdown, "field 'mTvCountdown'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        SendTheVerificationCodeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind fail fast with "Bindings already
        // cleared."
        this.target = null;

        // Releases the views so the fragment no longer references the old view hierarchy.
        target.mLlSendTheVerificationCodeBack = null;
        target.mTvContactCustomerService = null;
        target.mVerificationView = null;
        target.mTvFinish  = null;
        target.mTvSendVerificationCodeTip = null;
        target.mFrameLoading = null;
        target.mTvSendVerificationCode = null;
        target.mTvSendVoiceVerificationCode= null;
        target.mTvCountdown = null;

    }
}
