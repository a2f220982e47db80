/*
 * A floating-menu purchase prompt backed by GStreamAppLocal and SPControllerLocal, with confirm
 * and cancel buttons that drive a time-pack purchase through SiteApi. bind stores the period, the
 * cid and the app and sets the confirm state; it must be called before any click. confirmPurchase
 * either requests a partner consume confirmation, which leads into doDiscountPeriod once partner
 * data comes back, or calls doDiscountPeriod directly. Failures anywhere go through showError,
 * which sets the recharge state, so the next confirm click starts a recharge and closes the menu.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.ActivityMgr;
import com.lornelia.base.communication.dlstream.http.GStreamAppLocal;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnPartnerConsumeConfirmListener;
import com.lornelia.gamestream.core.api.listener.OnServerSwitchListener;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.io.ResponseBean;
import com.lornelia.cloud.data.io.CommonErrRes;
import com.lornelia.cloud.data.io.connection.ServerSwitchRes;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;
import com.lornelia.gamestream.core.ui.dialog.ExtraDialog;
import com.lornelia.gamestream.core.utils.CommonTaskUtils;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.menufloatwindow.FloatMenuCallback;

public class PackTimeViewLocal extends LinearLayout implements OnClickListener {

    private static final String TAG = "PackTimeView";

    //点击确定，去购买
    private static final int STATE_CONFIRM = 1;
    //点击充值
    private static final int STATE_RECHARGE = 3;

    /**
     * 选择的时间段
     */
    public static final int TYPE_PERIOD = 1;
    /**
     * 合作方
     */
    public static final int TYPE_PARTNER = 2;

    private final Context context;
    private final FloatMenuCallback menuController;

    private TextView textView;
    private View confirmView;
    private View cancelView;

    /**
     * Either STATE_CONFIRM, set in bind, or STATE_RECHARGE, set in showError; the confirm branch
     * of onClick switches on it and ignores any other value.
     */
    private int state;
    /**
     * Starts as bind's type; it is checked against TYPE_PERIOD on cancel, sent as a string to
     * doDiscountPeriod, and may be rewritten from 0 to 2 in confirmPurchase.
     */
    private int period;
    private String cid;

    private OnServerSwitchListener serverSwitchListener;
    private OnPartnerConsumeConfirmListener partnerConfirmListener;

    private GStreamAppLocal app;
    private ExtraDialog rechargeDialog;
    /**
     * Forwarded to doRecharge by the dialog callback; it is set to true only for a server-switch
     * failure whose code is 100039, and cleared on every other failure.
     */
    private boolean rechargeFlag ;

    public PackTimeViewLocal(Context context, FloatMenuCallback menuController) {
        super(context);
        this.context = context;
        this.menuController = menuController;
        initViews();
        initListeners();
    }

    private void initListeners() {
        // Handles doDiscountPeriod results coming from both confirmPurchase and the
        // partner-confirm success branch.
        serverSwitchListener = new OnServerSwitchListener() {
            @Override
            public void onServerSwitch(boolean isSuccess, ResponseBean<ServerSwitchRes> result, String errMsg, CommonErrRes res) {
                // Only isSuccess together with code 200 counts as success: the cleaned-up server
                // message is toasted and the menu hides.
                if (isSuccess && result.getCode() == 200) {
                    String msg = CommonUtils.replaceSDKMsg(result.getMsg());
                    ToastHelper.getInstance().show(getContext(), msg);
                    menuController.onHide();
                } else {
                    // A non-empty message in the result replaces the errMsg passed by the caller.
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        errMsg = result.getMsg();
                    }
                    // Cleared first so each failure decides the flag afresh; only the 100039
                    // branch sets it again.
                    rechargeFlag = false;
                    if (res != null && res.getCode() == 100039) {
                        // The dialog instance is created once and reused; each failure only
                        // updates its message.
                        showRechargeDialog();
                        rechargeDialog.showMessage(errMsg);
                        rechargeFlag = true;
                        // Besides the dialog, the panel text shows the error and its confirm
                        // button is switched to recharge.
                        showError(errMsg);
                    } else if (res != null && res.getCode() == 100040) {
                        showRechargeDialog();
                        rechargeFlag = false;
                        rechargeDialog.showMessage(errMsg);
                        showError(errMsg);
                    } else {//其他
                        // Failures with no matching code only update the panel and switch it to
                        // recharge.
                        showError(errMsg);
                    }
                }
            }
        };

        // Handles the reply to the partner consume confirmation sent by confirmPurchase.
        partnerConfirmListener = new OnPartnerConsumeConfirmListener() {
            @Override
            public void onPartnerConsumeConfirmFialed(DLFailLog log) {
                // The throwable from the failure log becomes a displayable message through
                // DLException.
                DLException exception = DLException.getException(getContext(), log.getThrowable());
                String errMsg = exception.getExceptionMsg();
                showError(errMsg);
            }

            @Override
            public void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes result) {
                if (result.isSuccess()) {
                    PartnerConsumeConfirmRes.PartnerConsumeConfirmResponse response = result.getData();
                    // Success also requires non-empty partner data; otherwise the server message
                    // is shown as an error.
                    if (response == null || TextUtils.isEmpty(response.getPartner_data())) {
                        showError(result.getMsg());
                    } else {
                        // Continues the purchase with the stored cid and period; the outcome
                        // reaches serverSwitchListener.
                        SiteApi.getInstance( ).doDiscountPeriod(cid,
                                period + "", app.getPubPrams( ), serverSwitchListener);
                    }

                } else {
                    showError(result.getMsg());
                }
            }
        };
    }

    /**
     * Builds the recharge dialog only when none exists yet; showing its message is left to the
     * caller.
     */
    private void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new ExtraDialog(context, new ExtraDialog.OnRechargeListener( ) {
                @Override
                public void onRecharge() {
                    // rechargeFlag is read at click time, so it carries the value left by the
                    // latest server-switch failure.
                    CommonTaskUtils.doRecharge( ActivityMgr.getInstance().getCurrentActiviy(),"4", app.getProductCode( ), app.getAbPage( ),rechargeFlag);

                }
            } );
        }
    }

    /**
     * Inflates the panel layout into this view and registers this view as the click listener for
     * the cancel and confirm buttons in the wrong_right container.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_packtime, this, true);

        View wrongAndRightLayout = findViewById(R.id.wrong_right);

        cancelView = wrongAndRightLayout.findViewById(R.id.wrong);
        confirmView = wrongAndRightLayout.findViewById(R.id.right);
        textView = (TextView) findViewById(R.id.text);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Common exit for all failures: both buttons stay visible and the next confirm click starts a
     * recharge.
     */
    private void showError(String errMsg) {
        state =STATE_RECHARGE;
        updateView(errMsg, true);
    }

    /**
     * With closeAble false both buttons are gone, which confirmPurchase uses while its request
     * runs.
     */
    private void updateView(String txt, boolean closeAble) {
        textView.setText(txt);
        confirmView.setVisibility(closeAble ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(closeAble ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the app, its cid and the type as period before any click; for example, type 1
     * (TYPE_PERIOD) makes a cancel click show the end-of-interval toast.
     */
    public void bind(String txt, int type, GStreamAppLocal app) {
        this.period = type;
        this.cid = app.getCid( );
        this.app = app;
        state =STATE_CONFIRM;
        String desc = CommonUtils.replaceSDKMsg(txt);
        updateView(desc, true);
    }

    @Override
    public void onClick(View v) {
        // The cancel id closes the menu; the confirm id depends on the current state.
        int id = v.getId();
        if (id == R.id.wrong) {
            if (TYPE_PERIOD == period) {
                ToastUtil.getInstance().show(getContext().getString(R.string.dl_time_interval_end_tips));
            }
            menuController.onHide();
        } else if (id == R.id.right) {
            if (state == STATE_CONFIRM) {
                confirmPurchase();
            } else if (state == STATE_RECHARGE) {
                // The recharge started from the panel itself omits rechargeFlag and closes the
                // menu right after.
                CommonTaskUtils.doRecharge( ActivityMgr.getInstance().getCurrentActiviy(),"4", app.getProductCode( ), app.getAbPage( ));
                menuController.onHide();
            }
        }
    }

    /**
     * Swaps in a loading text and hides both buttons, then sends one of two requests.
     */
    private void confirmPurchase() {
        updateView(getContext().getResources().getString(R.string.dl_loading), false);
        // The partner path runs when the local key_is_sdk preference is true or
        // ConstantData.IS_ZSWK is set; otherwise doDiscountPeriod runs directly.
        if (SPControllerLocal.getInstance().getBooleanValue("key_is_sdk", false) || ConstantData.IS_ZSWK) {
            // An empty product code closes the menu without sending anything.
            if (TextUtils.isEmpty(app.getProductCode( ))) {
                menuController.onHide();
            } else {
                // A period of 0 is sent as 2, the TYPE_PARTNER value, and the field keeps 2 for
                // the doDiscountPeriod call after the confirmation.
                if (0 == period) {
                    period = 2;
                }
                SiteApi.getInstance( ).partnerConsumeConfirm(app.getAccount( ), app.getChannelCode( ),
                        app.getToken( ), app.getHandShake( ), app.getSignToken(),
                        app.getProductCode(), period, partnerConfirmListener);
            }
        } else {
            SiteApi.getInstance( ).doDiscountPeriod(cid,
                    period + "", app.getPubPrams( ), serverSwitchListener);
        }
    }
}
