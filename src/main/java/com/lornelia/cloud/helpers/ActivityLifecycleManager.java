/*
 * Tracks the app's activities through one Application.ActivityLifecycleCallbacks installed by
 * register(). The callback keeps a started-activity count that decides foreground versus
 * background. It also remembers the activity most recently created, started or resumed. When a
 * GameStreamActivity starts, the queue service is stopped, and when it stops, the floating view is
 * refreshed. When it is destroyed, the code either re-initialises the websocket and posts a
 * SessionEvent (local mode) or may show the queue floating view if overlay permission is granted.
 * showRechargeDialog builds its dialog on the tracked activity, so register() must have run for it
 * to have one.
 */
package com.lornelia.cloud.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.imwebsocket.WebSocketBootstrap;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.home.bus.event.SessionEvent;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.PermissionKit;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.gamestream.core.task.DLInteractiveApp;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;

public class ActivityLifecycleManager {
    private static final String TAG = "ActivityLifeCycleManager";

    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero is what
     * isInBackground reports as background.
     */
    private int activityCount = 0;
    /**
     * Last activity seen in created, started or resumed; set back to null once the started count
     * drops to zero.
     */
    private Activity currentActivity;

    /**
     * Holder class so the single instance is built on the first getInstance call, with the JVM's
     * class initialisation ensuring it is built once.
     */
    private static final class SingletonHolder {
        private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    public static ActivityLifecycleManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    public boolean isInBackground() {
        return activityCount == 0;
    }

    /**
     * Meant to be called once with the Application; a second call would add a second callback and
     * count every start and stop twice.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                GSLog.info(TAG + "-----onActivityCreated----> " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                GSLog.info(TAG + "-----onActivityDestroyed----> " + activity.getClass().getName());
                // Destruction handling applies only to GameStreamActivity; its static isLocalMode
                // flag chooses between the two branches.
                boolean isGameStreamActivity = activity instanceof GameStreamActivity;
                if (isGameStreamActivity && GameStreamActivity.isLocalMode){
                    // In local mode the websocket is set up again on the application instance, and
                    // a SessionEvent is broadcast on RxBus for its subscribers.
                    WebSocketBootstrap.init(DalongApplication.getInstance());
                    RxBus.getInstance().post(new SessionEvent());
                }else if (isGameStreamActivity && !GameStreamActivity.isLocalMode){
                    // Overlay permission is checked against ActivityStack's current activity, not
                    // this class's currentActivity field.
                    if (PermissionKit.canDrawOverlays(ActivityStack.getInstance().getCurrentActivity())){
                        // A true service_logout flag is consumed here: it is reset to false and
                        // the floating view is skipped for this one destruction.
                        if (SPController.getInstance().getBooleanValue("service_logout",false)){
                            SPController.getInstance().setBooleanValue("service_logout",false);
                            return;
                        }
                        QueueFloatingManager.getInstance().showFloatingIfNotShown(106);
                    }else {
                        // A HAVE_REFUSED preference equal to 1 ends handling without touching the
                        // service_logout flag.
                        if (AppPrefs.getPref("HAVE_REFUSED", 0) == 1){
                            return;
                        }

                        // Without overlay permission, a pending service_logout flag is only
                        // cleared; otherwise the ActivityStack's current activity is inspected.
                        if (!SPController.getInstance().getBooleanValue("service_logout",false)) {
                            if (ActivityStack.getInstance().getCurrentActivity() == null){
                                return;
                            }

                            boolean basePermission = ActivityStack.getInstance().getCurrentActivity().isFinishing() || ActivityStack.getInstance().getCurrentActivity().isDestroyed();
                            if (basePermission) {

                            }
                        }else {
                            SPController.getInstance().setBooleanValue("service_logout",false);
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                GSLog.info(TAG + "-----onActivityPaused----> " + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                GSLog.info(TAG + "-----onActivityResumed----> " + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                GSLog.info(TAG + "-----onActivitySaveInstanceState----> " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting starts and stops rather than resumes keeps a switch between two
                // activities from reading as background, because the next activity starts before
                // the previous one stops.
                activityCount++;
                currentActivity = activity;
                GSLog.info(TAG + "-----onActivityStarted----> " + activity.getClass().getName());


                // Returning to a stream activity stops the queue service, the counterpart of the
                // floating view shown when it is destroyed.
                if (activity instanceof GameStreamActivity) {
                    QueueFloatingManager.getInstance().stopQueueService(false);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                GSLog.info(TAG + "-----onActivityStopped----> " + activity.getClass().getName());

                // Leaving the stream activity, even for a moment, refreshes the queue floating
                // view.
                if (activity instanceof GameStreamActivity) {
                    QueueFloatingManager.getInstance().refreshFloating();
                }


                // A count of zero means the last visible activity has stopped, so the app is
                // treated as backgrounded and currentActivity is cleared.
                if (activityCount == 0) {
                    GSLog.info(TAG + "---------> App in the background");
                    currentActivity = null;
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("last_visit_time", CommonUtils.getDate());
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Shows a HintDialog on currentActivity with cloudPcTip as its text; type 0 offers membership,
     * type 1 offers recharge.
     */
    public void showRechargeDialog(String cloudPcTip,String msgFromBack,int type) {
        HintDialog hintDialog = new HintDialog(currentActivity);
        // Default cancel/ok labels are set first so any type other than 0 or 1 still gets button
        // texts; the branches below overwrite them.
        hintDialog.setButtonTexts(ResourceUtils.getFormattedString(R.string.cancel), ResourceUtils.getFormattedString(R.string.ok));
        if (type == 0) {
            hintDialog.setButtonTexts(ResourceUtils.getFormattedString(R.string.not_playing_anymore), ResourceUtils.getFormattedString(R.string.join_membership));
        } else if (type == 1) {
            hintDialog.setButtonTexts(ResourceUtils.getFormattedString(R.string.not_playing_anymore), ResourceUtils.getFormattedString(R.string.dl_use_information_go_to_recharge));
        }
        hintDialog.setContentText(cloudPcTip);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onHintBtnClicked(int index) {
                // The left button takes no action in this listener. The right button opens a web
                // view on the same recharge URL, titled by type, so for example type 2 opens
                // nothing.
                switch (index) {
                    case HintDialog.BTN_LEFT:
                        break;
                    case HintDialog.BTN_RIGHT: {
                        if (type == 0) {
                            DLInteractiveApp.getInstance().startWebViewActivity(currentActivity.getString(R.string.dl_open_vip), AppConstants.rechargeRestructionUrl, false, "");
                        } else if (type == 1) {
                            DLInteractiveApp.getInstance().startWebViewActivity(currentActivity.getString(R.string.dl_recharge), AppConstants.rechargeRestructionUrl, false, "");
                        }
                        break;
                    }
                }
            }
        });
        hintDialog.show();
    }
}
