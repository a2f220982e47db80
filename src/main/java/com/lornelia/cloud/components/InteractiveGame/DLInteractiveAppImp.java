/*
 * Implements the stream core's IInteractiveApp callbacks by passing each request to this app's own
 * helpers. These cover stopping the queue, recharge prompts and pages, network error reports, web
 * view navigation and a computer refresh event. Audio playback and feedback requests are accepted
 * but do nothing here.
 */
package com.lornelia.cloud.components.InteractiveGame;

import android.app.Activity;
import android.app.Dialog;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.event.ComputerRefreshEvent;
import com.lornelia.cloud.util.ActivityStack;
import com.lornelia.cloud.util.ServerUrls2;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.report.NetworkInfoReporter;
import com.lornelia.cloud.wiget.dialog.recharge.RechargeHelper;
import com.lornelia.gamestream.core.task.IInteractiveApp;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DLInteractiveAppImp implements IInteractiveApp {
    @Override
    public void terminateService(int finish_reason) {
        // Any termination stops the floating queue, whatever the reason code.
        QueueFloatingManager.getInstance().stopQueue();
    }

    @Override
    public void playDecodeAudio(short[] shortData) {
    }

    @Override
    public void showRechargeDialog(Activity context, int finish_reason) {
        // Reason 99 bypasses RechargeHelper: it reports a tab click, opens the recharge page from
        // the given activity, then finishes that activity so the web page is left in its place.
        if (finish_reason == 99) {
            StatisticsReporter.reportTabButton("3");
            // The report above is sent before this check, so it is recorded even when no live
            // activity exists to open the page from.
            if (context == null || context.isFinishing()) return;
            WebViewActivity.startActivity(context, "充值", ServerUrls2.getRechargeUrl(), false, "", "", "");
            context.finish();
            return;
        }
        // Every reason other than 99, including zero and negative codes, goes to RechargeHelper's
        // hint.
        RechargeHelper.INSTANCE.showRechargeHint(context, finish_reason);
    }

    @Override
    public void startFeedbackActivity(Activity context) {

    }

    @Override
    public void postNetworkInfo(int error_code, String error_msg, boolean isFloating) {
        NetworkInfoReporter.report(error_code, error_msg, isFloating);
    }

    @Override
    public Dialog getRechargeDialog() {

        return RechargeHelper.INSTANCE.getNoBalanceLandDialog();
    }

    @Override
    public void finishWebView() {
        List<Activity> list = ActivityStack.getInstance().getActivities();
        // Only the topmost activity is checked, so a WebViewActivity lower in the stack stays
        // open.
        if (list == null || list.size() == 0) return;

        if (list.get(list.size() - 1) instanceof WebViewActivity) {
            list.get(list.size() - 1).finish();
        }
    }

    @Override
    public void startRechargeActivity(String title, String currentProductCode, boolean needLogin, String transction_type, String productGroup) {
        // Unlike startWebViewActivity, the product group comes from the caller instead of a fixed
        // value; both start from the application context, not an activity.
        String urlWeb = WebViewActivity.getFinalUrl(title, productGroup, "31", currentProductCode);
        WebViewActivity.startActivity(AppInfo.getContext(), title, urlWeb, needLogin, true, transction_type);
    }

    @Override
    public void startWebViewActivity(String title, String currentProductCode, boolean needLogin, String transction_type) {
        String urlWeb = WebViewActivity.getFinalUrl(title, "9", "31", currentProductCode);
        WebViewActivity.startActivity(AppInfo.getContext(), title, urlWeb, needLogin, true, transction_type);
    }

    @Override
    public void showLocalConnectHintDialog() {
        // Posts a ComputerRefreshEvent on the default EventBus and shows nothing itself;
        // subscribers decide what the user sees.
        EventBus.getDefault().post(new ComputerRefreshEvent());
    }

}
