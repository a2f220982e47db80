/*
 * Declares both halves of the service info screen. A presenter interface starts requests and
 * actions, mostly keyed by a product code. A view interface provides state setters and show
 * methods through which results come back. All but one presenter method return void, so answers
 * reach the screen only through ServiceInfoView calls. The contract itself does not tie any
 * request to a particular show method.
 */
package com.lornelia.cloud.app.serviceinfo.serviceinfonew;

import android.content.Context;

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.bean.BannerBean;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.bean.DurationRankBean;
import com.lornelia.cloud.bean.ExpandOneKeyBean;
import com.lornelia.cloud.bean.ExpandStartListBean;
import com.lornelia.cloud.bean.HotLive;
import com.lornelia.cloud.bean.InformationBean;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.bean.NonMemberBeanNew;
import com.lornelia.cloud.bean.RentAccountInfo;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoNew;
import com.lornelia.cloud.bean.ServiceRecommendedBean;
import com.lornelia.cloud.data.io.connection.ServerConnectionRes;
import com.lornelia.cloud.base.BaseView;

/**
 * MVP contract for the service info screen. The presenter makes requests, and ServiceInfoView is
 * the display side. The names are those ServiceInfoPresenter and NewServiceInfoActivity use.
 */
public interface ServiceInfoContract {

    /**
     * Most methods take a String productCode. reportPlayTime, reportPlayTimeWithId and
     * requestExpandList take int ids, and requestInformation and requestDurationRank take a
     * requeueId.
     */
    interface ServiceInfoPresenter {

        void getRentAccountInfo(String productCode);

        void requestCheckQuality(String json);

        void requestAccountInfo(String productCode);

        void requestServiceInfo(String productCode);

        void requestRentStatus(String productCode);

        void requestSaveReason(String productCode);

        void requestRecommendList();

        void requestExpandListWithType(String productCode, int isOpen);

        void requestInformation(String requeueId);

        void reportPlayTime(int serviceId);

        void reportPlayTimeWithId(int gcode, String productCode);

        void requestDelayTime(String productCode);

        void requestExpandList(int id);

        void requestExpandStartList(String productCode);

        void requestGameConfig(String productCode);

        void requestDurationRank(String requeueId);

        void requestConnect(String productCode);

        void requestNonMember(String value);

        void requestRefresh();

        void requestRecommendGiftList(String productCode);

        void requestCommentList(String productCode);

        void requestServerStatus(String productCode);

        void requestStopServer(String productCode);

        void requestCancelServer(String productCode);

        void requestServiceInfoWithType(String productCode, int isOpen);

        void requestQuit(String gameId);

        /**
         * The only method here that returns a result directly instead of reporting through the
         * view.
         */
        boolean isServerReady(String gameId);

        void requestHotLive();

        /**
         * Six positional arguments, three of them adjacent booleans; callers must keep the
         * declared order exactly, since the compiler cannot catch swapped booleans.
         */
        void requestEnterGame(boolean restart, boolean isPay, boolean isPlayTry, int isFree, boolean isConnect, String productCode);

        /**
         * The same holds here: a String followed by three booleans, all positional.
         */
        void requestServerStartFull(String connectType, boolean multiQueue, boolean collectFlag, boolean needExit);

        /**
         * Unlike the full variant, this one takes just an id and a queue flag.
         */
        void requestServerStart(String id, boolean isQueue);
    }

    /**
     * Display side: besides getContext, its methods switch a state flag, show one result bean or
     * list, or show a plain value such as a countdown or message.
     */
    interface ServiceInfoView extends BaseView {

        /** The screen's context (the activity); null once it is gone. */
        Context getContext();

        void hideLoading();

        void setCanceling(boolean success);

        void setFinished(boolean success);

        void setLoading(boolean success);

        void setRefreshing(boolean refreshing);

        void setStartEnabled(boolean startEnabled);

        /**
         * There are two renderers, one for each of the two service info types, ServiceInfo and
         * ServiceInfoNew.
         */
        void showServiceInfoOld(ServiceInfo data);

        void showServiceInfo(ServiceInfoNew info);

        void showConnection(ServerConnectionRes serverConnectionRes);

        void showCountdown(int time);

        void showStartButtons(boolean isServerRunning, boolean isRestarting);

        /**
         * List results arrive wrapped in ListBean, while showComment takes a single
         * CommentsListBean.
         */
        void showCommentList(ListBean<CommentsListBean> comment);

        void showComment(CommentsListBean commentsListBean);

        void showInformation(InformationBean informationBean);

        void showBannerList(ListBean<BannerBean> bannerBeans);

        void showHotLiveList(ListBean<HotLive> hotLives);

        void showDurationRank(ListBean<DurationRankBean> durationRanks);

        void showRecommendList(ListBean<ServiceRecommendedBean> serviceRecommendeds);

        void showExpandOneKey(ExpandOneKeyBean expandOneKeyBean);

        void showExpandStartList(ExpandStartListBean data);

        void showMessage(String content);

        void showNonMember(NonMemberBeanNew nonMemberBean);

        void showRentAccountInfo(RentAccountInfo gameAccountInfo);

        void showGameConfigAccount(GameConfigAccount gameConfigAccount);

        /**
         * The only show method with no data, for when there is nothing to render.
         */
        void showEmptyView();
    }
}
