/*
 * Supplies the splash screen with its starter image, display time and state signal, and performs
 * its background requests and launch logging. checkSocialOpenState ends with onStateLoaded whether
 * the channel id is empty, the request answers or it fails. loadBanner caches the first launcher
 * banner for a later launch, and loadStarterImage reads that cache together with a stored image
 * path to choose what to show and for how long. reportLaunch logs a login and, once that succeeds,
 * a first install that is repeated on later launches until accepted.
 */
package com.lornelia.cloud.app.splash;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.R;
import com.lornelia.cloud.net.params.RequestParamsBuilder;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.HomePageTypeBean;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.SocialOpenStateModel;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.components.image.FrescoLoader;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.log.api.DLLogApi;
import com.lornelia.cloud.log.callback.LogCallback;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.cloud.util.PartnerHelper;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashPresenter extends BasePresenter<SplashContract.SplashViewContract> implements SplashContract.SplashPresenterContract {

    /**
     * Used when no banner is cached or its show_time is not a plain digit string.
     */
    private static final int DEFAULT_SHOW_SECONDS = 5;

    @Override
    public void checkSocialOpenState() {
        String channelId = PartnerHelper.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            // Called synchronously, so the view gets the signal before initStarter continues.
            mView.onStateLoaded();
            return;
        }
        addHttpSubscribe(getBusinessCenterApi().getSocialOpenState(channelId), new CommonSubscriber<ResponseResult<SocialOpenStateModel>>() {
            @Override
            public void onNext(@NonNull ResponseResult<SocialOpenStateModel> socialOpenStateModelResponseResult) {
                SocialOpenStateModel model = socialOpenStateModelResponseResult.getValueOrNull();
                if (model != null) {
                    model.isIs_open_live();
                }
                mView.onStateLoaded();
            }

            @Override
            public void onError(Throwable e) {
                // The error path still signals the view, so a failed request counts as loaded.
                super.onError(e);
                mView.onStateLoaded();
            }
        });
    }

    @Override
    public void loadBanner() {
        Map<String, String> bannerInfoMap = RequestParamsBuilder.build("launcher", "1", "");
        addHttpSubscribe(getYunApi().getBannerInfo(bannerInfoMap), new CommonSubscriber<ResponseResult<List<BannerInfo.BannerInfoDetial>>>() {
            @Override
            public void onNext(ResponseResult<List<BannerInfo.BannerInfoDetial>> bannerInfoDetialResponseResult) {
                // A null or empty list leaves the existing cache untouched; only the first banner
                // is used, and one without an image is ignored too.
                if (ListUtils.isEmpty(bannerInfoDetialResponseResult.getValueOrNull()))
                    return;
                BannerInfo.BannerInfoDetial info = bannerInfoDetialResponseResult.getValue().get(0);
                if (null == info || TextUtils.isEmpty(info.getAd_image())) {
                    return;
                }
                FrescoLoader loader = FrescoLoader.getInstance();
                // The image is written as starter.png under the loader's starter path, and the
                // banner's details are cached for loadStarterImage and showStarterImage to read.
                loader.saveStarterImage(info.getAd_image(), loader.starterPath, "starter.png");
                AppCache.saveSplashInfo(info);
            }
        });
    }

    @Override
    public void reportLaunch() {
        // The first-install report is chained to a successful login log, so a failed login log
        // skips it for this launch.
        DLLogApi.getInstance().logLogin("1", new LogCallback() {
            @Override
            public void onLogSuccess(SimpleResult result) {
                reportFirstInstall();
            }

            @Override
            public void onLogFailed(DLFailLog failLog) {

            }
        });
        buildPartnerParams();
    }

    private void reportFirstInstall() {
        // The flag defaults to true and is cleared only after the server reports success, so
        // failed reports are retried on later launches.
        boolean first = SPController.getInstance().getBooleanValue("key_first_install", true);
        if (!first)
            return;
        PartnerData pd = PartnerHelper.getPartnerData(DalongApplication.getInstance());
        DLLogApi.getInstance().logFirstInstall(pd, new LogCallback() {
            @Override
            public void onLogSuccess(SimpleResult result) {
                if (result.isSuccess()) {
                    SPController.getInstance().setBooleanValue("key_first_install", false);
                }
            }

            @Override
            public void onLogFailed(DLFailLog failLog) {

            }
        });
    }

    private void buildPartnerParams() {
        PartnerData partnerData = PartnerHelper.getPartnerData(AppInfo.getContext());
        // Partner data needs both a non-empty partner id and a non-empty app key before the
        // parameters are built.
        if (partnerData != null && !TextUtils.isEmpty(partnerData.getPartnalId()) && !TextUtils.isEmpty(partnerData.getAppKey())) {
            Map<String, String> params = new HashMap<>();
            params.put("partner_code", partnerData.getPartnalId());
            params.put("appkey", partnerData.getAppKey());
        }
    }

    @Override
    public void loadStarterImage() {
        // An empty stored path falls back to the bundled guide_01 image, so resId holds either a
        // path string or an int resource id for the image loader.
        String mStarterImageName = SPController.getInstance().getString("KEY_STARTER_IMAGE_PATH", "");
        Object resId = mStarterImageName;
        int drawelId = R.mipmap.guide_01;
        if (TextUtils.isEmpty(mStarterImageName)) {
            resId = drawelId;
        }
        BannerInfo.BannerInfoDetial info = AppCache.getSplashInfo();
        int showSeconds = DEFAULT_SHOW_SECONDS;
        if (null != info) {
            String show = info.getShow_time();
            // isDigitsOnly accepts an empty string, so the emptiness test keeps parseInt from
            // receiving "". For example "8" gives 8 seconds while "8s" keeps the default 5, and a
            // digit string past the int range makes parseInt throw.
            if (!TextUtils.isEmpty(show) && TextUtils.isDigitsOnly(show)) {
                showSeconds = Integer.parseInt(show);
            }
        }
        mView.showStarterImage(resId, showSeconds);
    }

    @Override
    public void loadHomepageType(String token) {
        addHttpSubscribe(getGatewayApi().getHomepageType(token), new CommonSubscriber<ResponseResult<HomePageTypeBean>>() {
            @Override
            public void onNext(ResponseResult<HomePageTypeBean> homePageTypeBeanResponseResult) {
                // A failed result or a missing value leaves the A/B group unchanged; style_type 1
                // selects group "a" and any other value selects "b".
                if (homePageTypeBeanResponseResult.isFailed())
                    return;
                HomePageTypeBean bean = homePageTypeBeanResponseResult.getValue();
                if (null == bean)
                    return;
                AppSettings.AbTestGroup.setGroup(1 == bean.getStyle_type() ? "a" : "b");
            }
        });
    }
}
