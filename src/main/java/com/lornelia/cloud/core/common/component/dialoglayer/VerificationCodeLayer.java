/*
 * Verification dialog content that inflates a layout holding a SlidingLockView. It relays the
 * slider's open or locked result to an optional OnVerificationCodeListener.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lornelia.base.widget.SlidingLockView;
import com.lornelia.cloud.R;

/**
 * <p>
 *     校验码验证 Dialog 控件
 * </p>
 */

public class VerificationCodeLayer extends LinearLayout {

    public VerificationCodeLayer(Context context) {
        super(context);
        initView();
    }

    public VerificationCodeLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerificationCodeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Can be called at any time after construction, because the slider callback reads this field
     * when the event fires rather than when it is registered. Passing null stops forwarding.
     */
    public void setOnVerificationCodeListener(OnVerificationCodeListener verificationCodeListener) {
        this.verificationCodeListener = verificationCodeListener;
    }

    private OnVerificationCodeListener verificationCodeListener;
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_verification_code, this);
        SlidingLockView mSlidingLockView = findViewById(R.id.dialog_sliding_lock_view);
        mSlidingLockView.setOnOpenLockListener(new SlidingLockView.OnOpenLockListener() {
            @Override
            public void onOpenLocked(boolean opened) {
                // Results from the slider that arrive before a listener is set are discarded, not
                // queued.
                if(verificationCodeListener != null) {
                    verificationCodeListener.onOpenLocked(opened);
                }
            }
        });
    }

    /**
     * Receives the slider's result: opened is true once it has been slid open.
     */
    public interface OnVerificationCodeListener {
        void onOpenLocked(boolean opened);
    }

}
