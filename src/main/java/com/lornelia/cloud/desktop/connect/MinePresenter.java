/*
 * Loads and shows the data of the mine page. initRequest asks for the page info, and from that
 * reply it caches the vip status and uses it to request the module list, which filterModules trims
 * before display. The member-discount and function requests start alongside it without waiting for
 * that reply. The other methods each send one request (background upload, pack and redeem codes,
 * banner, daily check) and report the reply to a matching method on mView.
 */
package com.lornelia.cloud.desktop.connect;

import android.text.TextUtils;

import io.reactivex.annotations.NonNull;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.DailyCheckBeanNew;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.bean.MemberDiscountInfo;
import com.lornelia.cloud.bean.MineFeatureBean;
import com.lornelia.cloud.bean.MineInfoBean;
import com.lornelia.cloud.bean.MineListInfo;
import com.lornelia.cloud.bean.MineModuleBean;
import com.lornelia.cloud.bean.PackCodeCheckBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.api.error.GatewayApiException;
import com.lornelia.cloud.home.mine.contract.MineContract;
import com.lornelia.cloud.net.params.RequestParamsBuilder;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.DeviceUtil;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.cloud.util.NetCache;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.SnackbarUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.tools.ImageUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter{

    @Override
    public void initRequest() {
        // showMineInfo runs only after the status is cached, the module request has started and
        // the reply has gone to NetCache.
        addHttpSubscribe(getBusinessCenterApi().getMinePageInfo(PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<MineInfoBean>>() {
            @Override
            public void onNext(ResponseResult<MineInfoBean> value) {
                // An empty reply returns before any cache write, so no module request is sent.
                if (value.isEmpty()) {
                    return;
                }
                int vipStatus = value.getValue().getVip_status();
                // The status is stored as its decimal string, e.g. 1 becomes "1", the same string
                // that loadModules sends.
                AppCache.putCache("IsHaveAuthority_Key", vipStatus + "");
                loadModules(String.valueOf(vipStatus));
                onVipStatusLoaded();
                NetCache.INSTANCE.saveMineModule(value.getValue());
                mView.showMineInfo(value.getValue());
            }
        });
        // These start as soon as the page-info request is registered, not from its callback, so
        // they do not depend on the vip status.
        loadMemberDiscount();
        loadFunctions();
    }

    public void onRefreshComplete() {
    }

    public void onLoadComplete(){

    }

    /**
     * initRequest calls this after each non-empty page-info reply; its body is empty here, so the
     * call has no effect in this class.
     */
    @Override
    public void onVipStatusLoaded(){

    }

    @Override
    public void loadMemberDiscount() {
        addHttpSubscribe(getBusinessCenterApi().getMemberDiscount("my_zk"), new CommonSubscriber<ResponseResult<MemberDiscountInfo>>() {
            @Override
            public void onNext(ResponseResult<MemberDiscountInfo> value) {
                mView.showMemberDiscount(value.getValue());
            }
        });
    }

    @Override
    public void updateMineBackground(final String bgPath) {
        // The local file is uploaded first, and the first address in the upload result is then
        // sent as the new background; the chain reads index 0, so it relies on the upload
        // returning at least one item.
        addHttpSubscribe(ImageUploader.uploadImages(Collections.singletonList(bgPath)).flatMap(list -> getBusinessCenterApi().putMineTabBg(list.get(0))), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            public void onError(Throwable e) {
                // Only a gateway error with code 102 shows the fixed warning and skips
                // super.onError; every other error takes the default path.
                if (e instanceof GatewayApiException) {
                    if (102 == ((GatewayApiException) e).getCode()) {
                        SnackbarUtils.showWarning(ResourceUtils.getFormattedString(R.string.error_msg_a));
                        return;
                    }
                }
                super.onError(e);
            }

            @Override
            public void onNext(ResponseResult<Object> value) {
                // The view gets the local path that was passed in, not the uploaded address.
                mView.onMineBackgroundUpdated(bgPath);
            }
        });
    }

    @Override
    public void checkPackCode(String code) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", "checkRedeemCode");
        params.put("card_num", code);
        addHttpSubscribe(getYunApi().checkIsPackCode(params), new CommonSubscriber<ResponseResult<PackCodeCheckBean>>() {
            @Override
            public void onNext(@NonNull ResponseResult<PackCodeCheckBean> value) {
                // The reply body is not read: reaching onNext is enough, and the same code string
                // goes back to the view.
                mView.onPackCodeChecked(code);
            }
        });
    }

    @Override
    public void exchangeRedeemCode(String code) {
        Map<String, String> params = RequestParamsBuilder.newBuilder().withCommonParams().put("type", "exchange").put("card_num", code).build();
        String uname = params.get("uname");
        addHttpSubscribe(getYunApi().exchangeCode(params), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            public void onNext(@NonNull ResponseResult<Object> value) {
                mView.onRedeemCodeExchanged();
            }
        });
    }

    @Override
    public void loadBanner() {
        Map<String, String> param = RequestParamsBuilder.bannerParams("mine", "1","");
        addHttpSubscribe(getYunApi().getBannerInfo(param), new CommonSubscriber<ResponseResult<List<BannerInfo.BannerInfoDetial>>>() {
            @Override
            public void onNext(ResponseResult<List<BannerInfo.BannerInfoDetial>> value) {
                // The list is passed to the cache before the emptiness check, even when it is
                // null; with three banners, all three are cached but only the first is shown.
                AppCache.saveBannerInfoList(value.getValueOrNull(), "key_mine_banner");
                if(!ListUtils.isEmpty(value.getValueOrNull())){
                    mView.showBanner(value.getValue().get(0));
                }
            }
        });
    }

    @Override
    public void loadDailyCheck() {
        // The mode flag is "1" when the AppSettings mode equals "a" and "2" otherwise; loadModules
        // builds the same flag.
        addHttpSubscribe(getBusinessCenterApi().getDailyCheckNew("7", TextUtils.equals("a", AppSettings.instance.getMode()) ? "1" : "2", PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<DailyCheckBeanNew>>() {
            @Override
            public void onNext(@NonNull ResponseResult<DailyCheckBeanNew> value) {
                // Only the list is null-checked, not the value itself; the view is called only
                // when the list has at least one entry.
                if(value.getValue().getList() != null && value.getValue().getList().size()>0){
                    mView.showDailyCheck(value.getValue());
                }

            }
        });
    }


    private void loadModules(final String vipStatus) {
        addHttpSubscribe(getBusinessCenterApi().getMinePageModule(PartnerHelper.getChannelId(),vipStatus, TextUtils.equals("a", AppSettings.instance.getMode()) ? "1" : "2"), new CommonSubscriber<ResponseResult<ListBean<MineModuleBean>>>() {
            @Override
            public void onNext(ResponseResult<ListBean<MineModuleBean>> value) {
                // A non-empty reply is saved whole to NetCache even when its list is null, but
                // only a present list is filtered.
                if(value.isEmpty()){
                    return;
                }
                NetCache.INSTANCE.saveSingleMineModule(value);
                if(value.getValue() != null && value.getValue().getList() != null){
                    filterModules(value.getValue().getList());

                }
            }
        });
    }

    @Override
    public void filterModules(List<MineModuleBean> list) {
        List<MineModuleBean> showList = new ArrayList<>();
        for (MineModuleBean mineModuleBean : list) {
            // Modules with a null or empty feature list never reach showList.
            if(mineModuleBean.getFeat_list() != null && mineModuleBean.getFeat_list().size()>0){
                List<MineFeatureBean> imageList = new ArrayList<>();
                // For example, with featureFlagT1 false, a module with features A (jump link "2")
                // and B keeps only B; on a restricted device, a feature with the fixed name
                // literal is also dropped.
                for (MineFeatureBean mineFeatureBean : mineModuleBean.getFeat_list()) {
                    // A module is shown only if at least one of its features is not hidden
                    if ((!AppConstants.featureFlagT1 && StringUtils.equals(mineFeatureBean.getJump_link(), "2")) ||(DeviceUtil.isRestrictedDevice() && StringUtils.equals(mineFeatureBean.getFeat_name(), "邀请有奖"))||(!AppConstants.featureFlagT1 && StringUtils.equals(mineFeatureBean.getJump_link(), "2"))) {
                        continue;
                    }else{
                        imageList.add(mineFeatureBean);
                    }
                }
                if(imageList.size()>0){
                    // The module is added with only the features that pass, so hidden features
                    // are removed from the module.
                    mineModuleBean.getFeat_list().retainAll(imageList);
                    // The bean is edited in place, so the caller's input list also ends up holding
                    // the trimmed feature lists.
                    showList.add(mineModuleBean);
                }
            }
        }
        // An empty showList is still sent, so the view is called even when no module survives.
        mView.showModules(showList);
    }

    @Override
    public void loadFunctions() {
        addHttpSubscribe(getBusinessCenterApi().getMineFunctionInfo("7", PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<MineListInfo>>() {
            @Override
            public void onNext(ResponseResult<MineListInfo> value) {
                mView.showFunctionList(value.getValue());
            }
        });
    }
}
