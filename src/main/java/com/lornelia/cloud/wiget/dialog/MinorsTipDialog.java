/*
 * Lighter version of MinorsLimitDialog on the same layout: it has a title, content, an introduce
 * link that opens another tip dialog with stored detail text, and a button that only closes.
 * setupWindow makes the window non-cancelable and centred, with its width set to screen width
 * minus 104 dp. The setters use views assigned in bindViews, so they only work once those views
 * are bound.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.dialog.BaseDialog;
import com.lornelia.dlbaselib.util.ScreenUtils;

/**
 * 游戏结束时间提示
 */
public class MinorsTipDialog extends BaseDialog implements View.OnClickListener {
    private String detailText;
    private String subtitleText;
    private String hintText;
    private TextView titleView;
    private TextView contentView3;
    private TextView introduceView;
    private TextView clickView;
    /**
     * 1 gives the follow-up dialog the consumption-protection title. Any other value gives the
     * anti-addiction title.
     */
    private int mode; // mode 0 游戏结束时间提示  1 充值提示

    public MinorsTipDialog(Context context) {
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
        // For example, if dpToPx turns 104 dp into 312 px, a 1080 px screen gives a window 768 px
        // wide.
        setWidthAndCenter(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(context, 104));
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(com.dalong.matisse.R.id.tv_title);
        contentView3 = findViewById(R.id.tv_content);
        introduceView = findViewById(R.id.tv_introduce);
        clickView = findViewById(R.id.tv_click);

        titleView.setOnClickListener(this);
        contentView3.setOnClickListener(this);
        introduceView.setOnClickListener(this);
        clickView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView3.setText(content);
    }

    /**
     * Stores content as the follow-up text and sets mode to 0.
     */
    public void setGameEndTip(String content) {
        mode = 0;
        detailText = content;
        introduceView.setVisibility(View.VISIBLE);
        introduceView.setText("什么是今日游戏结束时间？");
    }

    /**
     * Sets mode to 1 with a fixed explanation. module only changes the link wording.
     */
    public void setMinorsMode(int module) {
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

    @Override
    public void onClick(View v) {
        if (v == introduceView) {
            // The new dialog is shown first so that its title and content views are bound before
            // the setters run.
            MinorsTipDialog dialog = new MinorsTipDialog(context);
            if (1 == mode) {
                dialog.show();
                dialog.setTitle("未成年人消费保护说明");
                dialog.setContent(detailText);
            } else {
                dialog.show();
                dialog.setTitle("未成年人防沉迷保护说明");
                dialog.setContent(detailText);
            }
        } else if (v == clickView) {
            // Clicks on the title or content fall through without effect. Only clickView closes
            // the dialog.
            dismiss();
        }
    }
}
