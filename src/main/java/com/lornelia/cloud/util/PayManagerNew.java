/*
 * Creates a payment order on the server and, for WeChat WAP payments, opens the returned payment
 * URL through an external handler. createOrder delegates to createOrderWithExtras with empty
 * tracking fields. That method checks connectivity, shows a loading dialog, builds a form map from
 * the pay mode, test group, partner data, device ids and stored extra JSON, and submits it through
 * RxUtils. The subscriber dismisses the dialog on both its error and result paths. It then shows a
 * minors-limit dialog or a toast, refreshes the web page, or opens the WeChat page.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.CreateOrderBean;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.device.OaidHelper;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.cloud.wiget.dialog.MinorsLimitDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ToastUtil2;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.annotations.NonNull;

public class PayManagerNew {
    public static final String DEFAULT_VALUE = "";
    /**
     * These are the pay mode codes that createOrderWithExtras recognises, and each one maps to a
     * payment_mode and pay_type pair.
     */
    public static final int MODE_PAYMENT_3=29;
    public static final int MODE_WECHAT_WAP=31;
    public static final int MODE_PAYMENT_2=32;
    public static int currentPayPlatform = 1;
    public static String pendingOrderId = DEFAULT_VALUE;

    public static void logMessage(Activity activity, String txt) {
        txt = DEFAULT_VALUE + txt;
        GSLog.info(txt);
    }

    public static void startWechatPay(Activity activity, String url) {
        String temp = "--payWx-> " + url;
        GSLog.info(temp);
        // The URL goes out as an ACTION_VIEW intent, so whichever installed app or browser
        // resolves it carries out the payment.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void createOrder(final Activity activity, String money, int pay_mode,String activity_id,String activity_mode) {
        // Passes empty strings for the three tracking fields, which the isEmpty checks then leave
        // out of the request.
        createOrderWithExtras(activity,money,pay_mode,activity_id,activity_mode,"","","");
    }
    public static void createOrderWithExtras(final Activity activity, String money, int pay_mode,String activity_id,String activity_mode,String ce_event_position, String title, String trigger_number) {
        // When offline it returns before any dialog or request, so no callback ever runs.
        if (!NetworkUtil.isActiveNetworkAvailable(activity)) {
            ToastUtil2.showResToast(R.string.no_net);
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        Map param = new HashMap<>();
        param.put("platform","2");
        param.put("money", money);
        // Example: MODE_PAYMENT_2 (32) sends payment_mode 2 and pay_type 1, while a mode matching
        // none of the three constants sends neither key.
        if (MODE_WECHAT_WAP==pay_mode){
            param.put("payment_mode", "1");
            param.put("pay_type", "2");
        }else if (MODE_PAYMENT_2==pay_mode){
            param.put("payment_mode", "2");
            param.put("pay_type", "1");
        }else if (MODE_PAYMENT_3==pay_mode){
            param.put("payment_mode", "3");
            param.put("pay_type", "1");
        }
        // An empty group code sends ab_mark 1, and any other code sends 2.
        if (TextUtils.equals("",AppSettings.AbTestGroup.groupCode())) {
            param.put("ab_mark","1");
       } else {
            param.put("ab_mark","2");
        }
        param.put("activity",activity_id );
        param.put("coupon_id", "coupon_id");
        param.put("activity_mode", activity_mode);
        param.put("mark","21");
        PartnerData partnerData = PartnerHelper.getPartnerData(activity);
        if (partnerData != null) {
            // The token is the encrypted concatenation of the app key and partner id; both it and
            // channel_code are omitted when there is no partner data.
            String token = CryptoUtil.encrypt(partnerData.getAppKey() + "" + partnerData.getPartnalId());
            param.put("channel_code", "" + partnerData.getChannelId());
            param.put("token", "" + token);
        }
        param.put("room_id", "0");
        param.put("room_type", "0");
        param.put("udid", PermissionDataHolder.getInstance().getAccount());
        param.put("oaid", OaidHelper.getInstance().getOaid());
        if (!TextUtils.isEmpty(ce_event_position)) {
            param.put("ce_event_position", ce_event_position);
        }
        if (!TextUtils.isEmpty(title)) {
            param.put("title", title);
        }
        if (!TextUtils.isEmpty(trigger_number)) {
            param.put("trigger_number", trigger_number);
        }
        // The stored value is copied into the map here, before the request is built, so the reset
        // at the end of the method does not affect this order.
        param.put("extra_json", AppPrefs.getPref("extra_json", ""));
        param.put("param_pub", PartnerHelper.getEncodedPartnerInfo());
        //请求数据并处理
        RxUtils.subscribeResponse(ApiHolder.getBusinessCenterApi().createOrderNew(param), new CommonSubscriber<ResponseResult<CreateOrderBean.Data>>() {
            @Override
            protected void handleHttpExceptionResponse(CommonErrRes e) {
                // The base handler runs first and the dialog is dismissed after it; a null error
                // is treated as a timeout.
                super.handleHttpExceptionResponse(e);
                loadingDialog.dismiss();
                if (e == null) {
                    ToastUtil2.showResToast(R.string.net_timeOut);
                    return;
                }
                // Error code 104100 opens the minors spending dialog filled with the server
                // message, and every other error shows that message as a toast.
                if (104100 ==e.getCode()){
                    MinorsLimitDialog minorsLimitDialog=new MinorsLimitDialog(activity);
                    minorsLimitDialog.show();
                    minorsLimitDialog.setTitle("未成年人消费保护");
                    minorsLimitDialog.setHighlightedContent(e.getMsg());
                    minorsLimitDialog.setAdultNotice(1);
                }else {
                    ToastUtil2.showToast(e.getMsg());
                }
            }

            @Override
            public void onNext(@NonNull ResponseResult<CreateOrderBean.Data> responseResult) {
                loadingDialog.dismiss();
                // Success needs both code 200 and a non-null value; anything else shows the
                // server-error toast.
                if (responseResult.getCode() == 200&& responseResult.getValue() != null) {
                    final CreateOrderBean.Data orderData = responseResult.getValue();
                    // A secret-pay order opens no payment page, and the caller reloads only if it
                    // is a WebViewActivity. Otherwise only MODE_WECHAT_WAP goes on to the browser,
                    // and the other modes end once the dialog closes.
                    if (orderData.isSecret_pay()){
                        ToastUtil2.showToast("");
                        if (activity instanceof WebViewActivity){
                            ((WebViewActivity) activity).refreshWeb();
                        }
                    }else if (MODE_WECHAT_WAP == pay_mode) {
                        startWechatPay(activity, orderData.getWechat_wap_pay());
                    }
                } else {
                    ToastUtil2.showResToast(R.string.server_err);
                }
            }
        });
        // Cleared right after submitting, so a stored extra JSON value is sent with one order
        // only.
        AppPrefs.putPrefApp("extra_json","");
    }
}
