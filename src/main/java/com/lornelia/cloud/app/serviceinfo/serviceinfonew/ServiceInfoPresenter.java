/*
 * Presenter for a game service detail screen. It turns view requests into HTTP calls through the
 * base presenter's subscription helpers and usually returns early when the view has gone by the
 * time a response arrives. Service info fetched by requestAccountInfo creates or re-configures a
 * ServerConnectionManager, and the queue, restart, release, replace and exit-message calls hand
 * off to it; they do nothing until it exists. Several fields tie the flows together: productCode
 * is overwritten by many requests, productChanged is set by requestCancelServer and read when
 * service info arrives, gameInfo and gamePostfix are merged whichever response lands first, and
 * fangkuaiCode decides what isServerReady allows. A launch runs requestEnterGame, then an optional
 * status check and config sync, and ends in requestServerStartFull.
 */
package com.lornelia.cloud.app.serviceinfo.serviceinfonew;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.connection.ServerConnectionManager;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.bean.StatusBean;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerBean;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.bean.DurationRankBean;
import com.lornelia.cloud.bean.ExpandOneKeyBean;
import com.lornelia.cloud.bean.ExpandStartListBean;
import com.lornelia.cloud.bean.FangkuaiCheckBean;
import com.lornelia.cloud.bean.FreeDurationBean;
import com.lornelia.cloud.bean.HotLive;
import com.lornelia.cloud.bean.InformationBean;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.bean.MineCommentBean;
import com.lornelia.cloud.bean.NonMemberBeanNew;
import com.lornelia.cloud.bean.RentAccountInfo;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.ServiceInfoNew;
import com.lornelia.cloud.bean.ServiceRecommendedBean;
import com.lornelia.cloud.bean.ShareTaskBean;
import com.lornelia.cloud.bean.WebUnifiedBean;
import com.lornelia.cloud.callback.ValueCallback2;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.data.io.connection.ServerConnectionRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.cloud.util.AsyncTaskUtils;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.SnackbarUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.ToastUtils;
import com.lornelia.cloud.util.UserGameApi;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.utils.ParseUtils;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds to ServiceInfoContract.ServiceInfoView through BasePresenter, which supplies mView,
 * mActivity, the API getters and the addHttpSubscribe/addCommonSubscribe helpers used below.
 */
public class ServiceInfoPresenter extends BasePresenter<ServiceInfoContract.ServiceInfoView> implements ServiceInfoContract.ServiceInfoPresenter {
    /**
     * Product code of the latest request that stored one. requestRecommendList will not run while
     * it is empty, and it is the code handed to the connection helper's setup and reused when the
     * queue clears.
     */
    private String productCode;
    /**
     * Cached only after a successful requestCancelServer; requestServerStartFull reads it to save
     * the floating image URL.
     */
    private ServiceInfoNew serviceInfoNew;

    /**
     * Stricter than a plain mView null check, because it also treats a view whose context is gone
     * as detached.
     */
    private boolean isViewDetached() {
        return mView == null || mView.getContext() == null;
    }

    @Override
    public void getRentAccountInfo(String productCode) {
        // Rent account info is only fetched for logged-in users, so a logged-out user gets no call
        // and no view update.
        if (!AppUtils2.isLoggedIn()) {
            return;
        }
        addHttpSubscribe(getBusinessCenterApi().getRentAccountInfo(productCode), new CommonSubscriber<ResponseResult<RentAccountInfo>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<RentAccountInfo> result) {
                if (mView == null)
                    return;
                // Only a 200 response reaches the view, and getValueOrNull means the view may
                // still receive null.
                if (result.getCode() == 200) {
                    mView.showRentAccountInfo(result.getValueOrNull());
                }
            }
        });
    }

    @Override
    public void requestCheckQuality(final String json) {
        // The untyped result of UserGameApi.getGameInformation is handled by addCommonSubscribe
        // rather than addHttpSubscribe, so there is no ResponseResult code to check.
        addCommonSubscribe(UserGameApi.getGameInformation(json, 1, 3), new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object result) {
                if (isViewDetached()) return;
                // Serialising the untyped result back to JSON and parsing it into InformationBean
                // converts whatever structure Gson produced, such as a map, into the typed bean.
                String jsonStr = GsonHelper.getGson().toJson(result);
                InformationBean information = GsonHelper.getGson()
                        .fromJson(jsonStr, InformationBean.class);
                if (information != null) {
                    mView.showInformation(information);
                }
            }
        });
    }

    @Override
    public void requestAccountInfo(String productCode) {
        // Stored before the call because the connection callbacks below read
        // ServiceInfoPresenter.this.productCode when they fire later.
        this.productCode = productCode;
        addHttpSubscribe(ServiceHelper.fetchServiceInfo(productCode), new CommonSubscriber<ResponseResult<ServiceInfo>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) return;
                // Code 102 shows the server message as a warning, or the off-the-shelf string when
                // that message is blank, and clears the old-style service info with null.
                if (res != null && 102 == res.getCode()) {
                    String msg = res.getMsg();
                    SnackbarUtils.showWarning(StringUtils.isBlank(msg) ? ResourceUtils.getFormattedString(R.string.game_is_off_the_shelf) : msg);
                    mView.showServiceInfoOld(null);
                }
                // Codes 100012 and 100013 only toast the server message and leave the view's
                // content as it is.
                if (res != null && (100012 == res.getCode() || 100013 == res.getCode())) {
                    ToastUtils.show(res.getMsg());
                }
            }

            @Override
            public void onNext(ResponseResult<ServiceInfo> result) {
                if (mView == null)
                    return;
                // A null response gets a generic server error warning, while a response with a
                // null value is dropped silently.
                if (result == null) {
                    SnackbarUtils.showWarning(ResourceUtils.getFormattedString(R.string.server_err));
                    return;
                }
                if (result.getValue() == null) {
                    return;
                }
                gameInfo = result.getValue();
                // gamePostfix is copied in here because loadBlockOpenId may have finished first;
                // when it finishes later it writes into this same gameInfo instead.
                gameInfo.setGame_postfix(gamePostfix);
                gameInfo.setProductcode(ServiceInfoPresenter.this.productCode);
                // The helper is created once and set up again only while productChanged is true,
                // which requestCancelServer sets when the product code differs from the stored
                // one. Otherwise the existing setup and callback stay in place.
                if(connectionHelper == null || productChanged) {
                    if(connectionHelper == null) {
                        connectionHelper = new ServerConnectionManager();
                    }
                    connectionHelper.setup(mActivity, ServiceInfoPresenter.this.productCode, gameInfo, new ServerConnectionManager.ConnectionCallback() {
                        @Override
                        public boolean isQueued() {
                            // Queued means the last server connection fetched by
                            // requestRecommendList has op_type 1; before that fetch
                            // serverConnection is null and this returns false.
                            return serverConnection != null && serverConnection.getOp_type() == 1;
                        }

                        @Override
                        public void onQueueChanged(boolean isInQueue, boolean isConnected) {
                            mView.showStartButtons(isInQueue, isConnected);
                        }

                        @Override
                        public void onQueueCleared() {
                            // Re-fetching service info re-enters this onNext, so setup runs again
                            // only if productChanged is still true.
                            requestAccountInfo(ServiceInfoPresenter.this.productCode);
                        }
                    });
                }
                mView.showServiceInfoOld(gameInfo);
                // The popup ad travels with the service info and is saved and preloaded by showAd
                // after the view has been updated.
                ServiceInfoAd popUpInfo = result.getValue().getPopUpInfo();
                showAd(popUpInfo);
            }
        });
    }

    @Override
    public void requestServiceInfo(String productcode) {
        // Before requestAccountInfo has built the helper there is nothing to restart, so the call
        // is ignored.
        if (connectionHelper == null) {
            return;
        }
        connectionHelper.restartServer(productcode);
    }

    @Override
    public void requestRentStatus(final String productCode) {
        this.productCode = productCode;
        // Fetches the recommended live list for the product and channel; an empty or non-200
        // response leaves the view untouched.
        addHttpSubscribe(getBusinessCenterApi().getLiveRecommended(productCode, PartnerHelper.getChannelId(), "1"), new CommonSubscriber<ResponseResult<ListBean<HotLive>>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
            }

            @Override
            public void onNext(ResponseResult<ListBean<HotLive>> result) {
                if (mView == null) {
                    return;
                }
                if (result.isEmpty() || 200 != result.getCode())
                    return;
                mView.showHotLiveList(result.getValue());
            }
        });
    }

    @Override
    public void requestSaveReason(final String productCode) {
        this.productCode = productCode;
        // The last argument is "1" when AppSettings' tag equals "a" and "2" otherwise. The banner
        // list value goes to the view without a response code check, so it may be null.
        addHttpSubscribe(getBusinessCenterApi().getServiceBanner("7", productCode, PartnerHelper.getChannelId(), TextUtils.equals("a", AppSettings.INSTANCE.getTag()) ? "1" : "2"), new CommonSubscriber<ResponseResult<ListBean<BannerBean>>>() {
            @Override
            protected void handleHttpExceptionResponse(final CommonErrRes res) {
                super.handleHttpExceptionResponse(res);

            }

            @Override
            public void onNext(ResponseResult<ListBean<BannerBean>> result) {
                if (mView == null) {
                    return;
                }
                mView.showBannerList(result.getValue());
            }
        });
    }

    @Override
    public void requestRecommendList() {
        // Needs a productCode left by an earlier request and a logged-in user; otherwise no
        // connection state is fetched.
        if (TextUtils.isEmpty(productCode) || !AppUtils2.isLoggedIn()) {
            return;
        }
        addHttpSubscribe(getBcApi().serverConnection(productCode, PartnerHelper.getEncodedPartnerInfo()), new CommonSubscriber<ResponseResult<ServerConnectionRes>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                    return;
                }
                // Code 100003 hides loading and shows the start buttons as queued but not
                // connected, then returns so the later code checks are skipped.
                if (res.getCode() == 100003) {
                    mView.hideLoading();
                    mView.showStartButtons(true, false);
                    return;
                }
                // Code 102 warns with the server message or the off-the-shelf fallback and clears
                // the connection display with null.
                if (res != null && 102 == res.getCode()) {
                    String msg = res.getMsg();
                    SnackbarUtils.showWarning(StringUtils.isBlank(msg) ? ResourceUtils.getFormattedString(R.string.game_is_off_the_shelf) : msg);
                    mView.showConnection(null);
                }
                // Codes 100012 and 100013 toast the message and, when the view is a
                // NewServiceInfoActivity, also show its cancel button.
                if (res != null && (100012 == res.getCode() || 100013 == res.getCode())) {
                    ToastUtils.show(res.getMsg());
                    if (mView instanceof NewServiceInfoActivity) {
                        ((NewServiceInfoActivity) mView).showCancelButton();
                    }
                }
            }

            @Override
            public void onNext(ResponseResult<ServerConnectionRes> result) {
                if (mView == null || result.getValue() == null) {
                    return;
                }
                // Kept so the connection callback's isQueued can read op_type later.
                serverConnection = result.getValue();
                mView.showConnection(serverConnection);
            }
        });
    }

    @Override
    public void requestExpandListWithType(String productCode, int isOpen) {
        // The request body carries the product code under goods_id and the open flag as a string,
        // for example "1" or "0".
        Map<String, String> map = new HashMap<>(2);
        map.put("goods_id", productCode);
        map.put("is_open", String.valueOf(isOpen));

        addHttpSubscribe(getBusinessCenterApi().startGame(map), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                    return;
                }
                // A failed request always ends the view's canceling state before the message is
                // toasted.
                mView.setCanceling(false);
                if (res != null) {
                    ToastUtils.show(res.getMsg());
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<Object> result) {
                if (mView == null)
                    return;
                // Only a 200 with isOpen 1 shows the fixed confirmation toast. Every other
                // outcome, including a 200 with isOpen 0, ends the canceling state.
                if (result.getCode() == 200 && isOpen == 1) {
                    ToastUtils.show("已开启");
                } else {
                    mView.setCanceling(false);
                }
            }
        });
    }

    /**
     * Last connection state from requestRecommendList; null until that call succeeds.
     */
    private ServerConnectionRes serverConnection;

    @Override
    public void requestInformation(String requeueId) {
        // The exit-server message for the given requeue id is fetched through the helper, so the
        // call is ignored until the helper exists.
        if (connectionHelper == null) {
            return;
        }
        connectionHelper.getExitServerMsg(requeueId);
    }

    @Override
    public void reportPlayTime(int serviceId) {
        // Sends the service id to giveOrCancelLike. A 200 marks the view as refreshing, and any
        // other code toasts the server message.
        addHttpSubscribe(getBusinessCenterApi().giveOrCancelLike(serviceId), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                    return;
                }
                ToastUtils.show(res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> result) {
                if (mView == null)
                    return;
                if (200 == result.getCode()) {
                    mView.setRefreshing(true);
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        });
    }

    @Override
    public void reportPlayTimeWithId(int gcode, final String productCode) {
        // The false argument is passed to addHttpSubscribe's third parameter, unlike the launch
        // path further down, which passes true.
        addHttpSubscribe(getGatewayApi().getGameConfigO(gcode), new CommonSubscriber<ResponseResult<GameConfigAccount>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                    return;
                }
                ToastUtils.show(res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<GameConfigAccount> result) {
                if (mView == null)
                    return;
                GameConfigAccount value = result.getValue();
                if (value != null) {
                    mView.showGameConfigAccount(value);
                    // The config's key_id is saved as the keyboard for the product code captured
                    // by this call, not the shared field.
                    GameAccountStore.setKeyboard(productCode, value.getKey_id());
                }
            }
        }, false);
    }

    @Override
    public void requestDelayTime(final String productCode) {
        this.productCode = productCode;
        Map<String, String> map = new HashMap<>(1);
        // The order request carries only product_code; a 200 marks the view finished and any other
        // code toasts the server message.
        map.put("product_code", productCode);
        addHttpSubscribe(getBusinessCenterApi().orderGame(map), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                ToastUtils.show(res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> result) {
                if (mView == null)
                    return;
                if (200 == result.getCode()) {
                    mView.setFinished(true);
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        });
    }

    @Override
    public void requestExpandList(int id) {
        // Passes the id to deleteComment; a 200 sets the view's loading flag and any other code
        // toasts the server message.
        addHttpSubscribe(getBusinessCenterApi().deleteComment(id), new CommonSubscriber<ResponseResult<Object>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                    return;
                }
                ToastUtils.show(res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<Object> result) {
                if (mView == null)
                    return;
                if (200 == result.getCode()) {
                    mView.setLoading(true);
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        });
    }

    @Override
    public void requestExpandStartList(String productCode) {
        addHttpSubscribe(getBusinessCenterApi().getExpandStartList(productCode), new CommonSubscriber<ResponseResult<ExpandStartListBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (res != null) {
                    ToastUtils.show(res.getMsg());
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<ExpandStartListBean> result) {
                // The fixed error toast appears both when the code is not 200 and when the view is
                // already gone.
                if (mView != null && result.getCode() == 200) {
                    mView.showExpandStartList(result.getValue());
                } else {
                    ToastUtils.show("系统异常，请稍后访问");
                }
            }
        });
    }

    @Override
    public void requestGameConfig(final String productCode) {
        this.productCode = productCode;
        // Fetches the usage-time ranking for the product; an empty or non-200 response is ignored.
        addHttpSubscribe(getBusinessCenterApi().getServiceUseTimeRank(productCode), new CommonSubscriber<ResponseResult<ListBean<DurationRankBean>>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
            }

            @Override
            public void onNext(ResponseResult<ListBean<DurationRankBean>> result) {
                if (mView == null) {
                    return;
                }
                if (result.isEmpty() || 200 != result.getCode())
                    return;
                mView.showDurationRank(result.getValue());
            }
        });
    }

    @Override
    public void requestDurationRank(String requeueId) {
        // The server-replace cancel for the given requeue id goes through the helper and is
        // ignored until it exists.
        if (connectionHelper == null) {
            return;
        }
        connectionHelper.cancelServerReplace(requeueId);
    }

    @Override
    public void requestConnect(final String productCode) {
        String type;
        // Same tag rule as the banner request: tag "a" sends type "1", any other tag sends "2".
        if (TextUtils.equals("a", AppSettings.INSTANCE.getTag())) {
            type = "1";
        } else {
            type = "2";
        }
        addHttpSubscribe(getBusinessCenterApi().getFreeDuration("7", productCode, type), new CommonSubscriber<ResponseResult<FreeDurationBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<FreeDurationBean> result) {
                if (mView == null)
                    return;
                // The countdown starts only on a 200 that carries a FreeDurationBean, using its
                // free_duration.
                if (result.getCode() == 200 && result.getValueOrNull() != null) {
                    mView.showCountdown(result.getValueOrNull().getFree_duration());
                }
            }
        });
    }

    @Override
    public void requestNonMember(String value) {
        this.productCode = value;
        // Uses isViewDetached rather than a plain null check, so a view without a context also
        // drops the recommended list.
        addHttpSubscribe(getBusinessCenterApi().getServiceRecommended("7", value, PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<ListBean<ServiceRecommendedBean>>>() {

            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
            }

            @Override
            public void onNext(ResponseResult<ListBean<ServiceRecommendedBean>> result) {
                if (isViewDetached())
                    return;

                if (result.isEmpty() || 200 != result.getCode())
                    return;
                mView.showRecommendList(result.getValue());
            }
        });
    }

    @Override
    public void requestRefresh() {
        addHttpSubscribe(getBusinessCenterApi().getNonMember(), new CommonSubscriber<ResponseResult<NonMemberBeanNew>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
            }

            @Override
            public void onNext(ResponseResult<NonMemberBeanNew> result) {
                if (mView == null)
                    return;
                // A null value is ignored even on a 200, and a non-200 with a value is ignored
                // too.
                if (result.getValue() == null) {
                    return;
                }
                if (result.getCode() == 200) {
                    NonMemberBeanNew value = result.getValue();
                    mView.showNonMember(value);
                }
            }
        });

    }

    @Override
    public void requestRecommendGiftList(String productCode) {
    }

    @Override
    public void requestCommentList(String productCode) {
        this.productCode = productCode;
        // Fetches the user's own comment for the product and shows its info part on success.
        addHttpSubscribe(getBusinessCenterApi().getMineComment("7", productCode), new CommonSubscriber<ResponseResult<MineCommentBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                    return;
                }
                // A blank server message falls back to a fixed retry text, and the same fallback
                // is used for an empty or non-200 response below.
                ToastUtils.show(StringUtils.isBlank(res.getMsg()) ? "稍后重试" : res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<MineCommentBean> result) {
                if (mView == null)
                    return;
                if (result.isEmpty() || 200 != result.getCode()) {
                    ToastUtils.show(StringUtils.isBlank(result.getMsg()) ? "稍后重试" : result.getMsg());
                } else {
                    mView.showComment(result.getValue().getInfo());
                }
            }
        });
    }

    /**
     * True when requestCancelServer received a product code different from the one stored before
     * it. The service info callback reads it to decide whether the connection helper is set up
     * again.
     */
    private boolean productChanged;

    @Override
    public void requestServerStatus(String productCode) {
        this.productCode = productCode;
        // Both a failed request and an empty or non-200 response send null to showCommentList, so
        // the view takes one path for every kind of failure.
        addHttpSubscribe(getBusinessCenterApi().getCommentsList("7", productCode), new CommonSubscriber<ResponseResult<ListBean<CommentsListBean>>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null) {
                    return;
                }
                mView.showCommentList(null);
            }

            @Override
            public void onNext(ResponseResult<ListBean<CommentsListBean>> result) {
                if (mView == null)
                    return;
                if (result.isEmpty() || 200 != result.getCode()) {
                    mView.showCommentList(null);
                } else {
                    mView.showCommentList(result.getValue());
                }
            }
        });
    }

    @Override
    public void requestStopServer(String productCode) {
        // The start control is enabled only for a 200 whose value reports is_exists; errors and
        // other codes disable it.
        addHttpSubscribe(getBusinessCenterApi().getWebUnified(productCode), new CommonSubscriber<ResponseResult<WebUnifiedBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null)
                    return;
                mView.setStartEnabled(false);
            }

            @Override
            public void onNext(@NonNull ResponseResult<WebUnifiedBean> result) {
                if (mView == null)
                    return;
                if (result.getCode() == 200) {
                    mView.setStartEnabled(result.getValue().is_exists());
                } else {
                    mView.setStartEnabled(false);
                }
            }
        });
    }

    @Override
    public void requestCancelServer(final String productCode) {
        // The comparison has to run before the assignment on the next line, or it would always
        // compare the code with itself and yield false. Example: with "A" stored, a call with "B"
        // gives true, and a second call with "B" gives false.
        productChanged = !TextUtils.equals(productCode, this.productCode);
        this.productCode = productCode;
        addHttpSubscribe(getBusinessCenterApi().getServiceBaseInfo("7", productCode, PartnerHelper.getChannelId()), new CommonSubscriber<ResponseResult<ServiceInfoNew>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null)
                    return;
                // The prompt dialog is hidden on the error path and the success path alike, before
                // any result is shown.
                mView.hidePromptDialog();
                // Code 102 warns with the raw server message and clears the service info display
                // with null.
                if (102 == res.getCode()) {
                    SnackbarUtils.showWarning(res.getMsg());
                    mView.showServiceInfo(null);
                }
                if (res != null && (100012 == res.getCode() || 100013 == res.getCode())) {
                    ToastUtils.show(res.getMsg());
                }
            }

            @Override
            public void onNext(ResponseResult<ServiceInfoNew> result) {
                if (mView == null) {
                    return;
                }
                mView.hidePromptDialog();
                if (result.isEmpty() || 200 != result.getCode()) {
                    SnackbarUtils.showWarning(ResourceUtils.getFormattedString(R.string.server_err));
                    mView.showServiceInfo(null);
                } else {
                    // Cached so requestServerStartFull can later build the floating image URL from
                    // its info.
                    serviceInfoNew = result.getValue();
                    mView.showServiceInfo(result.getValue());
                }
            }
        });
    }

    @Override
    public void requestServiceInfoWithType(String productCode, final int isOpen) {
        Map<String, String> map = new HashMap<>(2);
        // The one-key open or close request carries product_code and the open flag as a string;
        // only a 200 reaches the view.
        map.put("product_code", productCode);
        map.put("is_open", String.valueOf(isOpen));
        addHttpSubscribe(getBusinessCenterApi().oneKeyOpenOrClose(map), new CommonSubscriber<ResponseResult<ExpandOneKeyBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (res != null) {
                    ToastUtils.show(res.getMsg());
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<ExpandOneKeyBean> result) {
                if (mView == null)
                    return;
                if (result.getCode() == 200) {
                    mView.showExpandOneKey(result.getValue());
                }
            }
        });
    }

    /**
     * Result code of the block check. It starts at 200, so isServerReady allows a launch before
     * any check has run, and it is overwritten by requestQuit and loadBlockOpenId.
     */
    private int fangkuaiCode = 200;

    @Override
    public void requestQuit(final String gameId) {
        // The block check runs only for logged-in users, so for others fangkuaiCode keeps its last
        // value.
        if (!AppUtils2.isLoggedIn()) {
            return;
        }
        this.productCode = gameId;
        addHttpSubscribe(getBusinessCenterApi().fangKuaiGameCheck(gameId), new CommonSubscriber<ResponseResult<FangkuaiCheckBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                ToastUtils.show(res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<FangkuaiCheckBean> result) {
                if (mView == null) {
                    return;
                }
                if (result.getValueOrNull() == null) {
                    return;
                }
                // The code from the first check is stored at once. Any code other than 102 then
                // starts loadBlockOpenId, which may replace it again.
                fangkuaiCode = result.getValueOrNull().getCode();
                if (102 != result.getValueOrNull().getCode()) {
                    loadBlockOpenId(gameId);
                }
            }
        });
    }

    /**
     * Created lazily in the service info callback and destroyed in detachView; every delegating
     * method checks it for null first.
     */
    private ServerConnectionManager connectionHelper;

    @Override
    public void detachView() {
        // The base detach runs first. Exceptions thrown by destroy are printed and swallowed so
        // detaching still completes.
        super.detachView();
        try {
            if (connectionHelper != null) {
                connectionHelper.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isServerReady(String gameId) {
        // Stores the given id as the current product code before acting on the cached check
        // result.
        productCode = gameId;
        // Only codes 200 and 102 allow the launch. The switch below adds side effects and never
        // changes this result.
        boolean ready = fangkuaiCode == 200 || fangkuaiCode == 102;
        switch (fangkuaiCode) {
            case 100:
                // Code 100 resolves a URL for the game asynchronously through AsyncTaskUtils and
                // opens it in a WebViewActivity. The method still returns false at once.
                AsyncTaskUtils.getInstance().execute(new ValueCallback2<String>() {
                    @Override
                    public void onValue(String url) {
                        WebViewActivity.startActivity(mActivity, "", url);
                    }
                }, gameId);
                break;
            // Code 4 only shows the forbidden toast.
            case 4:
                ToastUtils.show(ResourceUtils.getFormattedString(R.string.dl_fangkuai_forbidden));
                break;
            // Code 108 opens the URL from the last block-check bean when one exists; for example,
            // with code 108 the page opens and false is returned.
            case 108:
                if (fangkuaiCheck != null) {
                    WebViewActivity.startActivity(mActivity, "", fangkuaiCheck.getUrl());
                }
                break;
            default:
                break;
        }
        return ready;
    }

    /**
     * Latest bean from loadBlockOpenId, kept for the code 108 branch of isServerReady.
     */
    private FangkuaiCheckBean fangkuaiCheck = null;

    /**
     * Second stage of the block check. Its code replaces fangkuaiCode, and on a 200 it also
     * carries the game postfix into gameInfo, the view and the stored account config.
     */
    private void loadBlockOpenId(final String gameId) {
        addHttpSubscribe(getBusinessCenterApi().getBlockOpenId(gameId), new CommonSubscriber<ResponseResult<FangkuaiCheckBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any error resets the code to 200, so a failed lookup never blocks a launch.
                fangkuaiCode = 200;
            }

            @Override
            public void onNext(@NonNull ResponseResult<FangkuaiCheckBean> result) {
                // A null value leaves fangkuaiCode as requestQuit set it.
                fangkuaiCheck = result.getValueOrNull();
                if (fangkuaiCheck != null) {
                    fangkuaiCode = fangkuaiCheck.getCode();
                    if (fangkuaiCode == 200) {
                        // The previous postfix is read before it is overwritten so the check below
                        // can tell whether gameInfo had none.
                        String oldPostfix = gameInfo == null ? "" : gameInfo.getGame_postfix();
                        // The postfix list from the response is flattened into one string by
                        // ParseUtils.listToString.
                        gamePostfix = ParseUtils.listToString(fangkuaiCheck.getGameInfo().getGame_postfix());
                        // the service info may not have arrived yet; it picks up gamePostfix when it does
                        if (gameInfo != null) {
                            gameInfo.setGame_postfix(gamePostfix);
                        }
                        if (mView != null) {
                            mView.showMessage(gamePostfix);
                        }
                        // The stored account config is updated only when there was no earlier
                        // postfix, which includes the case where gameInfo had not arrived yet.
                        if (StringUtils.isEmpty(oldPostfix)) {
                            GameAccountInfo configGame = GameAccountStore.getConfigGame(productCode);
                            if (configGame != null) {
                                configGame.setGame_postfix(gamePostfix);
                                GameAccountStore.updateGameConfig(configGame, productCode);
                                GameAccountStore.setAccountAssistantInfo(productCode, configGame);
                            }
                        }
                    }
                }
            }
        });
    }

    private void showAd(ServiceInfoAd ad) {
        // The ad is saved even when it is null. The image is preloaded only when a picture URL
        // exists.
        ServerConnectionManager.Companion.saveServiceInfoAd(ad);
        if (ad != null && ad.getPic_url() != null) {
            GlideUtils.preloadSized(AppInfo.getContext(), ad.getPic_url(), Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    /**
     * Starts empty and is filled by a successful block lookup; requestAccountInfo copies it into
     * each new gameInfo.
     */
    private String gamePostfix = "";

    @Override
    public void requestHotLive() {
        Map<String, String> map = new HashMap<>(1);
        map.put("task_type", "1");
        // Reports a share task of type "1". This callback does not check whether the view is still
        // attached.
        addHttpSubscribe(getGatewayApi().shareTask(map), new CommonSubscriber<ResponseResult<ShareTaskBean>>() {
            @Override
            public void onNext(ResponseResult<ShareTaskBean> result) {
                if (result.getValueOrNull() != null && result.getValueOrNull().isIs_success()) {
                    // The flag key is the stored UserPhoneNum preference plus a fixed suffix, so
                    // it is tracked per stored number. The toast appears only on the first
                    // successful report, because the flag is set to true right after.
                    Boolean isShare = AppPrefs.getPref(AppPrefs.getPref("UserPhoneNum", "") + "sp_share_task_game", Boolean.valueOf(false));
                    if (!isShare) {
                        ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_tip_e));
                    }
                    AppPrefs.putPrefApp(AppPrefs.getPref("UserPhoneNum", "") + "sp_share_task_game", Boolean.valueOf(true));
                }
            }
        });
    }

    /**
     * Service info from the latest successful requestAccountInfo; loadBlockOpenId writes the
     * postfix into it when it exists.
     */
    private ServiceInfo gameInfo;
    /**
     * Entry point of a launch: it stores the product code, then either starts directly or checks
     * the game's status and syncs its config first.
     */
    @Override
    public void requestEnterGame(boolean restart, boolean isPay, boolean isPlayTry, int isFree, boolean isConnect, final String productCode) {
        this.productCode = productCode;
        // The product code is also saved to app preferences under my_current_product_code.
        AppPrefs.putPrefApp("my_current_product_code", productCode);
        final GameAccountInfo gameAccountInfo = GameAccountStore.getSelectedGameService(mActivity, productCode);

        // With no selected account, or one whose gcode is 0, the status and config steps are
        // skipped. The connect type is "3" when isConnect is set, otherwise "1" for a trial and
        // "0"; for example isConnect false and isPlayTry true give "1". isPay, isConnect and
        // restart become multiQueue, collectFlag and needExit.
        if (gameAccountInfo == null || gameAccountInfo.getGcode() == 0) {
            requestServerStartFull(isConnect ? "3" : isPlayTry ? "1" : "0", isPay, isConnect, restart);
            return;
        }
        // The current_game_code preference wins over the account's own gcode, and a stored 0 falls
        // back to the account gcode.
        int gcodeTemp = AppPrefs.getPref("current_game_code", Integer.valueOf(gameAccountInfo.getGcode()));
        addHttpSubscribe(getGatewayApi().getGameStatus(gcodeTemp == 0 ? gameAccountInfo.getGcode() : gcodeTemp), new CommonSubscriber<ResponseResult<StatusBean>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null)
                    return;
                ToastUtils.show(res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<StatusBean> result) {
                if (mView == null)
                    return;
                // An empty result or status 1 continues to the config sync; any other status shows
                // the off-shelf toast and stops the launch.
                if (result.isEmpty() || result.getValue().getStatus() == 1) {
                    loadGameConfigByAccount(restart, isPay, isPlayTry, gameAccountInfo, isFree, isConnect, productCode);
                } else {
                    ToastHelper.getInstance().show(mActivity, mActivity.getResources().getString(R.string.game_off_shelf));
                }
            }

        }, true);
    }

    /**
     * Syncs the selected account with the server's game config, then always calls
     * requestServerStartFull with the same arguments that requestEnterGame would have used.
     */
    private void loadGameConfigByAccount(boolean restart, boolean isPay, boolean isPlayTry, final GameAccountInfo accountInfo, int isFree, boolean isConnect, final String productCode) {
        this.productCode = productCode;
        if (accountInfo == null) {
            requestServerStartFull(isConnect ? "3" : isPlayTry ? "1" : "0", isPay, isConnect, restart);
            return;
        }
        // Uses the same gcode rule as requestEnterGame: the stored preference unless it is 0.
        int gcodeTemp = AppPrefs.getPref("current_game_code", Integer.valueOf(accountInfo.getGcode()));
        addHttpSubscribe(getGatewayApi().getGameConfigO(gcodeTemp == 0 ? accountInfo.getGcode() : gcodeTemp), new CommonSubscriber<ResponseResult<GameConfigAccount>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes res) {
                super.handleHttpExceptionResponse(res);
                if (mView == null)
                    return;
                ToastUtils.show(res.getMsg());
            }

            @Override
            public void onNext(ResponseResult<GameConfigAccount> result) {
                if (mView == null)
                    return;
                GameConfigAccount value = result.getValue();
                // The config is applied only when the account has a non-blank update version that
                // is numerically at most the server version. For example "3" against "5" applies,
                // but "6" against "5" is skipped.
                if (value != null && !StringUtils.isBlank(accountInfo.getUpdateversion()) && Integer.parseInt(accountInfo.getUpdateversion()) <= Integer.parseInt(value.getVersion())) {
                    // Start mode 12 applies the config without the name; every other mode uses
                    // applyConfigAccount.
                    if (accountInfo.getStartmode() == 12) {
                        GameAccountInfo configInfo = GameAccountStore.applyConfigAccountWithoutName(accountInfo, value);
                        GameAccountStore.putSelectedGameService(mView.getContext(), ServiceInfoPresenter.this.productCode, configInfo);
                    } else {
                        GameAccountInfo configInfo = GameAccountStore.applyConfigAccount(accountInfo, value);
                        GameAccountStore.putSelectedGameService(mView.getContext(), ServiceInfoPresenter.this.productCode, configInfo);
                    }
                    // The store and the assistant info are updated with accountInfo itself, and
                    // the config's key_id becomes the product's keyboard.
                    GameAccountStore.updateGameConfig(accountInfo, productCode);
                    GameAccountStore.setAccountAssistantInfo(productCode, accountInfo);
                    GameAccountStore.setKeyboard(productCode, value.getKey_id());
                }
                // The launch proceeds whether or not the config was applied.
                requestServerStartFull(isConnect ? "3" : isPlayTry ? "1" : "0", isPay, isConnect, restart);
            }
        }, true);
    }

    @Override
    public void requestServerStartFull(String connectType, boolean multiQueue, boolean collectFlag,
                                       boolean needExit) {
        // Without a connection helper nothing is saved and no queue starts.
        if (connectionHelper == null) {
            return;
        }
        // Saved only once serviceInfoNew has been set by a successful requestCancelServer. The
        // floating image URL is oss_url and game_icon joined with "/".
        if (serviceInfoNew != null) {
            AppPrefs.putPrefApp("KEY_FLOATING_IMG_URL", serviceInfoNew.getInfo().getOss_url() + "/" + serviceInfoNew.getInfo().getGame_icon());
        }
        // multiQueue, collectFlag and needExit go straight to startQueue in that order.
        connectionHelper.startQueue(multiQueue, collectFlag, needExit);
    }

    @Override
    public void requestServerStart(String id, boolean isQueue) {
        // The release confirmation for the given id and queue flag goes through the helper and is
        // ignored until it exists.
        if (connectionHelper == null) {
            return;
        }
        connectionHelper.confirmRelease(id, isQueue);
    }
}
