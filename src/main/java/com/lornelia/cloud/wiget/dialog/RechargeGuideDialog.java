/*
 * Shows a recharge prompt animated by an SVGA asset and reports event "0" each time show() is
 * called. When the animation finishes, the last-frame image is set as the view's background. The
 * click area dismisses, reports "202" and opens a CouponDialog with the same amount. The close
 * icon reports "4" and dismisses.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.SvgaLoader;
import com.lornelia.cloud.wiget.FixSvgaImageView;
import com.lornelia.dlbaselib.dialog.BaseDialog;
import com.opensource.svgaplayer.SVGACallback;

/**
 * 充值引导弹窗
 */
public class RechargeGuideDialog extends BaseDialog {

    private FixSvgaImageView svgaImageView;
    /**
     * Only passed on to CouponDialog; this dialog does not display it.
     */
    private final int amount;

    public RechargeGuideDialog(Context context, int amount) {
        super(context, R.style.recharge_dialog);
        this.amount = amount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_recharge_guide_first;
    }

    @Override
    protected void bindViews() {
        svgaImageView = findViewById(R.id.svga_recharge_guide);
        View vClick = findViewById(R.id.v_click);
        ImageView ivClose = findViewById(R.id.iv_close);
        SvgaLoader.getInstance().loadAssetSvga("svga_recharge_guide.svga", svgaImageView, new SVGACallback() {
            @Override
            public void onFinished() {
                // Sets a static image as the background once playback finishes.
                svgaImageView.setBackgroundResource(R.mipmap.ic_recharge_guide_last_frame);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        vClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                StatisticsReporter.reportTriggerNumberA("202");
                // Built with the context field inherited from BaseDialog, after this dialog is
                // dismissed.
                new CouponDialog(context, amount).show();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.reportTriggerNumberA("4");
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show(), so every show call counts, including repeated ones.
        StatisticsReporter.reportTriggerNumberA("0");
    }

    @Override
    protected void setupWindow() {
        setCancelOptions(false, false);
        setWidthAndCenter(WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
