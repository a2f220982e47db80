/*
 * Shows the check-in reward to a user whose award has a false vip_status. One horizontal list
 * holds the award's no_vip rewards and another holds its vip rewards, with buttons to close the
 * dialog or open the recharge page. The dialog uses BaseDialog's hooks: views are bound with
 * ButterKnife in onPreInit and filled in bindViews. Closing the dialog posts
 * DailyCheckDismissEvent and releases the bindings.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.DailyCheckAwardBeanNew;
import com.lornelia.cloud.bean.Vip;
import com.lornelia.cloud.event.DailyCheckDismissEvent;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.wiget.adapter.DailyRewardAdapter;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.dialog.BaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * info: 非会员签到奖励
 */

public class DailyNonVipRewardDialog extends BaseDialog {
    @BindView(R.id.rv_common_reward)
    RecyclerView mRvCommonReward;
    @BindView(R.id.rv_vip_reward)
    RecyclerView mRvVipReward;
    /**
     * Holds the bindings made in onPreInit so that dismiss can release them.
     */
    private Unbinder unbinder;
    private final DailyCheckAwardBeanNew award;

    public DailyNonVipRewardDialog(Context context, DailyCheckAwardBeanNew awardBeanNew) {
        super(context, R.style.loading_dialog);
        award = awardBeanNew;
    }

    @Override
    protected void onPreInit() {
        // Binding happens here so that the RecyclerView fields are set before bindViews uses them.
        unbinder = ButterKnife.bind(this);

    }

    @Override
    protected void setupWindow() {

        setCancelOptions(false, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_daily_no_vip_award;
    }

    @Override
    protected void bindViews() {
        // A null award closes the dialog at once, so no lists are built.
        if (award == null) {
            dismiss();
            return;
        }
        List<Vip> vipList = award.getVip();
        List<Vip> noVipList = award.getNo_vip();
        // Each list gets its own DailyRewardAdapter and horizontal LinearLayoutManager. Sharing
        // one adapter between the two RecyclerViews would not work.
        BaseQuickAdapter2<Vip, BaseViewHolder2> commonAdapter = new DailyRewardAdapter();
        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mRvCommonReward.setLayoutManager(commonLayoutManager);
        commonAdapter.bindToRecyclerView(mRvCommonReward);
        // The first list shows award.getNo_vip(), and the second shows award.getVip().
        commonAdapter.setNewData(noVipList);
        BaseQuickAdapter2<Vip, BaseViewHolder2> vipAdapter = new DailyRewardAdapter();
        LinearLayoutManager vipLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mRvVipReward.setLayoutManager(vipLayoutManager);
        vipAdapter.bindToRecyclerView(mRvVipReward);
        vipAdapter.setNewData(vipList);
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page_name", AppInfo.getContext().getString(R.string.sign_every_day));
        eventMap.put("page_sign", "activitySign");
        if (LoginManager.isHaveAuthority()) {
            eventMap.put("type", "会员签到");
        } else {
            eventMap.put("type", "签到");
        }

        eventMap.put("award", null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Listeners get DailyCheckDismissEvent however the dialog was closed.
        RxBus.getInstance().post(new DailyCheckDismissEvent());
        // unbind throws if it was already called, so this dismiss may run only once per binding.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_ok)
    public void onOkClick() {
        dismiss();
    }

    @OnClick(R.id.tv_be_vip)
    public void onBeVipClick() {
        if (ActionThrottle.isTapTooFrequent()) {
            return;
        }
        // Opens the same recharge page as DailyCheckDialog.jumpClick and leaves this dialog open.
        WebViewActivity.startActivity(context, ResourceUtils.getFormattedString(R.string.charge), WebViewActivity.getFinalUrl(ResourceUtils.getFormattedString(R.string.charge), "13", "73", AppConstants.rechargeRestructionUrlB));
    }

}
