/*
 * Turns login, assistant, binding and repair results, delivered as Handler messages, into UI
 * feedback and analytics events. The handler type fixed at construction picks the result method,
 * which gets message.what as the result code and message.obj as the payload. Each method reports
 * the code to listener.onAssistantRes, may show toasts or the fast-login tips view, and updates
 * the static tipsShowing flag shared by all instances. A plain login in fast mode chains on: code
 * 0 encrypts the account info and sends it through a NetworkRequestTask whose reply comes back to
 * a new TYPE_FAST_LOGIN handler.
 */
package com.lornelia.gamestream.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.ResourceUtil;
import com.lornelia.gamestream.core.base.IGamesListener;
import com.lornelia.gamestream.core.binding.helper.AccountLauncher;
import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.TypeAccountData;
import com.lornelia.gamestream.core.utils.EncryptUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class GameAccountHandler extends Handler {

    private static final String TAG = "GameAccountHandler";

    /**
     * Handler types chosen at construction; handleMessage routes TYPE_DRIVE to onRepairResult and
     * TYPE_REPAIR to onBindingResult.
     */
    public static final int TYPE_PLAIN_LOGIN = 0;
    public static final int TYPE_FAST_LOGIN = 1;
    public static final int TYPE_ASSISTANT = 2;
    public static final int TYPE_REPAIR = 3;
    public static final int TYPE_DRIVE = 4;

    /**
     * Static, so it is shared by every handler; codes 31–33 set it true and 34–35 set it false in
     * each result method that handles them.
     */
    public static boolean tipsShowing;
    private IGamesListener listener;
    private int typeId;
    private String account;
    private Context context;
    private int handlerType;
    private String extra;
    private int port;

    private GameAccountInfo accountInfo;
    private AccountLauncher bindingHelper;
    /**
     * Set through setFastLogin and read only by onAccountResult, to decide whether code 0 starts
     * the fast-login request.
     */
    private boolean isFastLogin = false;

    public GameAccountHandler(Context context, IGamesListener listener, int handlerType, int typeId, String extra, AccountLauncher bindingHelper) {
        this.context = context;
        this.handlerType = handlerType;
        this.listener = listener;
        this.typeId = typeId;
        this.extra = extra;
        this.bindingHelper = bindingHelper;
    }

    public GameAccountHandler setFastLogin(boolean fastLogin) {
        isFastLogin = fastLogin;
        return this;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        GSLog.info("file account handleMessage : type = " + handlerType + " , what : " + message.what);
        // Handler types outside the five constants are ignored.
        switch (handlerType) {
            case TYPE_PLAIN_LOGIN:
                onAccountResult(message.what, message.obj);
                break;
            case TYPE_ASSISTANT:
                //辅助登录回调
                onAssistantResult(message.what, message.obj);
                break;
            case TYPE_DRIVE:
                onRepairResult(message.what, message.obj);
                break;
            case TYPE_REPAIR:
                onBindingResult(message.what, message.obj);
                break;
            case TYPE_FAST_LOGIN:
                onFastLoginResult(message.what, message.obj);
                break;
        }
    }

    /**
     * Must be called before code 0 arrives in fast mode: account and port go to
     * NetworkRequestTask, and accountInfo is what gets serialized.
     */
    public GameAccountHandler setAccount(String account, int port, GameAccountInfo accountInfo) {
        this.account = account;
        this.port = port;
        this.accountInfo = accountInfo;
        return this;
    }

    private void onAccountResult(int code, Object obj) {
        if (listener != null) {
            // A plain login always reports type 0 here.
            listener.onAssistantRes(0, code);
        }
        trackLoginResult(code, 0, obj);
        if (isFastLogin) {
            switch (code) {
                case 0:
                    // accountInfo is wrapped in TypeAccountData (first argument 1), turned into
                    // JSON by Gson without HTML escaping, AES-encrypted under a fixed key and
                    // sent. The reply goes to a new TYPE_FAST_LOGIN handler, and so to
                    // onFastLoginResult, while the flag stays true.
                    if (accountInfo != null) {
                        TypeAccountData data = new TypeAccountData<GameAccountInfo>(1, typeId, extra, accountInfo);
                        String toJson = new GsonBuilder().disableHtmlEscaping().create().toJson(data);
                        GSLog.info("account INFO 001 : typeId = " + typeId);
                        String encryptString = EncryptUtil.encryptAES(toJson, "type_drive_secret");
                        new NetworkRequestTask(account, port, encryptString, new GameAccountHandler(context, listener, TYPE_FAST_LOGIN, typeId, extra, bindingHelper)).start();
                        tipsShowing = true;
                    } else {
                        // Without account info the chain cannot go on, so the tips are hidden.
                        listener.hideFastLoginTipsView();
                        tipsShowing = false;
                    }
                    break;
                case 1:
                case 2:
                case 100:
                case 101:
                    listener.hideFastLoginTipsView();
                    tipsShowing = false;
                    break;
                case 25:
                    listener.showFastLoginTipsView();
                    tipsShowing = true;
                    return;
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    // For example, 33 leaves the flag true and 34 sets it false; the view is not
                    // touched.
                    tipsShowing = code != 35 && code != 34;
                    return;
                default:
                    // Unknown codes, including 10 in fast mode, set the flag without showing the
                    // view.
                    tipsShowing = true;
                    return;
            }
        } else {
            switch (code) {
                // Outside fast mode, success (0) ends the flow just like 1, 2, 100 and 101.
                case 0:
                case 1:
                case 2:
                case 100:
                case 101:
                    listener.hideFastLoginTipsView();
                    tipsShowing = false;
                    break;
                case 10:
                // Here both 10 and 25 show the tips view; in fast mode only 25 does.
                case 25:
                    listener.showFastLoginTipsView();
                    tipsShowing = true;
                    return;
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    tipsShowing = code != 35 && code != 34;
                    return;
                default:
                    tipsShowing = true;
                    return;
            }
        }
    }

    /**
     * Same code table as plain login outside fast mode, except that 10 falls to the default and
     * only sets the flag.
     */
    private void onFastLoginResult(int code, Object obj) {
        if (listener != null) {
            listener.onAssistantRes(TYPE_FAST_LOGIN, code);
        }
        trackLoginResult(code, TYPE_FAST_LOGIN, obj);
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 100:
            case 101:
                listener.hideFastLoginTipsView();
                tipsShowing = false;
                break;
            case 25:
                listener.showFastLoginTipsView();
                tipsShowing = true;
                return;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                tipsShowing = code != 35 && code != 34;
                return;
            default:
                tipsShowing = true;
                return;
        }
    }

    /**
     * Shows a toast for code 0 and for the error codes 1 and 11–21. It sends the assistant
     * analytics value "1" for 0, "2" for 3 and "3" for 11.
     */
    private void onAssistantResult(int code, Object obj) {
        if (listener != null) {
            listener.onAssistantRes(TYPE_ASSISTANT, code);
        }
        trackLoginResult(code, TYPE_ASSISTANT, obj);
        if (code == 0) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_success")));
            tipsShowing = false;
            listener.hideFastLoginTipsView();
            reportResult("1");
        } else if (code == 2) {
            tipsShowing = false;
            listener.hideFastLoginTipsView();
        } else if (code == 1) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_timeout")));
            tipsShowing = false;
            listener.hideFastLoginTipsView();
        } else if (code == 100 || code == 101) {
            tipsShowing = false;
        } else if (code == 25) {
            listener.showFastLoginTipsView();
            tipsShowing = true;
        } else if (code == 3) {
            // 3 keeps the tips flag set and is reported as result "2".
            tipsShowing = true;
            reportResult("2");
        } else if (code == 11) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_empty_account")));
            tipsShowing = false;
            reportResult("3");
        } else if (code == 12) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_create_process")));
            tipsShowing = false;
        } else if (code == 13) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assitant_err_no_window")));
            tipsShowing = false;
        } else if (code == 14) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_create")));
            tipsShowing = false;
        } else if (code == 15) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_no_image")));
            tipsShowing = false;
        } else if (code == 16) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_out_bound")));
            tipsShowing = false;
        } else if (code == 17) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_loss_focus")));
            tipsShowing = false;
        } else if (code == 18) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_invalid_extra")));
            tipsShowing = false;
        } else if (code == 19) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_invalid_gcode")));
            tipsShowing = false;
        } else if (code == 20) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_init_img")));
            tipsShowing = false;
        } else if (code == 21) {
            listener.showXToastLong(getResString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_assistant_err_pasr_json")));
            tipsShowing = false;
        } else {
            // Remaining codes follow the same 31–35 rule as the other handlers, and any other code
            // sets the flag.
            switch (code) {
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    tipsShowing = code != 35 && code != 34;
                    break;
                default:
                    tipsShowing = true;
                    break;
            }
        }
    }

    //绑定
    private void onBindingResult(int code, Object obj) {
        if (listener != null) {
            // Reports type 4 (the value of TYPE_DRIVE) and makes no login-result analytics call.
            listener.onAssistantRes(4, code);
        }
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 100:
                // Codes 0, 1, 2 and 100 all relaunch the game through bindingHelper.
                bindingHelper.relaunchGame(true);
                tipsShowing = false;
                break;
            case 101:
                tipsShowing = false;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                tipsShowing = code != 35 && code != 34;
                break;
            default:
                // Other codes leave tipsShowing as it was.
                break;
        }
    }

    /**
     * 修复
     *
     * @param code
     * @param obj
     */
    private void onRepairResult(int code, Object obj) {
        if (listener != null) {
            // Also reports type 4, and makes no login-result analytics call.
            listener.onAssistantRes(4, code);
        }
        switch (code) {
            case -1:
                // -1 shows the empty-list toast; 0, 1 and 2 show success or failure toasts, and
                // each of these hides the tips view.
                if (listener != null) {
                    listener.showToast(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_game_repair_no_list")));
                    listener.hideFastLoginTipsView();
                }
                tipsShowing = false;
                break;
            case 0:
                if (listener != null) {
                    listener.showToast(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_game_repair_success")));
                    listener.hideFastLoginTipsView();
                }
                tipsShowing = false;
                break;
            case 1:
            case 2:
                if (listener != null) {
                    listener.showToast(AppInfo.getContext().getString(ResourceUtil.getStringId(AppInfo.getContext(), "dl_game_repair_fail")));
                    listener.hideFastLoginTipsView();
                }
                tipsShowing = false;
                break;
            case 101:
                if (listener != null) {
                    listener.hideFastLoginTipsView();
                }
                tipsShowing = false;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                tipsShowing = code != 35 && code != 34;
                return;
            case 25:
                if (listener != null) {
                    listener.showFastLoginTipsView();
                }
                tipsShowing = true;
                return;
            default:
                // Unlisted codes leave the flag and the view unchanged.
                return;
        }
    }

    public void reportResult(String result) {
        // Sends a one-entry map whose key is also the event name.
        Map<String, Object> args = new HashMap<>(1);
        args.put("game_login_assistant_result", result);
        listener.analysysTrack("game_login_assistant_result", args);
    }

    /**
     * <pre>
     *     login_result:
     *     # success 成功启动
     *     # launching 正在启动
     *     # cannot_connect
     *     # error
     *     # err_***
     * </pre>
     */
    private void trackLoginResult(int code, int type, Object obj) {
        // Codes without a case here, such as 1, 10, 25 and 100, leave the result empty, and then
        // no event is sent.
        String loginResult = "";
        switch (code) {
            case 0:
                loginResult = "success";
                break;
            case 5:
                loginResult = "fin_input";
                break;
            case 2:
                loginResult = "error";
                break;

            case 6:
                loginResult = "fin_launch";
                break;
            case 4:
                loginResult = "fin_prepare";
                break;
            case 3:
                loginResult = "launching";
                break;
            case 101:
                loginResult = "cannot_connect";
                break;
            // err_起
            case 11:
                loginResult = "err_empty_account";
                break;
            case 12:
                loginResult = "err_create_process";
                break;
            case 13:
                loginResult = "err_window_notfound";
                break;
            case 15:
                loginResult = "err_image_notfound";
                break;
            case 14:
                loginResult = "err_getrect_fail";
                break;
            case 16:
                loginResult = "err_outofbound";
                break;
            case 17:
                loginResult = "err_lose_focus";
                break;
            case 18:
                loginResult = "err_invalid_extra";
                break;
            case 19:
                loginResult = "err_invalid_gcode";
                break;
            case 20:
                loginResult = "err_init_imgmatch";
                break;
            case 21:
                loginResult = "err_parse_json";
                break;
            //err_*** 末
            default:
                break;
        }
        if (!TextUtils.isEmpty(loginResult) && listener != null) {
            // obj must be null or a FastStartReplay; null is reported as gcode "-1".
            FastStartReplay replay = (FastStartReplay) obj;
            Map<String, Object> args = new HashMap<>();
            args.put("login_result", loginResult);
            args.put("game_login_assistant_gname0", replay == null ? "-1" : replay.getGcode() + "");
            // The numeric handler type as a string: 0 for plain login, 1 for fast login, 2 for
            // assistant.
            args.put("game_login_assistant_type0", type + "");
            listener.analysysTrack("game_login_result", args);
        }
    }

    private String getResString(int id) {
        // Returns an empty string when the context or its resources are null.
        return context != null && context.getResources() != null ? context.getResources().getString(id) : "";
    }

}
