/*
 * Keeps one app-wide ServerConnectionManager and decides when to reuse it or rebuild it for a
 * product. connect compares the caller's activity and product code with the last pair. On a match
 * with a live connection it restarts the queue; otherwise it fetches service info and builds a new
 * manager. Each fetch registers an activity listener that destroys the shared connection and
 * cancels the request on activity change. connectRelay skips the manager and launches streaming
 * straight from relay data.
 */
package com.lornelia.cloud.components;

import android.app.Activity;
import android.text.TextUtils;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.cloud.api.connection.ServerConnectionManager;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.framework.helpers.lifecycle.listener.ActivityListener;
import com.lornelia.cloud.framework.helpers.lifecycle.manager.ActivityListenerRegistry;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.api.BaseApi;
import com.lornelia.cloud.net.api.YunApi;
import com.lornelia.cloud.net.response.Response;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.net.params.RequestParamsBuilder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.util.ParseUtils2;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.websocket.DataBean;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.dlbaselib.util.ToastUtil2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.GSLog;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * Description 连接服务器
 */
public class ServiceHelper {

    private static final String TAG = "ServiceHelper";
    /** 上一次点击的游戏 */
    private String lastProductCode;
    /**
     * Shared by all callers through the singleton; replaced in connect and
     * resumeFloatingConnection after a successful fetch, and set to null by the registered
     * activity listeners.
     */
    private ServerConnectionManager connection;
    /** 记录上一次打开的页面 */
    private String lastActivity;
    private LoadingDialog loadingDialog; // 正在加载


    /**
     * Holder idiom: the JVM initialises INSTANCE once, lazily, on the first getInstance call,
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final ServiceHelper INSTANCE = new ServiceHelper();
    }

    public static ServiceHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ServerConnectionManager getConnection() {
        return connection;
    }

    /**
     * Private so the holder's instance is the only one created.
     */
    private ServiceHelper() {
    }

    public void connect(Activity activity, String productCode) {
        // Passes false for isAutoTestDelay, needEnqueue and isRentServer.
        connect(activity, productCode, false, false, false);
    }

    public void connectWithFlag(Activity activity, String productCode, boolean rentServer) {
        // isRentServer only takes effect when a new connection is built, because the reuse path in
        // connect never calls updateRentAccount.
        connect(activity, productCode, false, false, rentServer);
    }

    /** 点击连接云游戏 */
    public void connect(Activity activity, String productCode, boolean isAutoTestDelay, boolean needEnqueue, boolean isRentServer) {
        prepareActivity(activity);
        // Saved before any network call, so resumeFloatingConnection can later rebuild a
        // connection for this product even if the fetch below fails.
        AppPrefs.putPrefApp("my_current_product_code", productCode);
        // Only the comparison is guarded; an exception here, such as from a null activity, skips
        // the bookkeeping and still falls through to the fetch.
        try{
            // The activity is compared by its toString string. Calling again from the same
            // activity with the same product and a live connection only restarts the queue and
            // returns before any new listener is added. Any other pair records the new values and
            // goes on to fetch.
            if (StringUtils.isEqual(lastActivity, activity.toString()) && StringUtils.isEqual(productCode,lastProductCode) && connection!=null){
                GSLog.info("rent rent connect isRent = "+isAutoTestDelay);
                connection.startQueue(isAutoTestDelay, needEnqueue, false, true);
                return;
            }else{
                lastProductCode = productCode;
                lastActivity = activity.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Failure or an empty body only hides the loading dialog and leaves any existing
        // connection untouched.
        Disposable disposable = RxUtils.subscribeResponse(fetchServiceInfo(productCode), new CommonSubscriber<ResponseResult<ServiceInfo>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoadingDialog();
            }

            @Override
            public void onNext(ResponseResult<ServiceInfo> response) {
                if (response.isFailed() || response.getData() == null){
                    dismissLoadingDialog();
                } else {
                    Logger.logValue("获取到资源了:"+response.getData().getProductcode());
                    if (connection != null) {
                        // The previous manager is destroyed before the field is overwritten, so it
                        // is not left running unreferenced.
                        connection.destroy();
                    }
                    connection = new ServerConnectionManager();
                    // The callback ignores queue events and always reports not queued, so queue
                    // state is not tracked by this helper.
                    connection.setup(activity, productCode, response.getData(), new ServerConnectionManager.ConnectionCallback() {
                        @Override
                        public void onQueueCleared() {

                        }

                        @Override
                        public boolean isQueued() {
                            return false;
                        }

                        @Override
                        public void onQueueChanged(boolean prevQueued, boolean nowQueued) {

                        }
                    });
                    // The rent flag is set before startQueue, so it is already in place
                    // when the flags are applied.
                    connection.updateRentAccount(isRentServer);
                    connection.startQueue(isAutoTestDelay, needEnqueue,false, true);
                }
            }
        });
        // When the activity changes, this listener destroys whatever connection the field holds at
        // that moment, which may be one built by a later call. It also disposes this request so a
        // late response cannot rebuild the connection.
        ActivityListenerRegistry.addListener(new ActivityListener(activity) {
            @Override
            public void onActivityChanged(Activity prev, Activity current) {
                if (connection != null) {
                    connection.destroy();
                    connection = null;
                }
                disposable.dispose();
            }
        });
    }

    /** relay连接 */
    public void connectRelay(Activity activity, DataBean.RelayInfoBean relayInfoBean) {
        Logger.logTagged(TAG, " relay success prepare connect");
        // Builds the stream descriptor straight from the relay response without touching the
        // shared connection or fetching service info.
        DataBean.RelayServiceInfo info = relayInfoBean.getServer_info().getServer_info();
        GStreamApp gStreamApp = new GStreamApp();
        gStreamApp.setConnectivity_port(info.getConnectivity_port());
        gStreamApp.setTcpvideoport(ParseUtils2.parseIntOrZero(info.getTcpvideoport()));
        gStreamApp.setSessionKey(info.getSession_key());
        gStreamApp.setHost(info.getInnerIp());
        gStreamApp.setAudioPort(ParseUtils2.parseIntOrZero(info.getAudioport()));
        gStreamApp.setVideoPort(ParseUtils2.parseIntOrZero(info.getVideoport()));
        gStreamApp.setHttpcentport(ParseUtils2.parseIntOrZero(info.getHttpcentport()));
        gStreamApp.setMousePort(ParseUtils2.parseIntOrZero(info.getCursorport()));
        gStreamApp.setTcpvideoport(ParseUtils2.parseIntOrZero(info.getTcpvideoport()));
        gStreamApp.setHttpcentport(ParseUtils2.parseIntOrZero(info.getHttpcentport()));
        gStreamApp.setToolPort(ParseUtils2.parseIntOrZero(info.getToolport()));
        // steam账号助手
        if (GameAccountStore.isSteamDeck(gStreamApp.getProductCode()) && GameAccountStore.isSupported(gStreamApp.getProductCode())) {
            // A product without stored assistant info still gets an empty GameAccountInfo, so the
            // null check below always passes and the account fields are set either way.
            gStreamApp.setGameAccountInfo(GameAccountStore.getAccountAssistantInfo(gStreamApp.getProductCode()));
            if (gStreamApp.getGameAccountInfo() == null) {
                gStreamApp.setGameAccountInfo(new GameAccountInfo());
            }
            // Start mode 11 is written to both the app and its account info so the two agree.
            gStreamApp.setStartMode(11);
            if (gStreamApp.getGameAccountInfo() != null) {
                // The account is marked not official and given the Steam arguments and game
                // arguments stored for this product.
                gStreamApp.getGameAccountInfo().setOffical(false);
                gStreamApp.getGameAccountInfo().setStartmode(11);
                gStreamApp.getGameAccountInfo().setSteamArgs(GameAccountStore.getSteamArgs(gStreamApp.getProductCode()));
                gStreamApp.getGameAccountInfo().setSteamGameArgs(GameAccountStore.getGameSteamArgs(gStreamApp.getProductCode()));
            }
        }
        // The streaming activity is launched whether or not the account block ran.
        GameStreamActivity.launch(activity, gStreamApp);
    }

    /** 获取产品服务信息 */
    public static Observable<Response<ServiceInfo>> fetchServiceInfo(String productCode) {
        // visual_group is "1" when LoginManager reports authority and "2" otherwise; op_type and
        // source are fixed.
        Map<String, String> params = RequestParamsBuilder.create()
                .put("op_type", "get_productsInfo")
                .put("product_code", productCode)
                .put("source", "1")
                .put("visual_group", !LoginManager.isHaveAuthority() ? "2" : "1")
                .build();
        return ApiFactory.createService(YunApi.BASE_URL, YunApi.class).getServiceInfo(params);
    }

    /** 获取服务的连接状态 */
    private void fetchServiceState(Activity activity, String productCode, boolean isAutoTestDelay, boolean needEnqueue) {
        // An empty or null product code only hides the loading dialog and sends no request.
        if (TextUtils.isEmpty(productCode)) {
            dismissLoadingDialog();
            return;
        }
        // The parameters are signed with the same secret name that is later passed to
        // subscribeEncrypted for the response.
        Map<String, String> params = RequestParamsBuilder.create().enableSign()
                .put("productCode", productCode)
                .finish().sign("totalControlSecret");
        Disposable disposable = RxUtils.subscribeEncrypted(
                ApiFactory.createService(BaseApi.BASE_URL, BaseApi.class)
                        .getServiceState(params),
                new CommonSubscriber<ResponseResult<List<ServiceState>>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtil2.show(e.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull ResponseResult<List<ServiceState>> response) {
                        List<ServiceState> serviceStates = response.getData();
                        // A null or empty list, or a null first entry, only hides the loading
                        // dialog; only the first state in the list is read.
                        if (ListUtils.isEmpty(serviceStates)) {
                            dismissLoadingDialog();
                            return;
                        }
                        ServiceState serviceState = serviceStates.get(0);
                        if (serviceState == null) {
                            dismissLoadingDialog();
                            return;
                        }
                        int status = serviceState.getStatus();
                        // Status 1 starts the queue with showNetState false; any other status
                        // passes true. Both calls use the shared connection, which must already be
                        // set when the response arrives.
                        if (1 == status) {
                            boolean showNetState = false;
                            connection.startQueue(isAutoTestDelay, needEnqueue, showNetState, true);
                        } else {
                            connection.startQueue(isAutoTestDelay, needEnqueue, true, true);
                        }
                    }
                }, "totalControlSecret");
        // Same teardown as in connect: an activity change destroys the shared connection and
        // disposes this request.
        ActivityListenerRegistry.addListener(new ActivityListener(activity) {
            @Override
            public void onActivityChanged(Activity prev, Activity current) {
                if (connection != null) {
                    connection.destroy();
                    connection = null;
                }
                disposable.dispose();
            }
        });
    }

    /**
     * Requests the exit-server message for the connection id saved for the floating window, first
     * building a connection from the last saved product code if none exists.
     */
    public void resumeFloatingConnection(Activity activity) {
        //悬浮窗进入
        final String connectionId = AppPrefs.getPref("KEY_FLOATING_C_ID", "");
        final String connectType = AppPrefs.getPref("KEY_FLOATING_C_TYPE", "");
        if (connection == null){
            final String productCode = AppPrefs.getPref("my_current_product_code", "");
            // With no live connection, the product code saved by connect is required; an empty one
            // ends the call without a request.
            if (TextUtils.isEmpty(productCode)) {
                return;
            }
            RxUtils.subscribeResponse(fetchServiceInfo(productCode), new CommonSubscriber<ResponseResult<ServiceInfo>>() {

                @Override
                public void onNext(ResponseResult<ServiceInfo> response) {
                    // Only a successful response with data creates the connection; otherwise the
                    // field stays null and no exit message is requested.
                    if (!response.isFailed() && response.getData() != null){
                        connection = new ServerConnectionManager();
                        connection.setup(activity, productCode, response.getData(), new ServerConnectionManager.ConnectionCallback() {
                            @Override
                            public void onQueueCleared() {

                            }

                            @Override
                            public boolean isQueued() {
                                return false;
                            }

                            @Override
                            public void onQueueChanged(boolean prevQueued, boolean nowQueued) {

                            }
                        });
                        // Requested only after setup, so the message goes through the freshly
                        // configured manager.
                        connection.getExitServerMsg(connectionId);
                    }
                }
            });
        } else{
            connection.getExitServerMsg(connectionId);
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog is null or already hidden, so error paths can call it
        // unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private void prepareActivity(Activity activity) {
    }
}
