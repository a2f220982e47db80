/*
 * Receives result codes from account and assistant operations as Message.what and reacts according
 * to the handler type fixed at construction. Each branch passes the code to the listener's
 * onAssistantRes(), and most also record analytics through trackResult(). For the codes it
 * recognises, each branch sets the static fastLoginTipsShown flag, usually together with showing
 * or hiding the listener's tips view. In submit mode a successful login result encrypts the
 * account data and starts an AccountRequest whose reply goes to a new TYPE_FAST_LOGIN handler.
 * withFlag() and withAccount() must be called before the message arrives.
 */
package com.evvovia.gamestream.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.resources.ResourceIds;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.TypeAccountData;
import com.evvovia.gamestream.core.binding.helper.GameAssistantController;
import com.lornelia.gamestream.core.utils.EncryptUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理账号登陆的消息
 */
public class GameAccountHandler extends Handler {
    private static final String TAG = "GameAccountHandler";
    /**
     * Handler types. One instance serves a single type, because handleMessage dispatches on the
     * stored value, not on the message.
     */
    public static final int TYPE_LOGIN = 0;  //登陆
    public static final int TYPE_FAST_LOGIN = 1;  //开机
    public static final int TYPE_ASSISTANT = 2; //录制
    public static final int TYPE_VERIFY = 3; //校验
    public static final int TYPE_REPAIR = 4; //修复

    /**
     * Static and public, so all handler instances share it. Codes 31–33 always set it true and
     * 34–35 always set it false, whatever the handler type; other codes depend on the branch.
     */
    public static boolean fastLoginTipsShown = false;
    private String accountName;
    private int accountType;

    private Context context;
    private IGamesListener listener;
    private int platformType;
    private String token;
    private GameAccountInfo accountInfo;
    private int handlerType;
    private GameAssistantController repairHelper;

    /**
     * Read only by handleLoginResult: when true, login code 0 submits the stored account instead
     * of closing the flow.
     */
    private boolean submitMode = false;//是否为提交模式

    public GameAccountHandler(Context context, IGamesListener listener, int type,
                              int platformType, String accountSecret, GameAssistantController helper) {
        this.context = context;
        this.handlerType = type;
        this.listener = listener;
        this.platformType = platformType;
        // Carried into the submitted TypeAccountData and into the chained fast-login handler.
        this.token = accountSecret;
        this.repairHelper = helper;
    }

    /**
     * Builder-style setters; they return this so they can be chained after the constructor.
     */
    public GameAccountHandler withFlag(boolean submitMode) {
        this.submitMode = submitMode;
        return this;
    }

    public GameAccountHandler withAccount(String accountName, int accountType, GameAccountInfo accountInfo) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.accountInfo = accountInfo;
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        GSLog.info("file account handleMessage : type = " + handlerType + " , what : " + msg.what);
        // msg.what is the result code and msg.obj the optional payload; an unknown handler type
        // only logs.
        switch (handlerType) {
            case TYPE_LOGIN:
                handleLoginResult(msg.what, msg.obj);
                break;
            case TYPE_FAST_LOGIN:
                handleFastLoginResult(msg.what, msg.obj);
                break;
            case TYPE_ASSISTANT:
                handleAssistantResult(msg.what, msg.obj);
                break;
            case TYPE_VERIFY:
                handleVerifyResult(msg.what, msg.obj);
                break;
            case TYPE_REPAIR:
                handleRepairResult(msg.what, msg.obj);
                break;
            default:

                break;
        }
    }

    /**
     * Sends one analytics event with a single property keyed by the event name;
     * handleAssistantResult passes "1", "2" or "3" for codes 0, 3 and 11.
     */
    public void reportResult(String type) {
        Map<String, Object> build = new HashMap<>(1);
        build.put("game_login_assistant_result", type);
        listener.analysysTrack("game_login_assistant_result", build);
    }

    /**
     * Maps the code to a label. Codes without one, such as 1, 25 or 100, send nothing, and neither
     * does a null listener. obj must be null or a FastStartReplay, or the cast throws. Example:
     * assistant code 13 with obj null sends login_result "err_window_notfound", gname "-1" and
     * type "2".
     */
    private void trackResult(int what, int type, Object obj) {
        String trackResult = "";
        switch (what) {
            case 0:
                trackResult = "success";
                break;
            case 101:
                trackResult = "cannot_connect";
                break;
            case 2:
                trackResult = "error";
                break;
            case 3:
                trackResult = "launching";
                break;
            case 4:
                trackResult = "fin_prepare";
                break;
            case 5:
                trackResult = "fin_input";
                break;
            case 6:
                trackResult = "fin_launch";
                break;
            case 11:
                trackResult = "err_empty_account";
                break;
            case 12:
                trackResult = "err_create_process";
                break;
            case 13:
                trackResult = "err_window_notfound";
                break;
            case 14:
                trackResult = "err_getrect_fail";
                break;
            case 15:
                trackResult = "err_image_notfound";
                break;
            case 16:
                trackResult = "err_outofbound";
                break;
            case 17:
                trackResult = "err_lose_focus";
                break;
            case 18:
                trackResult = "err_invalid_extra";
                break;
            case 19:
                trackResult = "err_invalid_gcode";
                break;
            case 20:
                trackResult = "err_init_imgmatch";
                break;
            case 21:
                trackResult = "err_parse_json";
                break;
        }
        if (TextUtils.isEmpty(trackResult) || null == listener) {
            return;
        }
        FastStartReplay replay = (FastStartReplay) obj;
        Map<String, Object> map = new HashMap<>();
        map.put("login_result", trackResult);
        map.put("game_login_assistant_gname0", replay == null ? "-1" : replay.getGcode()+"");
        map.put("game_login_assistant_type0", type + "");
        listener.analysysTrack("game_login_result", map);
    }

    /**
     * Codes -1, 0, 1 and 2 show a no-list, success or failure toast and hide the tips view; 25
     * shows the view; 101 hides it without a toast. Listener calls are null-checked here, but the
     * flag is updated regardless. Unlisted codes leave the flag unchanged.
     */
    private void handleRepairResult(int what, Object obj) {
        if (listener != null) {
            listener.onAssistantRes(TYPE_REPAIR, what);
        }
        switch (what) {
            case -1:
                if (listener != null) {
                    listener.showToast(AppInfo.getContext().getString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_game_repair_no_list")));
                    listener.hideFastLoginTipsView();
                }
                fastLoginTipsShown = false;
                break;
            case 0:
                if (listener != null) {
                    listener.showToast(AppInfo.getContext().getString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_game_repair_success")));
                    listener.hideFastLoginTipsView();
                }
                fastLoginTipsShown = false;
                break;
            case 1:
            case 2:
                if (listener != null) {
                    listener.showToast(AppInfo.getContext().getString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_game_repair_fail")));
                    listener.hideFastLoginTipsView();
                }
                fastLoginTipsShown = false;
                break;
            case 25:
                if (listener != null) {
                    listener.showFastLoginTipsView();
                }
                fastLoginTipsShown = true;
                break;
            case 101:
                if (listener != null) {
                    listener.hideFastLoginTipsView();
                }
                fastLoginTipsShown = false;
                break;
            case 31:
            case 32:
            case 33:
                fastLoginTipsShown = true;
                break;
            case 34:
            case 35:
                fastLoginTipsShown = false;
                break;
            default:
                break;
        }
    }


    /**
     * Codes 0, 1, 2 and 100 start an account login through repairHelper with argument true, so
     * repairHelper must be non-null for them. This branch shows no toast and records no analytics,
     * and unlisted codes leave the flag unchanged.
     */
    private void handleVerifyResult(int what, Object obj) {
        if (listener != null) {
            listener.onAssistantRes(TYPE_REPAIR, what);
        }
        switch (what) {
            case 0:
            case 1:
            case 2:
            case 100:
                repairHelper.startAccountLogin(true);
                fastLoginTipsShown = false;
                break;
            case 101:
                fastLoginTipsShown = false;
                break;
            case 31:
            case 32:
            case 33:
                fastLoginTipsShown = true;
                break;
            case 34:
            case 35:
                fastLoginTipsShown = false;
                break;
            default:
                break;
        }
    }

    /**
     * The switch below calls the listener without a null check, so it must be non-null for codes
     * that toast or change the tips view. Codes 0, 1 and 11–21 show a long toast from the matching
     * string; code 2 only hides the view; code 3 sets the flag and reports "2"; unlisted codes set
     * the flag true.
     */
    private void handleAssistantResult(int what, Object obj) {
        if (listener != null) {
            listener.onAssistantRes(TYPE_ASSISTANT, what);
        }
        trackResult(what, TYPE_ASSISTANT, obj);
        switch (what) {
            case 0:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_success")));
                fastLoginTipsShown = false;
                listener.hideFastLoginTipsView();
                reportResult("1");
                break;
            case 1:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_timeout")));
                fastLoginTipsShown = false;
                listener.hideFastLoginTipsView();
                break;
            case 2:
                fastLoginTipsShown = false;
                listener.hideFastLoginTipsView();
                break;
            case 3:
                fastLoginTipsShown = true;
                reportResult("2");
                break;
            case 25:
                listener.showFastLoginTipsView();
                fastLoginTipsShown = true;
                break;
            case 100:
            case 101:
                fastLoginTipsShown = false;
                break;
            case 11:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_empty_account")));
                fastLoginTipsShown = false;
                reportResult("3");
                break;
            case 12:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_create_process")));
                fastLoginTipsShown = false;
                break;
            case 13:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assitant_err_no_window")));
                fastLoginTipsShown = false;
                break;
            case 14:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_create")));
                fastLoginTipsShown = false;
                break;
            case 15:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_no_image")));
                fastLoginTipsShown = false;
                break;
            case 16:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_out_bound")));
                fastLoginTipsShown = false;
                break;
            case 17:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_loss_focus")));
                fastLoginTipsShown = false;
                break;
            case 18:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_invalid_extra")));
                fastLoginTipsShown = false;
                break;
            case 19:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_invalid_gcode")));
                fastLoginTipsShown = false;
                break;
            case 20:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_init_img")));
                fastLoginTipsShown = false;
                break;
            case 21:
                listener.showXToastLong(getResString(ResourceIds.getStringResId(AppInfo.getContext(),"dl_assistant_err_pasr_json")));
                fastLoginTipsShown = false;
                break;
            case 34:
            case 35:
                fastLoginTipsShown = false;
                break;
            default:
                fastLoginTipsShown = true;
                break;
        }
    }

    /**
     * Codes 0–2, 100 and 101 hide the tips view, 25 shows it, and unlisted codes set the flag
     * true. The listener must be non-null for those view calls.
     */
    private void handleFastLoginResult(int what, Object obj) {
        if (listener != null) {
            listener.onAssistantRes(TYPE_FAST_LOGIN, what);
        }
        trackResult(what, TYPE_FAST_LOGIN, obj);
        switch (what) {
            case 0:
            case 1:
            case 2:
            case 100:
            case 101:
                listener.hideFastLoginTipsView();
                fastLoginTipsShown = false;
                break;
            case 25:
                listener.showFastLoginTipsView();
                fastLoginTipsShown = true;
                break;
            case 31:
            case 32:
            case 33:
                fastLoginTipsShown = true;
                break;
            case 34:
            case 35:
                fastLoginTipsShown = false;
                break;
            default:
                fastLoginTipsShown = true;
                break;
        }
    }

    private void handleLoginResult(int what, Object obj) {
        if (listener != null) {
            listener.onAssistantRes(TYPE_LOGIN, what);
        }
        trackResult(what, TYPE_LOGIN, obj);
        // In submit mode, code 0 forwards the account and sets the flag true even when accountInfo
        // is null and the view is only hidden.
        if (submitMode) {
            switch (what) {
                case 0:
                    if (accountInfo != null) {
                        // Gson with HTML escaping disabled keeps characters such as <, > and &
                        // literal before the JSON is encrypted through EncryptUtil.encryptAES.
                        TypeAccountData<GameAccountInfo> data = new TypeAccountData<>(1, platformType, token, accountInfo);
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        String json = gson.toJson(data);
                        GSLog.info("account INFO 001 : length = " + json.length());
                        json = EncryptUtil.encryptAES(json, "type_drive_secret");
                        // The request's reply goes to a new TYPE_FAST_LOGIN handler that shares
                        // this one's context, listener, platform type, token and helper, so it is
                        // processed by handleFastLoginResult. submitMode and the account fields
                        // are not carried over.
                        new AccountRequest(accountName, accountType, json, new GameAccountHandler(context, listener, TYPE_FAST_LOGIN, platformType, token, repairHelper)).execute();
                    } else {
                        listener.hideFastLoginTipsView();
                    }
                    fastLoginTipsShown = true;
                    break;
                case 1:
                case 2:
                case 100:
                case 101:
                    listener.hideFastLoginTipsView();
                    fastLoginTipsShown = false;
                    break;
                case 25:
                    listener.showFastLoginTipsView();
                    fastLoginTipsShown = true;
                    break;
                case 31:
                case 32:
                case 33:
                    fastLoginTipsShown = true;
                    break;
                case 34:
                case 35:
                    fastLoginTipsShown = false;
                    break;
                default:
                    fastLoginTipsShown = true;
                    break;
            }
        } else {
            // Outside submit mode, code 0 closes the flow just like 1, 2, 100 and 101, and code 10
            // shows the tips view as 25 does.
            switch (what) {
                case 0:
                case 1:
                case 2:
                case 100:
                case 101:
                    listener.hideFastLoginTipsView();
                    fastLoginTipsShown = false;
                    break;
                case 10:
                case 25:
                    listener.showFastLoginTipsView();
                    fastLoginTipsShown = true;
                    break;
                case 31:
                case 32:
                case 33:
                    fastLoginTipsShown = true;
                    break;
                case 34:
                case 35:
                    fastLoginTipsShown = false;
                    break;
                default:
                    fastLoginTipsShown = true;
                    break;
            }
        }

    }

    /**
     * Returns an empty string when context or its resources are missing, so the toast text is
     * blank instead of the lookup failing.
     */
    private String getResString(int resId) {
        if (this.context == null || this.context.getResources() == null) {
            return "";
        }
        return this.context.getResources().getString(resId);
    }
}
