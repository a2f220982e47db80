/*
 * Shows a daily VIP reward dialog: up to five Vip entries from the supplied DailyCheckAwardBeanNew
 * are placed, in order, into five DailyRewardView slots, and the OK button closes it. ButterKnife
 * binds the slot views and the OK click in onPreInit, then bindViews fills the slots. dismiss
 * posts a DailyCheckDismissEvent on RxBus before releasing the bindings. show does nothing when
 * the bean is null.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.DailyCheckAwardBeanNew;
import com.lornelia.cloud.bean.Vip;
import com.lornelia.cloud.event.DailyCheckDismissEvent;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.wiget.view.DailyRewardView;
import com.lornelia.dlbaselib.dialog.BaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyVipRewardDialog extends BaseDialog {
    @BindView(R.id.drv_one)
    DailyRewardView mDrvOne;
    @BindView(R.id.drv_two)
    DailyRewardView mDrvTwo;
    @BindView(R.id.drv_three)
    DailyRewardView mDrvThree;
    @BindView(R.id.drv_four)
    DailyRewardView mDrvFour;
    @BindView(R.id.drv_five)
    DailyRewardView mDrvFive;
    private Unbinder unbinder;
    /**
     * May be null; show and bindViews both check it before use.
     */
    private final DailyCheckAwardBeanNew awardBean;

    public DailyVipRewardDialog(Context context, DailyCheckAwardBeanNew awardBean) {
        super(context, R.style.recharge_dialog);
        this.awardBean = awardBean;
    }

    @Override
    protected void onPreInit() {
        // The five slot fields stay null until this binding runs, so bindViews depends on it; the
        // Unbinder is kept for dismiss to release.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_daily_vip_award;
    }

    @Override
    protected void setupWindow() {
        setCancelOptions(true, true);
    }

    @Override
    protected void bindViews() {
        // A null bean or an empty Vip list returns early, leaving every slot with its layout
        // defaults.
        if(null==awardBean||awardBean.getVip().size()==0){
            return;
        }
        List<Vip> rewardAwards = awardBean.getVip();
        // Sizes one to five fill that many slots from the first, so three entries go to slots one
        // to three and slots four and five keep their defaults; any larger size hits default and
        // fills none.
        switch (rewardAwards.size()){
            case 5:
                mDrvOne.setContent(rewardAwards.get(0));
                mDrvTwo.setContent(rewardAwards.get(1));
                mDrvThree.setContent(rewardAwards.get(2));
                mDrvFour.setContent(rewardAwards.get(3));
                mDrvFive.setContent(rewardAwards.get(4));
                break;
            case 4:
                mDrvOne.setContent(rewardAwards.get(0));
                mDrvTwo.setContent(rewardAwards.get(1));
                mDrvThree.setContent(rewardAwards.get(2));
                mDrvFour.setContent(rewardAwards.get(3));
                break;
            case 3:
                mDrvOne.setContent(rewardAwards.get(0));
                mDrvTwo.setContent(rewardAwards.get(1));
                mDrvThree.setContent(rewardAwards.get(2));
                break;
            case 2:
                mDrvOne.setContent(rewardAwards.get(0));
                mDrvTwo.setContent(rewardAwards.get(1));
                break;
            case 1:
                mDrvOne.setContent(rewardAwards.get(0));
                break;
            default:
                break;
        }
        Map<String,Object> map=new HashMap<>();
        map.put("page_name", AppInfo.getContext().getString(R.string.sign_every_day));
        map.put("page_sign","activitySign");
        if(LoginManager.isHaveAuthority()){
            map.put("type","会员签到");
        }else {
            map.put("type","签到");
        }
        map.put("award",null);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The event is posted after the window has closed, for any subscriber to
        // DailyCheckDismissEvent; the unbind that follows throws IllegalStateException if the
        // bindings were already cleared, so each bind expects exactly one dismiss.
        RxBus.getInstance().post(new DailyCheckDismissEvent());
        unbinder.unbind();
    }

    @OnClick(R.id.tv_ok)
    public void onOkClick() {
        dismiss();
    }

    @Override
    public void show() {
        if(awardBean!=null){
            super.show();
        }
    }
}
