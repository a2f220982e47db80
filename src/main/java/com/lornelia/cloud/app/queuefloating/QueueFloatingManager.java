/*
 * Tracks the user's place in a server queue and keeps a dialog and a floating service window in
 * step with it. show saves the options and fetches usage totals. The reply opens a FloatDialog on
 * the current activity, registers pause and resume callbacks, and starts polling the queue
 * endpoint every 10 seconds. Each poll result goes through handleQueueInfo, which sets the queue
 * state, keeps the saved product in preferences, and pushes the position to either the dialog or
 * FloatingService. queryStarted gates most actions, and only stopQueueService(true) clears it,
 * cancels the polling, drops the dialog and unregisters the callback.
 */
package com.lornelia.cloud.app.queuefloating;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.connection.BcApi;
import com.lornelia.cloud.api.connection.ServerConnectionManager;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.helpers.ActivityLifecycleManager;
import com.lornelia.cloud.core.helpers.activity.stack.ActivityStack;
import com.lornelia.cloud.core.helpers.activity.stack.callback.ActivityCallback;
import com.lornelia.cloud.core.dialog.FloatDialog;
import com.lornelia.cloud.data.io.connection.DurationAndBeanRes;
import com.lornelia.cloud.data.io.connection.QueueInfoRes;
import com.lornelia.cloud.event.QueueStateEvent;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.net.response.Response;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.error.ApiException;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class QueueFloatingManager {

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile QueueFloatingManager instance;
    /**
     * Holds the polling stream, the close timer and the checkInQueue request; clear() in
     * clearSubscriptions disposes them and leaves the container reusable for the next queue.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BcApi bcApi;
    private FloatDialog floatDialog;
    /**
     * toString text of the activity the dialog was built on; isActivityMatch compares against it
     * to decide whether the dialog must be rebuilt.
     */
    private String activityName;
    /**
     * Last state passed through setInQueue; repeated calls with the same value do nothing.
     */
    private boolean inQueue;
    /**
     * Latest queue position as text; starts at "0" and is overwritten by show, showFloatingBall
     * and updateQueueIndex.
     */
    private String queueIndex = "0";
    private boolean assistEnabled;
    /**
     * True once the floating window was started, so later positions are sent as updates;
     * stopQueueService resets it every time.
     */
    private boolean floatingShown;
    /**
     * Set from outside through setResumePending; resumeIfPending restarts only while it is true,
     * and handleDuration clears it once an activity is found.
     */
    private boolean resumePending;
    /**
     * Set by onFlash so the teardown keeps the window it just started; reset at the end of the
     * destroy path.
     */
    private boolean serviceStopSkipped;
    /**
     * True from startQueuePolling until a destroying stopQueueService; polling, floating updates,
     * dialog actions and restarts all check it.
     */
    private boolean queryStarted;
    private ActivityCallback activityCallback;
    /**
     * Totals from the last statistics reply; handleDuration copies two of its values into
     * totalBean and totalDuration.
     */
    DurationAndBeanRes durationInfo;
    int totalBean;
    int totalDuration;
    boolean vip = false;

    private QueueFloatingManager() {}

    public static QueueFloatingManager getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (QueueFloatingManager.class) {
                if (instance == null) {
                    instance = new QueueFloatingManager();
                }
            }
        }
        return instance;
    }

    private void loadStatistics() {
        // This subscription is not added to disposables, so clearSubscriptions does not cancel a
        // statistics request that is still in flight.
        RxUtils.subscribeResponse(
                ApiHolder.INSTANCE.getBcApi().getStatisticalTotal(),
                new CommonSubscriber<ResponseResult<DurationAndBeanRes>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onNext(ResponseResult<DurationAndBeanRes> result) {
                        // A reply without data never reaches handleDuration, so the dialog is not
                        // opened in that case.
                        if (result.getData() != null) {
                            durationInfo = result.getData();
                            handleDuration(durationInfo);
                        }
                    }
                });
    }

    private boolean isDialogShowing() {
        return floatDialog != null && floatDialog.isShowing();
    }

    private void startQueuePolling() {
        Logger.logTagged("排队信息", "开始获取队列");
        // Repeat calls while polling do nothing; only the destroying stopQueueService resets the
        // flag.
        if (queryStarted) return;
        queryStarted = true;

        // The first query fires 10 seconds after start and then every 10 seconds; flatMap runs
        // each tick's request on its own, so a slow reply does not hold back the next tick.
        disposables.add(RxUtils.subscribeResponse(
                Observable.interval(
                        10, 10, TimeUnit.SECONDS)
                        .flatMap(l -> queryQueueInfo()),

                new CommonSubscriber<ResponseResult<QueueInfoRes>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Any error ends the stream, so the queue is torn down rather than left
                        // running with no polling.
                        stopQueue();
                        String content2 = ResourceUtils.getFormattedString(R.string.wait_in_line);
                        StatisticsReporter.reportErrorCode(content2, "", e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseResult<QueueInfoRes> result) {
                        // Leaving the queue is not acted on at once; scheduleCloseQueue delays the
                        // stop, and polling keeps running until then.
                        if (result.isEmpty() || !result.getData().getIn_queue()) {
                            Logger.logTagged("排队信息", "不在队列");
                            App.initialized = false;
                            scheduleCloseQueue();
                            return;
                        }
                        handleQueueInfo(result.getData().getQueue_info());
                    }
                }));
    }

    private void scheduleCloseQueue() {
        Logger.logTagged("排队信息", "延迟10秒关闭排队服务");
        // The timer is held in disposables, so a destroying stop before it fires cancels it.
        disposables.add(Observable.timer(10, TimeUnit.SECONDS)
                .compose(RxUtils.applyIoMain())
                .subscribe(aLong -> stopQueue()));
    }

    private void clearSubscriptions() {
        if (disposables != null) disposables.clear();
    }

    public void onFlash() {
        Logger.logTagged("排队信息", "闪烁了");
        App.initialized = false;
        // Recorded before stopQueue so that the destroy path skips FloatingService.stop and the
        // view type 105 window started here stays up; with no polling running the flag is false
        // and the service is stopped.
        serviceStopSkipped = queryStarted;
        if (queryStarted) {
            showFloatingWindow(105);
        }
        stopQueue();
    }

    public Observable<Response<QueueInfoRes>> queryQueueInfo() {
        // Fetched once on first use and then reused.
        if (bcApi == null) bcApi = ApiHolder.INSTANCE.getBcApi();
        return bcApi.queueInfo(PartnerHelper.getEncodedPartnerInfo());
    }

    /**
     * Reads back the product stored by setServiceInfo; callers treat null as nothing saved.
     */
    public Products getSavedProducts() {
        return JsonUtil.fromJson(
                AppPrefs.getPref("queueing_service_bean", ""),
                Products.class);
    }

    public void refreshFloating() {
        showFloating(queueIndex);
    }

    /**
     * Replays show with the remembered position, assist flag and vip field, which reloads
     * statistics and reopens the dialog; ignored while no polling runs.
     */
    public void restartQueue() {
        if (queryStarted) {
            show(queueIndex, assistEnabled, vip);
        }
    }

    public void restartQueueWithSavedVip() {
        // The local value shadows the field and comes from the value saved by show.
        boolean vip = AppPrefs.getPref("queue_up_is_vip", false);
        if (queryStarted) {
            show(queueIndex, assistEnabled, vip);
        }
    }

    public void resumeIfPending() {
        if (resumePending) restartQueue();
    }

    private void setInQueue(boolean inQueue) {
        // An equal value returns before preferences are touched, so QueueStateEvent is posted only
        // on a change.
        if (this.inQueue == inQueue) return;
        this.inQueue = inQueue;
        Products products = getSavedProducts();
        // With no saved product the field is still updated, but no event is posted and nothing is
        // cleared.
        if (products == null) return;
        products.setInQueue(inQueue);
        RxBus.getInstance().post(new QueueStateEvent(products));
        // Leaving the queue wipes the saved product, so the next setServiceInfo call with a
        // product stores a new one.
        if (!inQueue) setServiceInfo(null, false);
    }

    /**
     * The queue ended (the server is being started): out of the queue, the saved product cleared.
     */
    public void clearQueue() {
        // Does nothing when already out of the queue, because setInQueue returns early on an
        // unchanged value.
        setInQueue(false);
    }

    /**
     * A cancelled queue is left: out of the queue, the saved product cleared.
     */
    public void setCanceled(boolean canceled) {
        if (canceled) {
            setInQueue(false);
        }
    }

    /**
     * Keeps the product queued for (when given) and whether it is in the queue.
     */
    public void setQueueState(ServiceInfo product, boolean inQueue) {
        if (product != null) {
            // setServiceInfo keeps a product that is already saved, so this takes effect only when
            // none is stored.
            setServiceInfo(product, false);
        }
        setInQueue(inQueue);
    }

    public void setResumePending(boolean pending) {
        this.resumePending = pending;
    }

    private void showFloating(String queueIndex) {
        // Passing activityCheck false skips the update while the dialog is showing.
        showFloatingBall(queueIndex, null, false);
    }

    private void bindActivityCallback(Activity activity) {
        if (activityCallback != null) {
            // Unregistering the old callback first keeps a single callback registered, tied to the
            // newest activity.
            ActivityStack.INSTANCE.unregisterCallback(activityCallback);
        }
        activityCallback = new ActivityCallback(activity) {
            @Override
            public void onActivityPaused(Activity activity) {
                // Leaving the activity while the dialog is open hands over to the floating window
                // (view type 103) without ending the queue.
                if (isDialogShowing()) {
                    stopQueueService(false);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // activityCheck true lets the ball be started or updated even while the dialog is
                // showing.
                showFloatingBall(queueIndex, null, true);
            }
        };
        ActivityStack.INSTANCE.registerCallback(activityCallback);
    }

    public void stopQueue() {
        stopQueueService(true);
    }

    public void setAssistEnabled(boolean assist) {
        this.assistEnabled = assist;
    }

    private boolean isActivityMatch(Activity activity) {
        // Matches by comparing toString text with the name saved in handleDuration.
        return activity != null && StringUtils.isEqual((CharSequence) activity.toString(), (CharSequence) activityName);
    }

    //  查询排队状态，在队列中则开始轮询
    public void checkInQueue() {
        disposables.add(RxUtils.subscribeResponse(
                queryQueueInfo(),

                new CommonSubscriber<ResponseResult<QueueInfoRes>>() {
                    @Override
                    protected void handleApiException(ApiException e) {
                        super.handleApiException(e);
                        App.initialized = false;
                        Logger.logTagged("排队信息", "-handleApiException-> " + e.getMessage());
                    }

                    @Override
                    protected void handleHttpException(HttpException e) {
                        super.handleHttpException(e);
                        App.initialized = false;
                        Logger.logTagged("排队信息", "-handleHttpException-> " + e.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String content2 = ResourceUtils.getFormattedString(R.string.wait_in_line);
                        StatisticsReporter.reportErrorCode(content2, "", e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseResult<QueueInfoRes> result) {
                        // && binds tighter than ||, so the test reads: empty result, or data
                        // present with in_queue false.
                        if (result.isEmpty() || result.getData() != null && !result.getData().getIn_queue()) {
                            Logger.logTagged("排队信息", "checkInQueue 不在队列");
                            App.initialized = false;
                            setInQueue(false);
                            stopQueue();
                            return;
                        }
                        // Starts the 10 second polling and handles this first answer at once, so
                        // the window does not wait for the first tick.
                        startQueuePolling();
                        handleQueueInfo(result.getData().getQueue_info());
                    }
                }));
    }

    private void handleQueueInfo(QueueInfoRes.QueueInfoResponse data) {
        // A reply without queue details only marks the app as not initialized; the queue state and
        // windows stay as they are.
        if (data == null) {
            App.initialized = false;
            return;
        }
        App.initialized = true;
        Logger.logTagged("排队信息", "排队数量" + (TextUtils.isEmpty(data.getIndex()) ? "" : data.getIndex()));
        setInQueue(true);
        // The ball is used when the dialog is closed or belongs to an activity other than the top
        // one; for example, with the dialog open on activity A while B is on top, the position
        // goes to the ball.
        if (!isDialogShowing() || !isActivityMatch(ActivityStack.INSTANCE.getTopActivity())) {
            showFloatingBall(TextUtils.isEmpty(data.getIndex()) ? "" : data.getIndex() + "", data.getVip() + "", true);
        }
        // While the dialog is open, its text and the assist flag follow the reply; queue_assist 1
        // gives true and any other value gives false.
        if (isDialogShowing()) {
            updateQueueIndex(!TextUtils.isEmpty(data.getIndex()) ? data.getIndex() + "" : "");
            setAssistEnabled(data.getQueue_assist() == 1);
        }
    }

    private void showFloatingWindow(int type) {
        notifyFloating(type, null);
    }

    public void dismiss() {
        if (isDialogShowing()) {
            floatDialog.dismiss();
        }
    }

    public void dismissFloatingSafe() {
        if (isDialogShowing() && floatDialog != null) {
            floatDialog.dismiss();
        }
    }

    private void showFloatingBall(String index, String vip, boolean activityCheck) {
        // Nothing is shown unless polling is active.
        if (!queryStarted) return;
        if (!activityCheck && isDialogShowing()) return;
        queueIndex = index;
        // A window that is already shown gets an update (104) with the new position. Otherwise it
        // is started (102) only if the overlay permission check passes; without permission
        // floatingShown stays false, so the next call tries again.
        if (floatingShown) {
            notifyFloating(104, queueIndex);
        } else if (ServerConnectionManager.Companion.isFloatingPermissionGranted(DalongApplication.getInstance())) {
            Logger.logTagged("排队信息", "打开悬浮球");
            floatingShown = true;
            notifyFloatingService(102, queueIndex, vip);
        }
    }

    public void showFloatingIfNotShown(int viewType) {
        if (!floatingShown) {
            // Marks the window as shown before starting it, so a second call does nothing until
            // stopQueueService resets the flag.
            floatingShown = true;
            showFloatingWindow(viewType);
        }
    }

    private void updateQueueIndex(String index) {
        queueIndex = index;
        // The position goes to the open dialog, or else to the floating ball, which
        // refreshFloating reaches only while no dialog is showing.
        if (!isDialogShowing()) {
            refreshFloating();
        } else {
            floatDialog.setQueueIndex(queueIndex);
        }
    }


    public void stopQueueService(boolean destroy) {
        // Cleared on every path so the next showFloatingBall starts the service again with view
        // type 102 rather than sending an update.
        floatingShown = false;
        // With no polling running, only the saved product and the service itself are left to
        // clear.
        if (!queryStarted) {
            Logger.logTagged("排队信息", "退出悬浮球");
            App.initialized = false;
            setServiceInfo(null, false);
            FloatingService.stop();
            return;
        }

        if (destroy) {
            Logger.logTagged("排队信息", "关闭排队服务");
            App.initialized = false;
            // setInQueue(false) runs while queryStarted is still true and clears the saved product
            // when one is stored.
            setInQueue(false);
            queryStarted = false;
            // Disposing here stops the polling and any pending close timer, so no later tick can
            // bring the windows back.
            clearSubscriptions();
            dismissFloatingSafe();
            if (!serviceStopSkipped) {
                FloatingService.stop();
            }
            // Dropping the dialog makes the next handleDuration build a fresh one.
            floatDialog = null;
            ActivityStack.INSTANCE.unregisterCallback(activityCallback);
            activityCallback = null;
            serviceStopSkipped = false;
        } else {
            // A non-destroying stop keeps polling and switches to the floating window (view type
            // 103).
            showFloatingWindow(103);
        }
    }


    //region 存储产品对象ServiceInfo
    public void setServiceInfo(ServiceInfo product, boolean overnightFlag) {
        // Passing null clears the stored product.
        if (product == null) {
            AppPrefs.putPrefApp("queueing_service_bean", "");
            return;
        }
        Products savedProduct = getSavedProducts();
        // The first stored product wins; later calls with another product are ignored until it is
        // cleared.
        if (savedProduct != null) return;

        Products toSave = new Products();
        toSave.setShowOvernight(overnightFlag);
        // An empty product code falls back to the id; for example, id 42 gives PRODUCT42.
        toSave.setProductcode(StringUtils.isEmpty((CharSequence) product.getProductcode()) ? "PRODUCT" + product.getProductId() : product.getProductcode());
        toSave.setName(product.getName());
        toSave.setInQueue(true);
        if (product.getExtra_configure() != null) {
            toSave.setExtra_configure(new Products.ExtraConfigureBean(product.getExtra_configure().getTitle_color()));
        }
        toSave.setPic_service_main(product.getPic_service_main());
        AppPrefs.putPrefApp("queueing_service_bean", JsonUtil.toJson(toSave));
        Logger.logTagged("排队信息", "setServiceInfo " + JsonUtil.toJson(toSave));
    }
    //endregion

    /**
     * 开启排队服务
     */
    public void show(String index, boolean assist, boolean vip) {
        this.assistEnabled = assist;
        this.queueIndex = index;
        this.vip = vip;
        // Saved so that restartQueueWithSavedVip can recover the flag later.
        AppPrefs.putPrefApp("queue_up_is_vip", vip);
        // The rest happens in handleDuration when the statistics reply arrives.
        loadStatistics();
    }


    private void handleDuration(DurationAndBeanRes res) {
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        // With no current activity the call ends here and resumePending stays set.
        if (activity == null) return;

        resumePending = false;
        // A new dialog is built when the current activity differs from the recorded one or when no
        // dialog exists yet; otherwise the existing dialog is reused.
        if (!isActivityMatch(activity) || floatDialog == null) {
            activityName = activity.toString();
            createFloatDialog(activity);
        }
        bindActivityCallback(activity);
        // Polling begins only on the first show; restarts reuse the polling that is already
        // running.
        if (!queryStarted) {
            setInQueue(true);
            startQueuePolling();
        }
        floatDialog.show();
        if (res == null) {
            return;
        }
        totalBean = res.getTotal_bean();
        totalDuration = res.getTotal_duration();
        updateQueueIndex(queueIndex);
        if (isDialogShowing()) {
            // Card type 1 is passed to the dialog in place of the vip flag; any other type shows
            // the vip state.
            if (res.getCard_type() == 1) {
                floatDialog.setCardType(res.getCard_type());
            } else {
                floatDialog.setVip(vip);
            }
        }
        // Ends with the non-destroying stop, which, since polling is running by now, starts the
        // floating window as view type 103.
        stopQueueService(false);
    }

    private void createFloatDialog(Activity activity) {
        // The previous dialog is closed and its listener detached before it is replaced, so its
        // buttons can no longer act.
        if (isDialogShowing()) {
            floatDialog.dismiss();
            floatDialog.setOnActionListener(null);
        }
        floatDialog = new FloatDialog(activity);
        floatDialog.setOnActionListener(type -> {
            // Button presses after the queue was torn down do nothing.
            if (!queryStarted) {
                return;
            }
            // Type 1 minimizes to the floating ball; any other type asks the user to confirm
            // cancelling.
            if (type != 1) {
                ServerConnectionManager.getInstance().showCancelQueueConfirm((Context) activity);
            } else {
                ServerConnectionManager.minimizeQueue(activity);
                //刷新自己悬浮窗
                refreshFloating();
            }
        });
    }

    private void notifyFloating(int viewType, String index) {
        notifyFloatingService(viewType, index, null);
    }

    private void notifyFloatingService(int viewType, String index, String vip) {
        // Every window change goes through FloatingService.start; the service is stopped only in
        // stopQueueService.
        FloatingService.start(viewType, index, vip);
    }

    public void release() {

    }

}
