/*
 * A floating-menu panel that shows a purchase prompt with confirm and cancel buttons and runs a
 * time-pack purchase through SiteApi. bind must come first: it stores the period, the cid and the
 * GStreamApp and puts the panel in the confirm state. A confirm click then reaches
 * confirmPurchase, which either asks SiteApi for a partner consume confirmation that chains into
 * doDiscountPeriod on success, or calls doDiscountPeriod directly. The server-switch listener
 * either toasts and hides the menu or calls showError, which flips the shared state so the next
 * confirm click starts a recharge.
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
import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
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

public class PackTimeView extends LinearLayout implements OnClickListener {

    private static final String TAG = PackTimeView.class.getSimpleName();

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
     * Holds STATE_CONFIRM after bind and STATE_RECHARGE after showError; onClick reads it to
     * decide what the confirm button does, and any other value makes that button do nothing.
     */
    private int state;
    /**
     * Taken from bind's type argument, compared with TYPE_PERIOD on cancel and sent as a string to
     * doDiscountPeriod; confirmPurchase may replace 0 with 2 before the partner request.
     */
    private int period;
    private String cid;

    private OnServerSwitchListener serverSwitchListener;
    private OnPartnerConsumeConfirmListener partnerConfirmListener;

    private GStreamApp app;
    private ExtraDialog rechargeDialog;
    /**
     * Passed to doRecharge when the recharge dialog's callback fires; it is true only after a
     * server-switch failure whose error code is 100039.
     */
    private boolean rechargeFlag ;

    public PackTimeView(Context context, FloatMenuCallback menuController) {
        super(context);
        this.context = context;
        this.menuController = menuController;
        initViews();
        initListeners();
    }

    private void initListeners() {
        // Receives the doDiscountPeriod result, both from confirmPurchase and from the
        // partner-confirm success path.
        serverSwitchListener = new OnServerSwitchListener() {
            @Override
            public void onServerSwitch(boolean isSuccess, ResponseBean<ServerSwitchRes> result, String errMsg, CommonErrRes res) {
                // Success needs both the isSuccess flag and a result code of 200; the server
                // message then goes through replaceSDKMsg, is toasted, and the menu closes.
                if (isSuccess && result.getCode() == 200) {
                    String msg = CommonUtils.replaceSDKMsg(result.getMsg());
                    ToastHelper.getInstance().show(getContext(), msg);
                    menuController.onHide();
                } else {
                    // A non-empty server message takes precedence over the errMsg handed in by the
                    // caller.
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        errMsg = result.getMsg();
                    }
                    // Reset before the code checks so that a flag set by an earlier 100039 failure
                    // does not carry over to a later failure with another code.
                    rechargeFlag = false;
                    if (res != null && res.getCode() == 100039) {
                        // showRechargeDialog builds the dialog only while the field is null, so
                        // later failures reuse the same dialog and just give it the new message.
                        showRechargeDialog();
                        rechargeDialog.showMessage(errMsg);
                        // The dialog's onRecharge callback reads this flag at the moment it fires
                        // and passes it on to doRecharge.
                        rechargeFlag = true;
                        // The panel also switches to the recharge state, so its own confirm button
                        // now starts a recharge.
                        showError(errMsg);
                    } else if (res != null && res.getCode() == 100040) {
                        showRechargeDialog();
                        rechargeFlag = false;
                        rechargeDialog.showMessage(errMsg);
                        showError(errMsg);
                    } else {//其他
                        // Any other failure only updates the panel text and switches it to the
                        // recharge state.
                        showError(errMsg);
                    }
                }
            }
        };

        // Receives the outcome of the partner consume confirmation that confirmPurchase requested.
        partnerConfirmListener = new OnPartnerConsumeConfirmListener() {
            @Override
            public void onPartnerConsumeConfirmFialed(DLFailLog log) {
                // DLException turns the failure's throwable into a message, which is shown with
                // the panel left in the recharge state.
                DLException exception = DLException.getException(getContext(), log.getThrowable());
                String errMsg = exception.getExceptionMsg();
                showError(errMsg);
            }

            @Override
            public void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes result) {
                if (result.isSuccess()) {
                    PartnerConsumeConfirmRes.PartnerConsumeConfirmResponse response = result.getData();
                    // A response marked successful still counts as a failure unless it carries
                    // non-empty partner data.
                    if (response == null || TextUtils.isEmpty(response.getPartner_data())) {
                        showError(result.getMsg());
                    } else {
                        // Once partner data is present, the purchase continues with the cid and
                        // period stored by bind, and the result goes to serverSwitchListener.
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
     * Creates the recharge dialog on first use only; callers then give it its message through
     * showMessage.
     */
    private void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new ExtraDialog( context, new ExtraDialog.OnRechargeListener( ) {
                @Override
                public void onRecharge() {
                    // rechargeFlag is read when the user asks for a recharge, not when the dialog
                    // is built, so it reflects the most recent failure.
                    CommonTaskUtils.doRecharge( ActivityMgr.getInstance().getCurrentActiviy(),"4", app.getProductCode( ), app.getAbPage( ),rechargeFlag);

                }
            } );
        }
    }

    /**
     * Inflates the layout into this view and sends clicks from both buttons, found inside the
     * wrong_right container, to onClick.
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
     * Every failure path ends here: the message is shown with both buttons visible, and the
     * confirm button is switched to recharge.
     */
    private void showError(String errMsg) {
        state =STATE_RECHARGE;
        updateView(errMsg, true);
    }

    /**
     * Passing false hides both buttons; confirmPurchase does this while its request runs, and they
     * reappear only when a callback reaches showError.
     */
    private void updateView(String txt, boolean closeAble) {
        textView.setText(txt);
        confirmView.setVisibility(closeAble ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(closeAble ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be called before any click, because onClick and confirmPurchase read app, cid and
     * period. For example, type TYPE_PERIOD (1) makes a later cancel click show the
     * end-of-interval toast.
     */
    public void bind(String txt, int type, GStreamApp app) {
        this.period = type;
        this.cid = app.getCid( );
        this.app = app;
        state =STATE_CONFIRM;
        String desc = CommonUtils.replaceSDKMsg(txt);
        updateView(desc, true);
    }

    @Override
    public void onClick(View v) {
        // Cancel (wrong) closes the menu; confirm (right) acts on the current state.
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
                // In the recharge state the panel's own button starts the recharge without the
                // rechargeFlag argument and closes the menu at once.
                CommonTaskUtils.doRecharge( ActivityMgr.getInstance().getCurrentActiviy(),"4", app.getProductCode( ), app.getAbPage( ));
                menuController.onHide();
            }
        }
    }

    /**
     * Shows a loading text with the buttons hidden, then chooses between the partner path and the
     * direct path.
     */
    private void confirmPurchase() {
        updateView(getContext().getResources().getString(R.string.dl_loading), false);
        // The partner path is used when the key_is_sdk preference is true or ConstantData.IS_ZSWK
        // is set; otherwise doDiscountPeriod is called straight away.
        if (SPController.getInstance().getBooleanValue("key_is_sdk", false) || ConstantData.IS_ZSWK) {
            // With no product code there is nothing to confirm, so the menu just closes and no
            // request is sent.
            if (TextUtils.isEmpty(app.getProductCode( ))) {
                menuController.onHide();
            } else {
                // A period of 0 becomes 2 (TYPE_PARTNER): binding with type 0 sends period 2 to
                // partnerConsumeConfirm, and the field keeps 2 for the doDiscountPeriod call that
                // follows.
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
