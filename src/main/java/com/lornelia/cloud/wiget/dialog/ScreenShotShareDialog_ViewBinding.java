/*
 * Wires a ScreenShotShareDialog's views to its fields and click handlers. The constructor looks up
 * six views into the target's fields and binds the hide text view as both a field and a click
 * source. It attaches debounced listeners so clicks reach hideClick, share, contactUs or
 * sinaShare. The views that carry listeners are kept here so unbind can detach them; unbind also
 * nulls the target's fields and may be called only once.
 */
package com.lornelia.cloud.wiget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.cloud.R;

public final class ScreenShotShareDialog_ViewBinding implements Unbinder {

    /**
     * Becomes null after unbind, and unbind uses that as the sign that the bindings were already
     * cleared.
     */
    private ScreenShotShareDialog target;

    private View hideView;
    private View qqView;
    private View qqZoneView;
    private View weixinView;
    private View weixinCircleView;
    private View contactUsView;
    private View weiboView;

    @UiThread
    public ScreenShotShareDialog_ViewBinding(ScreenShotShareDialog target) {
        // Uses the dialog window's decor view as the search root, so the dialog's content must
        // already be set when this binding is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScreenShotShareDialog_ViewBinding(final ScreenShotShareDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error message.
        target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mIvPicture'", ImageView.class);
        target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
        target.mLlQrCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'mLlQrCode'", RelativeLayout.class);
        target.mLlShareView = Utils.findRequiredViewAsType(source, R.id.ll_share_view, "field 'mLlShareView'", LinearLayout.class);
        target.mRlIp = Utils.findRequiredViewAsType(source, R.id.rl_ip, "field 'mRlIp'", RelativeLayout.class);
        target.mTvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'mTvIp'", TextView.class);
        // One lookup serves both the mTvHide field and the hideClick listener, and the view is
        // kept in hideView so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.tv_hide, "field 'mTvHide' and method 'hideClick'");
        target.mTvHide = Utils.castView(view, R.id.tv_hide, "field 'mTvHide'", TextView.class);
        hideView = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and
        // re-enables it by posting to the main thread, so a second tap on any bound view before
        // that post runs is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideClick();
            }
        });
        // All four share views call the same share method with the clicked view, so the dialog
        // tells the targets apart by the view passed in.
        view = Utils.findRequiredView(source, R.id.ll_qq, "method 'share'");
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_qq_zone, "method 'share'");
        qqZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_weixin, "method 'share'");
        weixinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_weixin_circle, "method 'share'");
        weixinCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_contact_us, "method 'contactUs'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.contactUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_weibo, "method 'sinaShare'");
        weiboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sinaShare();
            }
        });
    }

    @Override
    public void unbind() {
        ScreenShotShareDialog target = this.target;
        // A second unbind throws here instead of failing later on the nulled view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvPicture = null;
        target.mIvQrcode = null;
        target.mLlQrCode = null;
        target.mLlShareView = null;
        target.mRlIp = null;
        target.mTvIp = null;
        target.mTvHide = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the dialog.
        hideView.setOnClickListener(null);
        hideView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        qqZoneView.setOnClickListener(null);
        qqZoneView = null;
        weixinView.setOnClickListener(null);
        weixinView = null;
        weixinCircleView.setOnClickListener(null);
        weixinCircleView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        weiboView.setOnClickListener(null);
        weiboView = null;
    }
}
