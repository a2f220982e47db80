/*
 * Shows a renewal or purchase prompt for a GStreamAppLocal and, on confirm, sends one of two
 * request chains, reporting results through DiscountPeriodLocalCallback. showDiscountPeriod must
 * be called first: it creates the response listeners, stores the cid, period type and rent flag
 * they use, and sets both buttons. With the "key_is_sdk" flag from SPControllerLocal or
 * ConstantData.IS_ZSWK set, a partner consume confirmation runs and its partner data drives a
 * follow-up discountPeriod request; otherwise one doDiscountPeriod request runs. Errors pass
 * through showError, and dismiss cancels pending requests by listener tag before calling
 * onDismiss.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnDiscountPeriodListener;
import com.lornelia.gamestream.core.api.listener.OnPartnerConsumeConfirmListener;
import com.lornelia.gamestream.core.api.listener.OnServerSwitchListener;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.io.ResponseBean;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.data.io.connection.ServerSwitchRes;
import com.lornelia.gamestream.core.io.sessionapp.DiscountPeriodRes;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;

/**
 * 续费与购买提示
 */
public class DiscountPeriodLocalDialog extends PromptDialog {

    /**
     * Status of a failed discount response for which showError offers retry and cancel instead of
     * one close button.
     */
    private static final int RETRY_CODE = 101;
    /**
     * Used when no server status is available; it never equals RETRY_CODE, so no retry is offered.
     */
    private static final int NO_STATUS = -1;
    /**
     * Period type for which cancelling the first prompt also shows the time-interval-end toast.
     */
    public static final int MODE_DIRECT = 1;
    /**
     * Replaces a period type of 0 on the partner route.
     */
    public static final int MODE_PARTNER = 2;

    /**
     * Optional receiver of success, retry and dismiss events; each call is guarded by a null
     * check.
     */
    private DiscountPeriodLocalCallback callback;

    /**
     * Created in initListeners and cleared in cancelRequests; each listener's toString is the tag
     * used to cancel its request.
     */
    private OnDiscountPeriodListener discountPeriodListener;

    private OnPartnerConsumeConfirmListener partnerConsumeListener;
    private OnServerSwitchListener serverSwitchListener;

    /**
     * Stored by showDiscountPeriod for the follow-up partner request, which is sent from a
     * listener and not from the click handler.
     */
    private String cid;
    private int periodType;
    private String rentFlag;

    public DiscountPeriodLocalDialog(@NonNull Context context) {
        super(context);
    }


    /**
     * Pending requests are cancelled first so no late response rewrites a closed dialog; the
     * callback hears onDismiss afterwards. The first prompt's cancel button calls this directly.
     */
    @Override
    public void dismiss() {
        cancelRequests();
        super.dismiss();
        if (callback != null) callback.onDismiss();
    }

    private void initListeners() {
        // Handles the follow-up partner request; a null or unsuccessful response reaches showError
        // with its status, and only status 101 gives a retry.
        discountPeriodListener = new OnDiscountPeriodListener() {
            @Override
            public void onDiscountPeriodFailed(DLFailLog failLog) {
                // Loading made the dialog non-cancelable; failure handling turns cancelling back
                // on.
                setCancelable(true);
                showCancelButton(false);
                String msg = DLException.getException(getContext(), failLog.getThrowable()).getExceptionMsg();
                showError(msg, NO_STATUS);
            }

            @Override
            public void onDiscountPeriodSuccess(DiscountPeriodRes response) {
                setCancelable(true);
                if (response != null && response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(response.getMsg());
                    }
                    dismissWithAnimation();
                } else {
                    // For a null response the message is empty, so showError shows the server-busy
                    // text, and the status is NO_STATUS, so there is no retry.
                    String msg = response == null ? "" : response.getMsg();
                    int status = response == null ? NO_STATUS : response.getStatus();
                    showError(msg, status);
                }
            }
        };

        // Result of the single-request route: it counts as success only when the flag is true and
        // the code is 200; otherwise the response message is shown, or unknownError if the
        // response is null or has an empty message.
        serverSwitchListener = new OnServerSwitchListener() {
            @Override
            public void onServerSwitch(boolean success, ResponseBean<ServerSwitchRes> responseBean, String unknownError, CommonErrRes commonErrRes) {
                if (success && responseBean.getCode() == 200) {
                    setCancelable(true);
                    if (callback != null) callback.onSuccess(responseBean.getMsg());
                    dismissWithAnimation();

                } else {
                    String msg = (responseBean == null || TextUtils.isEmpty(responseBean.getMsg())) ? unknownError : responseBean.getMsg();
                    setCancelable(true);
                    showCancelButton(false);
                    showError(msg, NO_STATUS);
                }
            }
        };

        // Partner confirmation step: success with non-empty partner data triggers discountPeriod
        // with cid, the periodType field and rentFlag; missing data or failure shows the response
        // message or error text without a retry.
        partnerConsumeListener = new OnPartnerConsumeConfirmListener() {
            @Override
            public void onPartnerConsumeConfirmFialed(DLFailLog failLog) {
                setCancelable(true);
                showCancelButton(false);
                String msg = DLException.getException(getContext(), failLog.getThrowable()).getExceptionMsg();
                showError(msg, NO_STATUS);
            }

            @Override
            public void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes response) {
                if (response.isSuccess()) {
                    PartnerConsumeConfirmRes.PartnerConsumeConfirmResponse data = response.getData();
                    if (data == null || TextUtils.isEmpty(data.getPartner_data())) {
                        setCancelable(true);
                        showCancelButton(false);
                        showError(response.getMsg(), NO_STATUS);
                    } else {
                        SiteApi.getInstance().discountPeriod(cid, periodType, data.getPartner_data(), rentFlag, discountPeriodListener);
                    }
                } else {
                    setCancelable(true);
                    showCancelButton(false);
                    showError(response.getMsg(), NO_STATUS);
                }
            }
        };
    }

    /**
     * Each call rebuilds the listeners and overwrites the stored cid, period type and rent flag
     * with this app's values.
     */
    public void showDiscountPeriod(String content, final GStreamAppLocal gStreamApp, final int periodType) {
        initListeners();
        this.cid = gStreamApp.getCid();
        this.periodType = periodType;
        // Sent as text: "1" when isRentNumber is true, otherwise "0".
        this.rentFlag = gStreamApp.isRentNumber() ? "1" : "0";
        setContentText(content);
        setCancelClickListener(new OnPromptClickListener() {

            @Override
            public void onClick(PromptDialog promptDialog) {
                // Uses the parameter, so a 0 that the confirm path turns into MODE_PARTNER never
                // shows this toast.
                if (MODE_DIRECT == periodType) {
                    ToastUtil.getInstance().show(getContext().getString(R.string.dl_time_interval_end_tips));
                }
                promptDialog.dismiss();
            }
        });
        setConfirmListener(new OnPromptClickListener() {

            @Override
            public void onClick(PromptDialog promptDialog) {
                // Switches to loading and stops cancelling until a listener restores it.
                changePromptType(5);
                setCancelable(false);
                setContentText(getContext().getResources().getString(R.string.dl_loading));

                boolean isLogin = SPControllerLocal.getInstance().getBooleanValue("key_is_sdk", false);
                // 服务续费接口切换
                if (isLogin || ConstantData.IS_ZSWK) {
                    if (!TextUtils.isEmpty(gStreamApp.getProductCode())) {
                        // Example: period type 0 is stored as MODE_PARTNER (2), and both
                        // partner-route requests then carry 2.
                        if (DiscountPeriodLocalDialog.this.periodType == 0) {
                            DiscountPeriodLocalDialog.this.periodType = MODE_PARTNER;
                        }
                        SiteApi.getInstance().partnerConsumeConfirm(gStreamApp.getAccount(), gStreamApp.getChannelCode(), gStreamApp.getToken(),
                                gStreamApp.getHandShake(), gStreamApp.getSignToken(), gStreamApp.getProductCode(), DiscountPeriodLocalDialog.this.periodType, partnerConsumeListener);
                    } else {
                        // With an empty product code no request goes out; cancelling is re-enabled
                        // and the cancel button hidden.
                        setCancelable(true);
                        showCancelButton(false);
                    }
                } else {
                    // The unadjusted parameter is sent as a string, e.g. 1 as "1".
                    SiteApi.getInstance().doDiscountPeriod(gStreamApp.getCid(), periodType + "", gStreamApp.getPubPrams(), serverSwitchListener);
                }
            }
        });
        // After showing: no title, cancel button shown, prompt type 0.
        show();
        setNoTitle();
        showCancelButton(true);
        changePromptType(0);
    }

    public void setCallback(DiscountPeriodLocalCallback callback) {
        this.callback = callback;
    }

    /**
     * Example: message "" with status 101 shows the server-busy text with cancel and confirm,
     * where confirm calls onRetry then closes; other statuses keep only a confirm button that
     * closes.
     */
    private void showError(String msg, int status) {
        setContentText(TextUtils.isEmpty(msg) ? getContext().getResources().getString(R.string.dl_the_server_is_busy) : msg);
        changePromptType(0);
        if (status == RETRY_CODE) {
            showCancelButton(true);
            setCancelClickListener(new OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dismissWithAnimation();
                }
            });
            setConfirmListener(new OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    if (callback != null) callback.onRetry();
                    dismissWithAnimation();
                }
            });
        } else {
            showCancelButton(false);
            setConfirmListener(new OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dismissWithAnimation();
                }
            });
        }
    }

    /**
     * Cancels each pending request by its listener's tag and nulls the field, so a second dismiss
     * does nothing here.
     */
    private void cancelRequests() {
        if (discountPeriodListener != null) {
            SiteApi.getInstance().cancelRequestByTag(discountPeriodListener.toString());
            discountPeriodListener = null;
        }
        if (partnerConsumeListener != null) {
            SiteApi.getInstance().cancelRequestByTag(partnerConsumeListener.toString());
            partnerConsumeListener = null;
        }
        if (serverSwitchListener != null) {
            SiteApi.getInstance().cancelRequestByTag(serverSwitchListener.toString());
            serverSwitchListener = null;
        }
    }

    /**
     * onRetry is reached only from the status-101 layout built by showError; onSuccess carries the
     * server message; onDismiss follows each call to dismiss.
     */
    public interface DiscountPeriodLocalCallback {

        void onRetry();

        void onSuccess(String msg);

        void onDismiss();
    }


}
