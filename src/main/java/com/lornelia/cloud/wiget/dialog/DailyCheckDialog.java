/*
 * Shows the seven-day check-in panel built from a DailyCheckBeanNew and lets the user check in for
 * today. onCreate binds the views, then setupContent fills the day grid and the separate
 * seventh-day panel, and then applyVipStyle switches to the member layout when
 * LoginManager.isHaveAuthority() is true. A tap on either check button stores today's date and
 * calls requestDailyCheck. Its response opens DailyVipRewardDialog or DailyNonVipRewardDialog,
 * posts DailyCheckDoneEvent and closes this dialog. show and dismiss keep the shared preference
 * OTHER_DIALOG_IS_SHOWING in step with whether the dialog is on screen.
 */
package com.lornelia.cloud.wiget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.DailyBean;
import com.lornelia.cloud.bean.DailyCheckAwardBeanNew;
import com.lornelia.cloud.bean.DailyCheckBeanNew;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.event.DailyCheckDismissEvent;
import com.lornelia.cloud.event.DailyCheckDoneEvent;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.DateUtil;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.wiget.adapter.DailyCheckAdapter;


import java.util.HashMap;
import java.util.Map;

/**
 * info: 签到
 */
@SuppressLint("NonConstantResourceId")
public class DailyCheckDialog extends AlertDialog {

    @BindView(R.id.rv_days)
    RecyclerView mRvDays;
    @BindView(R.id.rl_day_7)
    RelativeLayout mRlDay7;
    @BindView(R.id.tv_day_7_award)
    TextView mTvDay7Award;
    @BindView(R.id.iv_day_7_award)
    ImageView mIvDay7Award;
    @BindView(R.id.iv_check_no_vip)
    ImageView mIvCheckNoVip;
    @BindView(R.id.ll_btn_no_vip)
    RelativeLayout mLlBtnNoVip;
    @BindView(R.id.ll_btn_vip)
    RelativeLayout mLlBtnVip;
    @BindView(R.id.iv_check_vip)
    ImageView mIvCheckVip;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;

    /**
     * Supplies the day list, the rule text and the group id. If it is null or its list does not
     * hold exactly seven entries, setupContent dismisses the dialog.
     */
    private final DailyCheckBeanNew checkBean;
    /**
     * Kept so that child dialogs and WebViewActivity can be started from the click handlers and
     * the network callback.
     */
    private final Context context;

    public DailyCheckDialog(Context context, DailyCheckBeanNew checkBeanNew) {
        super(context, R.style.loading_dialog);
        this.context = context;
        checkBean = checkBeanNew;
    }

    @OnClick(R.id.iv_rule)
    public void rule() {
        // ActionThrottle drops repeated taps, so one burst of taps opens only one rule dialog.
        if (ActionThrottle.isTapTooFrequent()) {
            return;
        }
        showRuleDialog();
    }

    private void showRuleDialog() {
        // The rule dialog only shows checkBean.getContent(). This dialog stays open underneath it.
        DailyCheckRuleDialog ruleDialog = new DailyCheckRuleDialog(context, checkBean.getContent());
        ruleDialog.show();
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page_name", AppInfo.getContext().getString(R.string.sign_every_day));
        eventMap.put("page_sign", "activitySign");
        eventMap.put("type", AppInfo.getContext().getString(R.string.check_rule));
    }

    @OnClick(R.id.iv_close)
    public void closeDialog() {
        dismiss();
        // The event is posted after dismiss, so subscribers learn that the dialog was closed from
        // its close button.
        RxBus.getInstance().post(new DailyCheckDismissEvent());
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page_name", AppInfo.getContext().getString(R.string.sign_every_day));
        eventMap.put("page_sign", "activitySign");
        eventMap.put("type", "X关闭");
    }

    private void setupContent() {
        // The list must have exactly seven entries because index 6 is read directly as the seventh
        // day. A list of six or eight entries dismisses the dialog instead.
        if (checkBean != null && checkBean.getList() != null && checkBean.getList().size() == 7) {
            // All seven entries go to DailyCheckAdapter in a three-column grid. Entry 6 also
            // drives the separate mRlDay7 panel.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            mRvDays.setLayoutManager(layoutManager);
            DailyCheckAdapter adapter = new DailyCheckAdapter(checkBean.getList());
            mRvDays.setAdapter(adapter);
            if (checkBean.getList().get(6) != null) {
                DailyBean seventhBean = checkBean.getList().get(6);
                GlideUtils.loadNoAnimationTarget(context, mIvDay7Award, seventhBean.getIcon());
                // A today_checkin_position of 1 on the seventh entry gives the panel its "today"
                // background. For members, applyVipStyle runs later and replaces it with
                // bg_day_7_vip.
                if (1 == seventhBean.getToday_checkin_position()) {
                    mRlDay7.setBackgroundResource(R.mipmap.bg_day_7_today);
                }
                if (LoginManager.isHaveAuthority()) {
                    mTvDay7Award.setText(seventhBean.getDesc());
                } else {
                    mTvDay7Award.setText(seventhBean.getDesc());
                }
            }
            // When today_is_checkin is 1, only the check button for the user's tier shows the
            // checked icon. It is also disabled, so doCheckClick cannot start a second request.
            if (1 == checkBean.getToday_is_checkin()) {
                if (LoginManager.isHaveAuthority()) {
                    mIvCheckVip.setImageResource(R.mipmap.ic_checked_vip);
                    mIvCheckVip.setEnabled(false);
                } else {
                    mIvCheckNoVip.setImageResource(R.mipmap.ic_checked_no_vip);
                    mIvCheckNoVip.setEnabled(false);
                }
            }
        } else {
            // This runs inside onCreate, so invalid data closes the dialog as soon as it is shown.
            // The overridden dismiss also resets the showing flag.
            dismiss();
        }
    }

    private void applyVipStyle() {
        // Non-members get no changes and keep the layout's default buttons and background.
        if (LoginManager.isHaveAuthority()) {
            mLlBtnNoVip.setVisibility(View.GONE);
            mLlBtnVip.setVisibility(View.VISIBLE);
            mRlDay7.setBackgroundResource(R.mipmap.bg_day_7_vip);
            mIvBg.setImageResource(R.mipmap.bg_daily_check_vip_top);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Paired with show(), so other code reading the preference sees false once this dialog is
        // gone.
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", false);
    }

    @Override
    public void show() {
        super.show();
        AppPrefs.putPrefApp("OTHER_DIALOG_IS_SHOWING", true);
    }

    @OnClick({R.id.iv_check_no_vip, R.id.iv_check_vip})
    public void doCheckClick() {
        if (ActionThrottle.isTapTooFrequent()) {
            return;
        }
        // The date is saved before the request is sent, so it is recorded even if the check-in
        // call fails.
        AppPrefs.putPrefApp("key_daily_check_dialog_showed_time", DateUtil.today());
        requestDailyCheck();
    }

    @OnClick(R.id.iv_jump)
    public void jumpClick() {
        if (ActionThrottle.isTapTooFrequent()) {
            return;
        }
        // Opens the recharge page in a WebView titled with R.string.charge. This dialog stays
        // open.
        WebViewActivity.startActivity(context, ResourceUtils.getFormattedString(R.string.charge), WebViewActivity.getFinalUrl(ResourceUtils.getFormattedString(R.string.charge), "13", "73", AppConstants.rechargeRestructionUrlB));
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page_name", AppInfo.getContext().getString(R.string.sign_every_day));
        eventMap.put("page_sign", "activitySign");
        eventMap.put("type", "会员签到");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the views in
        // the window.
        setContentView(R.layout.dialog_daily_check);
        ButterKnife.bind(this);
        // Back presses and outside taps are ignored, so the dialog closes only through the close
        // button, a completed check-in or invalid data.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The attributes object is changed in place, so the window is wrap-content and centered.
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // setupContent must run before applyVipStyle, so that the member background wins over the
        // "today" background.
        setupContent();
        applyVipStyle();


    }

    private void requestDailyCheck() {
        Map<String, String> paramsMap = new HashMap<>(1);
        // The request carries the bean's group id and the partner channel id.
        paramsMap.put("group_id", String.valueOf(checkBean.getGroup_id()));
        paramsMap.put("channel", PartnerHelper.getChannelId());
        ApiHolder holder = ApiHolder.INSTANCE;
        RxUtils.subscribeResponse(ApiHolder.getBusinessCenterApi().doDailyCheckNew(paramsMap), new CommonSubscriber<ResponseResult<DailyCheckAwardBeanNew>>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull ResponseResult<DailyCheckAwardBeanNew> responseResult) {
                DailyCheckAwardBeanNew award = responseResult.getValueOrNull();
                // A true vip_status selects the member reward dialog. A null award opens no reward
                // dialog, but the done event is still posted and this dialog still closes.
                if (award != null && award.getVip_status()) {
                    DailyVipRewardDialog vipRewardDialog = new DailyVipRewardDialog(DailyCheckDialog.this.context, responseResult.getValueOrNull());
                    vipRewardDialog.show();
                } else if (award != null) {
                    DailyNonVipRewardDialog nonVipRewardDialog = new DailyNonVipRewardDialog(DailyCheckDialog.this.context, responseResult.getValueOrNull());
                    nonVipRewardDialog.show();
                }
                RxBus.getInstance().post(new DailyCheckDoneEvent());
                DailyCheckDialog.this.dismiss();
            }
        });
    }

}
