/*
 * Shows a centred, cancellable reward dialog for a daily check-in, filling an icon and up to two
 * reward names from the bean passed at construction. Each call to dismiss also posts a
 * DailyCheckDismissEvent on RxBus for subscribers to that event.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.DailyCheckAwardBean;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.event.DailyCheckDismissEvent;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.cloud.util.LoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到奖励弹窗
 */
public class DailyCheckAwardDialog extends AlertDialog {
    /**
     * May be null, in which case bindData leaves the layout's own content in place.
     */
    private final DailyCheckAwardBean award;
    @BindView(R.id.iv_award)
    ImageView mIvAward;
    @BindView(R.id.tv_award_a)
    TextView mTvAwardA;
    @BindView(R.id.tv_award_b)
    TextView mTvAwardB;
    @BindView(R.id.tv_and)
    TextView mTvAnd;

    public DailyCheckAwardDialog(Context context, DailyCheckAwardBean award) {
        super(context, R.style.loading_dialog);
        this.award = award;
    }

    private void bindData() {
        if (award != null) {
            GlideUtils.loadNoAnimationTarget(DalongApplication.getInstance(), mIvAward, award.getReward_icon());
            String awardNames = null;
            // One reward hides the second label and the joining label. Two or more show the first
            // two and ignore the rest. An empty list changes no views and leaves awardNames null.
            // For ["A", "B", "C"] the names become "A+B".
            if (award.getReward_list() != null) {
                if (award.getReward_list().size() == 1) {
                    mTvAwardA.setText(award.getReward_list().get(0));
                    mTvAwardB.setVisibility(View.GONE);
                    mTvAnd.setVisibility(View.GONE);
                    awardNames = award.getReward_list().get(0);
                } else if (award.getReward_list().size() >= 2) {
                    mTvAwardA.setText(award.getReward_list().get(0));
                    mTvAwardB.setText(award.getReward_list().get(1));
                    awardNames = award.getReward_list().get(0) + "+" + award.getReward_list().get(1);
                }
            }
            // Collects the page name, a fixed page sign, the check-in type and the joined reward
            // names.
            Map<String, String> click = new HashMap<>();
            click.put("page_name", AppInfo.getContext().getString(R.string.sign_every_day));
            click.put("page_sign", "activitySign");
            // The type value depends on whether LoginManager reports member authority.
            if (LoginManager.isHaveAuthority()) {
                click.put("type", "会员签到");
            } else {
                click.put("type", "签到");
            }
            click.put("award",awardNames);
        }
    }

    @Override
    public void dismiss() {
        // The event is posted after the superclass dismiss. Because Dialog.cancel ends by calling
        // dismiss, a tap outside or a back press also posts it.
        super.dismiss();
        RxBus.getInstance().post(new DailyCheckDismissEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_check_award);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Total side margin of 104dp. On a 1080px screen at density 3 that is 312px, giving a
        // width of 768px.
        int horizontalMargin = ScreenUtils.dpToPx(104f);
        wl.width = ScreenUtils.getScreenWidth() - horizontalMargin;
        wl.gravity = Gravity.CENTER;
        // Runs after ButterKnife.bind because it writes into the bound views.
        bindData();
    }
}
