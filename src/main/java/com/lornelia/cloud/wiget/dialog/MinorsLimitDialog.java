/*
 * Minor-protection notice built on the library BaseDialog with the dialog_minors_limit layout.
 * setupWindow makes the window half the screen width, centred and non-cancelable. bindViews looks
 * up the views and registers this class as their click handler. The introduce link opens a second
 * MinorsLimitDialog that shows the stored detailText. The action button either opens the
 * verification web page or just closes, depending on type. dismiss() may post a MinorsCheckBean on
 * RxBus and, for the real-name type, reports certification event "2". showMinorsLimit shows a
 * dialog first and then fills it in.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.MinorsCheckBean;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ConnectEventReporter;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.SpanUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.dlbaselib.dialog.BaseDialog;
import com.lornelia.dlbaselib.util.DensityUtil;
import com.lornelia.dlbaselib.util.ScreenUtils;

/**
 * Setters reach views found in bindViews, so callers here call show() before setting title, content
 * or type.
 */
public class MinorsLimitDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Values for type. TYPE_KNOW is the default and makes the action button only close the dialog.
     */
    public static final int TYPE_REAL_NAME = 0;
    public static final int TYPE_KNOW = 1;
    /**
     * Text shown by the follow-up dialog opened from introduceView. It is set by setGameEndTip or
     * setAdultNotice.
     */
    private String detailText;
    private String subtitleText;
    private String hintText;
    private TextView titleView;
    private ImageView backgroundView;
    private TextView contentView2;
    private LinearLayout contentLayout;
    private TextView introduceView;
    private TextView clickView;
    private TextView dismissView;
    private TextView getMoneyView;
    private int type = TYPE_KNOW;
    /**
     * Chooses the follow-up dialog's title. Any value other than 1 also applies adjustForLandscape
     * to that follow-up.
     */
    private int mode;// 0 游戏结束时间提示  1 充值提示

    /**
     * When true, every dismissal posts a MinorsCheckBean built with five zeros on RxBus.
     */
    private boolean needCheck;
    private MinorsLimitCloseListener closeListener;

    public MinorsLimitDialog(Context context) {
        super(context, R.style.recharge_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_minors_limit;
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        setCancelOptions(false, false);
        int sw = ScreenUtils.getScreenWidth(getContext());
        // Half the screen width, for example 960 px on a 1920 px screen.
        int width = sw / 2;
        setWidthAndCenter(width);
    }

    @Override
    protected void bindViews() {
        backgroundView = findViewById(R.id.iv_bg);
        contentLayout = findViewById(R.id.ll_content);
        titleView = findViewById(com.dalong.matisse.R.id.tv_title);
        contentView2 = findViewById(R.id.tv_content);
        introduceView = findViewById(R.id.tv_introduce);
        clickView = findViewById(R.id.tv_click);
        dismissView = findViewById(R.id.tv_dismiss);
        // getMoneyView gets no click listener, while clicks on dismissView reach closeListener.
        getMoneyView = findViewById(R.id.tv_get_money);

        titleView.setOnClickListener(this);
        contentView2.setOnClickListener(this);
        introduceView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        dismissView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Content must be non-null. Keywords are tried in order and only the first match is
     * highlighted. For example, "单次50元，每月限额200元" highlights only "50元", because that keyword is
     * checked first. With no match, the plain text is set.
     */
    public void setHighlightedContent(String content) {
        SpannableString extra = null;
        if (content.contains("50元")) {
            extra = SpanUtils.INSTANCE.highlightKeyword(getColor(R.color.cl_3781ff), content, "50元");
        } else if (content.contains("100元")) {
            extra = SpanUtils.INSTANCE.highlightKeyword(getColor(R.color.cl_3781ff), content, "100元");
        } else if (content.contains("每月限额200元")) {
            extra = SpanUtils.INSTANCE.highlightKeyword(getColor(R.color.cl_3781ff), content, "每月限额200元");
        } else if (content.contains("每月限额400元")) {
            extra = SpanUtils.INSTANCE.highlightKeyword(getColor(R.color.cl_3781ff), content, "每月限额400元");
        }
        if (extra != null) {
            contentView2.setText(extra);
        } else {
            contentView2.setText(content);
        }
    }

    public void setContent(String content) {
        contentView2.setText(content);
    }

    /**
     * Sets mode to 0 so the follow-up dialog gets the anti-addiction title, and makes the link
     * visible.
     */
    public void setGameEndTip(String content) {
        mode = 0;
        detailText = content;
        introduceView.setVisibility(View.VISIBLE);
        introduceView.setText("什么是今日游戏结束时间？");
    }

    /**
     * Sets mode to 1 and stores a fixed explanation. module only changes the link text: 1 gives
     * the consumption-protection wording, anything else the recharge-limit wording.
     */
    public void setAdultNotice(int module) {
        mode = 1;
        detailText = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，对未成年人充值进行以下保护：\n" +
                "1.8周岁以下（不含）无法进行充值。\n" +
                "2.8周岁至16周岁（含8周岁，不含16周岁）单次不超过50元，每月累计不超过200元。\n" +
                "3.16周岁至18周岁（含16周岁，不含18周岁）单次不超过100元，每月累计不超过400元。";
        introduceView.setVisibility(View.VISIBLE);
        if (1 == module) {
            introduceView.setText("什么是未成年人消费保护？");
        } else {
            introduceView.setText("什么是充值限额？");
        }
    }

    public void setType(int type) {
        this.type = type;
        // The reward text comes from preferences. getMoneyView is visible only for TYPE_REAL_NAME
        // with non-empty reward text, and event "1" is reported each time the real-name type is
        // set.
        String content = AppPrefs.getPref("KEY_REAL_NAME_REWARD_CONTENT", "");
        getMoneyView.setVisibility(type == TYPE_REAL_NAME && !StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
        getMoneyView.setText(content);
        if (type == TYPE_REAL_NAME) {
            ConnectEventReporter.reportCertificationStr("1");
            clickView.setText("实名认证");
        } else {
            clickView.setText("我知道了");
        }
    }

    /**
     * Does nothing in portrait. The casts assume tv_title sits in a LinearLayout and ll_content in
     * a FrameLayout in dialog_minors_limit.
     */
    public void adjustForLandscape() {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backgroundView.setVisibility(View.GONE);
            int sw = ScreenUtils.getScreenWidth(getContext());
            int width = sw / 2;
            setSizeAndGravity(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.dp2px(context, 20f), 0, 0);
            titleView.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutContentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutContentParams.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(layoutContentParams);
        }
    }

    /**
     * Makes dismissView visible, which is the view whose click calls closeListener.onConfirm().
     */
    public void showGetMoneyButton() {
        dismissView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == introduceView) {
            // The follow-up dialog is shown before its setters run, because its views are bound
            // only then. It is left at the default TYPE_KNOW.
            MinorsLimitDialog dialog = new MinorsLimitDialog(context);
            if (1 == mode) {
                dialog.show();
                dialog.setTitle("未成年人消费保护说明");
                dialog.setContent(detailText);
            } else {
                dialog.show();
                dialog.setTitle("未成年人防沉迷保护说明");
                dialog.setContent(detailText);
                dialog.adjustForLandscape();
            }
        } else if (v == clickView) {
            // For TYPE_REAL_NAME a click reports "3" here and then "2" from dismiss(), so both
            // events are sent.
            if (type != TYPE_KNOW) {
                WebViewActivity.startActivity(getContext(), getContext().getString(R.string.verified), AppConstants.authenticationUrl);
                if (type == TYPE_REAL_NAME) {
                    ConnectEventReporter.reportCertificationStr("3");
                }
            }
            dismiss();
        } else if (v == dismissView) {
            // The listener runs before dismiss(), so it sees the dialog still open.
            if (closeListener != null) {
                closeListener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (needCheck) {
            RxBus.getInstance().post(new MinorsCheckBean(0, 0, 0, 0, 0));
        }
        if (type == TYPE_REAL_NAME) {
            ConnectEventReporter.reportCertificationStr("2");
        }
        super.dismiss();
    }

    public void setNeedCheck(boolean check) {
        this.needCheck = check;
    }

    public void setOnCloseListener(MinorsLimitCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface MinorsLimitCloseListener {
        void onConfirm();
    }

    /**
     * Calls show() before the setters because they use views bound on show. setType runs after
     * showGetMoneyButton and sets the action button text and the visibility of getMoneyView.
     */
    public static void showMinorsLimit(Context context, String title, String content, int type, boolean isShowGetMoney, MinorsLimitCloseListener closeListener) {
        MinorsLimitDialog dialog = new MinorsLimitDialog(context);
        dialog.show();
        dialog.setTitle(title);
        dialog.setContent(content);
        if (isShowGetMoney) {
            dialog.showGetMoneyButton();
        }
        dialog.setType(type);
        // Replaces the cancel options set in setupWindow for dialogs opened through this helper.
        dialog.setCancelOptions(false, true);
        if (closeListener != null) {
            dialog.setOnCloseListener(closeListener);
        }
    }
}
