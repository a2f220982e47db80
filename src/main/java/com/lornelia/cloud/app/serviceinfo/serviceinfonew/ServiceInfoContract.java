package com.lornelia.cloud.app.serviceinfo.serviceinfonew;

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
 * the display side.
 */
public interface ServiceInfoContract {

    interface ServiceInfoPresenter {

        void requestComments(String serviceId);

        void requestDurationRank(String serviceId);

        void requestHotLive(String serviceId);

        /**
         * The played time is given in seconds.
         */
        void reportPlayTime(int second);

        void reportPlayTimeWithId(int second, String serviceId);

        void requestServiceInfo(String serviceId);

        void requestServiceInfoWithType(String serviceId, int fromType);

        /**
         * Both start variants take the service id, plus flags that are passed through as given.
         */
        void requestServerStart(String serviceId,boolean isStart);

        void requestServerStartFull(String serviceId,boolean pingQuality,boolean isvr,boolean startUserService);

        /**
         * This request is keyed by subjectId and modeKey rather than by service id.
         */
        void requestEnterGame(boolean isStreamGame, boolean isVr, boolean pingQuality,  int subjectId, boolean startUserService, String modeKey);

        void reportStayTime(int second);

        void requestCommentsByPage(String serviceId, int page);

        void requestRefresh();

        void requestServerStatus(String serviceId);

        void requestCancelServer(String serviceId);

        void requestQuit(String serviceId);

        void stopCountdown();

        void requestGameConfig(String serviceId);

        void requestStopServer(String serviceId);

        void getRentAccountInfo(String serviceId);

        void requestOneKey(String subjectId);

        void requestConnect(String serviceId);

        /**
         * A synchronous query, unlike the other presenter calls, which return nothing.
         */
        boolean isServiceStarted(String serviceId);

        /**
         * Call release when the screen is torn down.
         */
        void release();

        void requestInformation(String serviceId);

        void requestNonMemberInfo(String serviceId);

        void requestRecommendedServices(String serviceId);

        void requestBanner(String serviceId);

        void requestExpandStartList(String serviceId);

        void requestServiceInfoOld(String serviceId);

        void requestCommentDetail(String serviceId);
    }

    /**
     * Extends BaseView with the screen's display methods. Each show method receives one kind of
     * result bean.
     */
    interface ServiceInfoView extends BaseView {

        void hideLoading();

        void showGameConfigAccount(GameConfigAccount data);

        void showComment(CommentsListBean data);

        void showExpandOneKey(ExpandOneKeyBean data);

        void showExpandStartList(ExpandStartListBean data);

        void showInformation(InformationBean data);

        void showComments(ListBean<CommentsListBean> data);

        void showNonMemberInfo(NonMemberBeanNew data);

        void showRentAccountInfo(RentAccountInfo data);

        void showServiceInfo(ServiceInfoNew data);

        void showConnection(ServerConnectionRes data);

        void showStartButtons(boolean reStart, boolean backHome);

        void showDurationRank(ListBean<DurationRankBean> data);

        void showServiceInfoOld(ServiceInfo data);

        void setRefreshing(boolean refreshing);

        void showHotLives(ListBean<HotLive> data);

        void showMessage(String errorMessage);

        void setStartEnabled(boolean enabled);

        void showRecommendedServices(ListBean<ServiceRecommendedBean> data);

        void setCanceling(boolean b);

        void showCountdown(int time);

        void showBanners(ListBean<BannerBean> data);

        /**
         * setFinished and setServiceRunning take plain flags rather than beans.
         */
        void setFinished(boolean finished);

        void setServiceRunning(boolean running);

        void showEmptyView();
    }
}
