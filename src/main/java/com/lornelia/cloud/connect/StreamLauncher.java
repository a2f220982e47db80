/*
 * Launches a cloud game stream from a server-assigned session record. startStream caches the
 * sampling IP and connection id, and for the "dlflow" platform code hands off to launchGameStream.
 * launchGameStream copies ports, keys, device details and user details into a GStreamApp, attaches
 * a game account according to the start mode, submits the connection and opens GameStreamActivity.
 * The remaining helpers build an account's expansion list, prompt for the overlay and notification
 * permissions, cache advertisement data as JSON, cancel a server through a signed request, and
 * detach a view from its parent through App.post. State is shared through AppPrefs, AppCache,
 * SPController and static flags such as GameAccountStore.accountAssistantEnabled, which
 * launchGameStream sets before its account logic reads it.
 */
package com.lornelia.cloud.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.lornelia.base.communication.dlstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore;
import com.lornelia.cloud.app.queuefloating.FloatingChecker;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.ExpandArchiveBean;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.components.ScreenShotMonitor;
import com.lornelia.cloud.components.activity.ActivityManager2;
import com.lornelia.cloud.constants.AppSettings;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.ParseUtils2;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.LoadingHelper;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.util.NotificationPermissionUtils;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.PermissionKit;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.DeviceUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.dlbaselib.util.ParamUtils;
import com.lornelia.games.communication.dlstream.rstp.io.data.MultiRoomBean;
import com.lornelia.gamestream.core.bean.ConfigInfo;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.ThirdPartyGame;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StreamLauncher {
    /**
     * Returns at once for a null meal. For any pcode other than "dlflow" it only caches values and
     * launches nothing. hasAccount is passed as true only when isLastTimeServerip is set and a
     * selected service or a configured game exists for the product code.
     */
    public static void startStream(Context context, Connect.Meal meal,boolean isLastTimeServerip,ExpandArchiveBean expandArchiveBean) {
        if (meal == null) return;
        // The key is fixed, so each call overwrites the IP cached by the previous one.
        if (!TextUtils.isEmpty(meal.getIp()))
            AppCache.putCache("key_sampling_service_ip", meal.getIp());// 采样的service的ip

        // The cid is cached per product, so productcode "g1" is stored under "key_connect_cid" +
        // "g1". Both values must be non-empty.
        if (!TextUtils.isEmpty(meal.getCid()) && !TextUtils.isEmpty(meal.getProductcode()))
            AppCache.putCache("key_connect_cid" + meal.getProductcode(), meal.getCid());
        if ("dlflow".equals(meal.getPcode())) {
            if (!TextUtils.isEmpty(meal.getProductcode())) {
                GameAccountInfo gsInfo = GameAccountStore.getSelectedGameService(context, meal.getProductcode());
                GameAccountInfo gameConfigGame = GameAccountStore.getConfigGame(meal.getProductcode());
                // Example: with isLastTimeServerip true and only a configured game found,
                // hasAccount is true. With isLastTimeServerip false it is false even when accounts
                // exist.
                if ((gsInfo != null || gameConfigGame != null) && isLastTimeServerip) {
                    launchGameStream(context, meal, true, false,isLastTimeServerip,expandArchiveBean);
                } else {
                    launchGameStream(context, meal, false, false,isLastTimeServerip,expandArchiveBean);
                }
            } else {
                // Without a product code there is nothing to look up, so hasAccount is false.
                launchGameStream(context, meal, false, false,isLastTimeServerip,expandArchiveBean);
            }
        }
    }

    /**
     * Returns false and shows nothing when the permission is already granted. Otherwise it shows
     * the dialog and returns true, so callers can tell whether a prompt appeared. Button 1 records
     * a decline and dismisses the dialog; button 2 records acceptance and opens a settings page.
     */
    public static boolean showFloatingPermissionHint(Context context) {
        if (isFloatingPermissionGranted(context)) {
            return false;
        }
        HintDialog dialog = new HintDialog(context);
        dialog.setTitle(ResourceUtils.getFormattedString(R.string.floating_permission_title));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentText(ResourceUtils.getFormattedString(R.string.is_open_floating_permission));
        dialog.setButtonTexts(ResourceUtils.getFormattedString(R.string.action_next_time), ResourceUtils.getFormattedString(R.string.action_open_now));
        dialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onHintBtnClicked(int which) {
                // The values 1 and 2 match the order of the two button texts set above: "next
                // time", then "open now".
                if (which == 1) {
                    StatisticsReporter.reportFloatingPermission(false);
                    dialog.dismiss();
                } else if (which == 2) {
                    StatisticsReporter.reportFloatingPermission(true);
                    // 鸿蒙系统单独打开设置页
                    if (DeviceUtil.isHarmonyOs()) {
                        NotificationPermissionUtils.openNotificationSettings();
                    } else {
                        try {
                            // BaseAcitivity contexts go through PermissionKit. Any other context
                            // gets the system overlay-permission screen for this package directly.
                            if (context instanceof BaseAcitivity) {
                                PermissionKit.openOverlaySettings((BaseAcitivity) context);
                            } else {
                                Uri uri = Uri.parse("package:" + context.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Any exception from either branch, such as the settings activity
                            // failing to start, falls back to FloatingChecker's own way of opening
                            // the settings.
                            FloatingChecker.openFloatingFallback(context);
                        }
                    }
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * 显示系统推送引导对话框
     * 引导用户开启应用通知权限以推开接收推送消息
     */
    public static boolean showSystemPushHint(Context context) {
        // Follows the same contract as the overlay hint: false when notifications are already
        // enabled, true once the dialog is shown.
        if (NotificationPermissionUtils.isNotificationEnabled(context)) {
            return false;
        }

        HintDialog dialog = new HintDialog(context);
        dialog.setTitle(ResourceUtils.getFormattedString(R.string.dialog_title_system_push));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentText(ResourceUtils.getFormattedString(R.string.dialog_hint_system_push));
        dialog.setButtonTexts(
            ResourceUtils.getFormattedString(R.string.action_next_time),
            ResourceUtils.getFormattedString(R.string.action_open_now)
        );

        dialog.setButtonClickListener(which -> {
            // Only the second button acts; button 1 triggers nothing in this listener.
            if (which == 2) {
                NotificationPermissionUtils.openNotificationSettings();
            }
        });

        dialog.show();
        return true;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public static void prepareMultiRoom(GStreamApp stream, MultiRoomBean roomBean, boolean grab) {
    }

    /**
     * @param context        上下文
     * @param meal           数据信息
     * @param hasAccount     之前是否保存过账号信息
     */
    public static void launchGameStream(Context context, Connect.Meal meal, boolean hasAccount, boolean isFirstStartUp,boolean isLastTimeServerip,ExpandArchiveBean expandArchiveBean) {
        // These values are written before the validity check further down, so they change even
        // when the launch is refused.
        AppPrefs.putPref(context, "connectServiceIpKey", meal.getIp());
        AppPrefs.putPrefApp("my_current_product_code", meal.getProductcode());
        AppPrefs.putPrefApp("KEY_FLOATING_C_ID", meal.getCid());
        AppPrefs.putPrefApp("KEY_FLOATING_C_TYPE", meal.getC_type());
        // GStreamApp holds every setting the stream screen needs and is passed whole to
        // GameStreamActivity.launch.
        GStreamApp stream = new GStreamApp();
        stream.setTouchMode(GameAccountStore.getGameTouchMode(meal.getProductcode()));//触屏模式
        stream.setSensorConfigBean(GameAccountStore.getSensorConfig(context, meal.getProductcode()));//陀螺仪配置
        stream.setTcpvideoport(meal.getTcpvideoport());
        Logger.logValue("tcp视频端口:" + meal.getTcpvideoport());
        stream.setConnectivity_port(meal.getConnectivity_port());
        stream.setOrderId(meal.getPaycode());
        stream.setHost(meal.getIp());
        stream.setInnerip(meal.getInnerip());
        // The control port and httpcentport are both taken from meal.getHttpcentport().
        stream.setControlPort(meal.getHttpcentport());
        stream.setVideoPort(meal.getVideoport());
        stream.setAudioPort(meal.getAudioport());
        stream.setSessionKey(meal.getSession_key());
        stream.setCid(meal.getCid());
        stream.setcType(meal.getC_type());
        stream.setTestNetDelayPort(meal.getSpeed_port());
        stream.setUseTip(meal.getMsg());
        stream.setProductType(meal.getProduct_vip());
        stream.setMousePort(meal.getCursorport());
        stream.setToolPort(meal.getToolport());
        stream.setHttpcentport(meal.getHttpcentport());
        stream.setDeviceName(Build.MODEL);
        stream.setPlatformVersion("android " + Build.VERSION.RELEASE);
        // The app version is read from this application's own package name.
        stream.setAppVersion(ApkInstaller.getVersionName(context, DalongApplication.getInstance().getPackageName()));
        stream.setPubPrams(PartnerHelper.getEncodedPartnerInfo());
        stream.setGameTeachUrls(AppCache.getGameTeach(meal.getProductcode()));//设置流程图链接
        stream.setGameTeachTitle(AppCache.getGameTeachTitle(meal.getProductcode()));
        stream.setPush_flow_port(meal.getPush_flow_port());
        stream.setControl_port(meal.getControl_port());
        stream.setNetType(NetworkUtil.getNetworkTypeName(context));
        // An empty product code is only reported. The launch continues, and the per-product
        // lookups and keys below then use the empty code or are skipped.
        if (StringUtils.isEmpty(meal.getProductcode())) {
            StatisticsReporter.reportErrorCode(ResourceUtils.getFormattedString(R.string.stream_app_param), "6666", "entrySteamDesktop==ProductCode为空");
        }
        stream.setProductCode(meal.getProductcode());
        stream.setServerIdcId(meal.getServer_idc_id());
        stream.setAbPage(AppSettings.instance.getTag());
        //根据Productcode存idcid的值
        if (!TextUtils.isEmpty(meal.getProductcode())) {
            SPController.getInstance().setStringValue("key_idc_id_" + meal.getProductcode(),meal.getServer_idc_id());
        }
        // When this stored restart code equals the meal's product code, the session is treated
        // like a resumed one, just as with isLastTimeServerip. The "" default keeps equals() from
        // meeting null. The code is removed again after a successful launch.
        String restartProductCode = AppPrefs.getPref("sp_restart_product_code", "");
        int startMode = GameAccountStore.getStartMode(meal.getProductcode());
        stream.setStartMode(startMode);//启动模式
        stream.setDesktopBg(GameAccountStore.getDeskBg(meal.getProductcode()));//桌面背景
        // This must be set before the switch, because both the account-window decisions below and
        // attachAccountInfo read the flag. It defaults to true when the preference is absent.
        GameAccountStore.accountAssistantEnabled = AppPrefs.getPrefFrom(context, "key_account_assistant_is_open", true);
        GSLog.info("account send startmode = " + startMode);
        GameAccountInfo gameServiceInfo = GameAccountStore.getSelectedGameService(context, meal.getProductcode());
        GameAccountInfo accountInfo = gameServiceInfo;
        List<GameAccountInfo> accountInfos = null;
        GSLog.info("account connect gameinfo = " + (gameServiceInfo != null));
        // Start modes -1 and 0 take the selected or configured account path. Every other mode goes
        // through attachAccountInfo.
        switch (startMode) {
            case -1:
            case 0:
                // The branch needs a product code, one of the three resume signals, and either a
                // selected service or start mode 0. Example: with hasAccount false,
                // isLastTimeServerip false and a restart code of "", the else branch runs and only
                // the account list is sent.
                if (!TextUtils.isEmpty(meal.getProductcode()) && (hasAccount || isLastTimeServerip || restartProductCode.equals(meal.getProductcode())) && (accountInfo != null || startMode == 0)) {
                    accountInfos = GameAccountStore.getGameAccountInfos(context);
                    // In mode 0 with no selected service, the product's configured game is used
                    // instead and marked as not official.
                    if (accountInfo == null && startMode == 0) {
                        accountInfo = GameAccountStore.getConfigGame(meal.getProductcode());
                        if (accountInfo != null) {
                            accountInfo.setOffical(false);
                        }
                    }
                    // Server-supplied credentials replace the stored ones only when both the
                    // account and the password are present. The password is encrypted before it is
                    // set.
                    if (accountInfo != null && !TextUtils.isEmpty(meal.getAccount_num()) && !TextUtils.isEmpty(meal.getAccount_pwd())) {
                        accountInfo.setGaccount(meal.getAccount_num());
                        accountInfo.setGpasswd(CryptoUtil.encrypt(meal.getAccount_pwd(), "type_offical_account_secret"));//账号密码都不为空时，之前的账号直接修改
                    }
                    if (accountInfo != null) {
                        accountInfo.setExpand_list(buildExpandList(context, expandArchiveBean, meal.getProductcode()));
                    }
                    GSLog.info("account startmode = " + startMode + " ,send info0 = " + (accountInfo != null));
                    GSLog.info("account startmode = " + startMode + " ,send infos0 = " + (accountInfos == null ? 0 : accountInfos.size()));

                    stream.setGameAccountInfo(accountInfo);
                    stream.setGameAccountInfos(accountInfos);
                    //是否显示账号设置窗口
                    if (!GameAccountStore.accountAssistantEnabled && (accountInfo == null || TextUtils.isEmpty(accountInfo.getGaccount()) || TextUtils.isEmpty(accountInfo.getGpasswd())) && (accountInfos == null || accountInfos.size() <= 0 || accountInfos.size() <= 1 && TextUtils.isEmpty(accountInfos.get(0).getGaccount()) && TextUtils.isEmpty(accountInfos.get(0).getGpasswd()))) {
                        stream.setIsGAssistantOpen(1);
                    } else {
                        stream.setIsGAssistantOpen(0);
                    }
                    // The account is reported only for resumed sessions: a last-time server IP or
                    // a matching restart code.
                    if (isLastTimeServerip || restartProductCode.equals(meal.getProductcode())) {
                        StatisticsReporter.reportGameAccount(accountInfo, meal.getProductcode());
                    }
                } else {
                    // With no remembered account, only the saved list is sent and no selected
                    // account is set on the stream.
                    accountInfos = GameAccountStore.getGameAccountInfos(context);
                    GSLog.info("account startmode = " + startMode + " , send infos = " + (accountInfos == null ? 0 : accountInfos.size()));
                    stream.setGameAccountInfos(accountInfos);
                    // Here the window opens when the assistant is off and there are no saved
                    // accounts at all.
                    if (!GameAccountStore.accountAssistantEnabled && (accountInfos == null || accountInfos.size() <= 0)) {
                        stream.setIsGAssistantOpen(1);
                    } else {
                        stream.setIsGAssistantOpen(0);
                    }
                }
                break;
            default:
                // attachAccountInfo may swap a null account for the configured game. The result is
                // kept so that ConfigInfo and the third-party check below see it.
                accountInfo = attachAccountInfo(accountInfo, meal, stream);
                if (accountInfo != null) {
                    accountInfo.setExpand_list(buildExpandList(context, expandArchiveBean, meal.getProductcode()));
                    if (isLastTimeServerip || restartProductCode.equals(meal.getProductcode())) {
                        StatisticsReporter.reportGameAccount(accountInfo, meal.getProductcode());
                    }
                }
                break;
        }
        //缓存最后一个服务器的IP地址
        SPController.getInstance().setStringValue("key_default_input_ip_address", stream.getHost());
        SPController.getInstance().setIntValue("key_default_input_port", stream.getControlPort());

        // Visitors are flagged "1" and named by the meal's login name. Other users take their
        // name, nickname, VIP level and pre-sell flag from the cached user info, or their stored
        // phone number when that info is absent.
        if (LoginManager.getUserType().equals("visitor")) {
            stream.setTourists("1");
        } else {
            stream.setTourists("0");
        }
        if (LoginManager.getUserType().equals("visitor")) {
            stream.setUserName(meal.getLogin_name());
        } else {
            UserInfo userInfo = AppCache.getUserInfo();
            if (userInfo != null) {
                stream.setUserName(userInfo.getUname());
                stream.setNickName(userInfo.getNickname());
                // A VIP grade that cannot be parsed becomes 0.
                stream.setVIPLevel(ParseUtils2.parseIntOrZero(userInfo.getVipGrade()));
                stream.setIsVIP(userInfo.getPreSell());
            } else {
                stream.setUserName(AppPrefs.getPrefFrom(context, "UserPhoneNum", ""));
            }
        }
        // Every launch-critical field must be present. If any string is empty or any of the three
        // ports is 0, the user gets only the server-error toast.
        if (!TextUtils.isEmpty(meal.getCid()) && !TextUtils.isEmpty(meal.getC_type()) && !TextUtils.isEmpty(meal.getIp()) && !TextUtils.isEmpty(meal.getSession_key()) && meal.getCentport() != 0 && meal.getVideoport() != 0 && meal.getAudioport() != 0) {
            if (SPController.getInstance().getBooleanValue("key_use_fixed_ip",false)) {
                TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip",""));
            }
            // When the user has no separate WSS token, the login token is sent in its place.
            if (StringUtils.isEmpty(DLUserManager.getInstance().getUserInfo().getWssToken())){
                stream.setWssToken(DLUserManager.getInstance().getUserInfo().getToken());
            }else {
                stream.setWssToken(DLUserManager.getInstance().getUserInfo().getWssToken());
            }
            stream.setLoadingBean(LoadingHelper.getLoadingBean(meal.getProductcode()));
            // The byte is 1 for resumed sessions (last server IP, or a matching restart code) and
            // 0 otherwise.
            stream.setFirstLogin((byte) (isLastTimeServerip||restartProductCode.equals(meal.getProductcode()) ? 1 : 0));

            // The connection submit runs asynchronously and the launch does not wait for it. A
            // success is only logged.
            RxUtils.subscribeResponse(ApiHolder.INSTANCE.getGatewayApi().submitConnect(meal.getProductcode(), "7", meal.getInnerip()), new CommonSubscriber<ResponseResult<Object>>() {
                @Override
                public void onNext(ResponseResult<Object> o) {
                    Logger.logValue("进入流桌面日志打印成功");
                }
            });
            // The account flag is 1 when an account was attached and 0 otherwise, based on the
            // account chosen before the Steam Deck override below.
            ConfigInfo configInfo = new ConfigInfo(PartnerHelper.getPartnerId(), PartnerHelper.getAppKey(), PartnerHelper.getChannelId(), stream.getUserName(), "1.0.1", LoginManager.getVipLevel(), meal.getProductcode(), accountInfo == null ? 0 : 1, GameAccountStore.getGameArchiveId(meal.getProductcode()));
            if (accountInfo != null) {
                // A non-empty app key marks a third-party game, which gets its own config keyed by
                // the user name.
                if (!TextUtils.isEmpty(accountInfo.getApp_key())) {//第三方游戏
                    configInfo.setThirdPartyGame(new ThirdPartyGame(accountInfo.getApp_key(), new ThirdPartyGame.GameConfig(stream.getUserName())));
                }
            }
            stream.setConfigInfo(configInfo);
            GSLog.info("vkvkvk account datadd : " + JsonUtil.toJson(configInfo));

            stream.setMultiRoomBean(new MultiRoomBean());
            // For Steam Deck products that are supported, this replaces the account chosen above
            // with the assistant info, or with an empty GameAccountInfo. It also forces start mode
            // 11 on both the stream and the account and attaches the Steam arguments.
            if (GameAccountStore.isSteamDeck(stream.getProductCode()) && GameAccountStore.isSupported(stream.getProductCode())) {
                stream.setGameAccountInfo(GameAccountStore.getAccountAssistantInfo(stream.getProductCode()));
                if (stream.getGameAccountInfo() == null) {
                    stream.setGameAccountInfo(new GameAccountInfo());
                }
                stream.setStartMode(11);
                if (stream.getGameAccountInfo() != null) {
                    stream.getGameAccountInfo().setOffical(false);
                    stream.getGameAccountInfo().setStartmode(11);
                    stream.getGameAccountInfo().setSteamArgs(GameAccountStore.getSteamArgs(stream.getProductCode()));
                    stream.getGameAccountInfo().setSteamGameArgs(GameAccountStore.getGameSteamArgs(stream.getProductCode()));
                }
            }
            // The bookkeeping below runs only after the activity launch has been requested.
            GameStreamActivity.launch(context, stream);
            ScreenShotMonitor.INSTANCE.setLastSavedPath(meal.getProductcode());
            ScreenShotMonitor.INSTANCE.setLastShotName(meal.getInnerip());
            // Consuming the restart marker keeps the next launch of this product from being
            // treated as a restart.
            if (!TextUtils.isEmpty(restartProductCode)) {
                AppPrefs.removePref(AppInfo.getContext(), "sp_restart_product_code");
            }
            if (!TextUtils.isEmpty(meal.getProductcode())) {
                // The host is stored under the bare product code as its key.
                SPController.getInstance().setStringValue(meal.getProductcode(), stream.getHost());
            }
            // Set only on the path that actually launched the stream.
            AppConstants.isStreamLaunched = true;
        } else {
            Toast.makeText(context, context.getString(R.string.server_err), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns an empty list, never null, when there is no bean. Every not-archived item is added.
     * From the archive list only the first item is added, and only when the IS_FROM_EXPAND
     * preference is true. Example: 2 not-archived items, 3 archived items and the flag set give 3
     * entries; with the flag unset they give 2. Each added item is also passed to
     * recordExpandArchive.
     */
    public static List<GameAccountInfo.Expand> buildExpandList(Context context, ExpandArchiveBean expandArchiveBean, String productcode) {
        List<GameAccountInfo.Expand> expands = new ArrayList<>();
        if(expandArchiveBean==null){
            return expands;
        }
        if(expandArchiveBean.getNot_archive_list()!=null&&expandArchiveBean.getNot_archive_list().size()>0){
            for (int i = 0; i < expandArchiveBean.getNot_archive_list().size(); i++) {
                expands.add(new GameAccountInfo.Expand(
                        expandArchiveBean.getNot_archive_list().get(i).getType(),
                        expandArchiveBean.getNot_archive_list().get(i).getGoods_id(),
                        expandArchiveBean.getNot_archive_list().get(i).getStart_path()
                ));
                recordExpandArchive(context, productcode, expandArchiveBean.getNot_archive_list().get(i));
            }
        }

        if(expandArchiveBean.getArchive_list()!=null&&expandArchiveBean.getArchive_list().size()>0){
            boolean isFromExpand = AppPrefs.getPref("IS_FROM_EXPAND", false);
            if(isFromExpand){
                expands.add(new GameAccountInfo.Expand(
                        expandArchiveBean.getArchive_list().get(0).getType(),
                        expandArchiveBean.getArchive_list().get(0).getGoods_id(),
                        expandArchiveBean.getArchive_list().get(0).getStart_path()
                ));
                recordExpandArchive(context, productcode, expandArchiveBean.getArchive_list().get(0));
                // Resetting the flag means a later build skips the archive entry until the flag is
                // set again.
                AppPrefs.putPrefApp("IS_FROM_EXPAND", false);
            }

        }
        return expands;
    }

    /**
     * Builds an event map with the item id, the goods name, a category label derived from the
     * type, and the product code.
     */
    private static void recordExpandArchive(Context context, String productcode, ExpandArchiveBean.ArchiveListBean list) {
        Map<String, String> eventMap = new HashMap<>(4);
        eventMap.put("item_id", String.valueOf(list.getGoods_id()));
        eventMap.put("title", list.getGoods_name());
        // Type values outside 1–4 leave out the title_type entry.
        switch (list.getType()){
            case 1:
                eventMap.put("title_type", "模组");
                break;
            case 2:
                eventMap.put("title_type", "工具");
                break;
            case 3:
                eventMap.put("title_type", "DLC");
                break;
            case 4:
                eventMap.put("title_type", "存档");
                break;
        }
        eventMap.put("productcode", productcode);
    }

    /**
     * Returns the input unchanged when the meal or the stream is null. Otherwise it falls back to
     * the configured game, marked as not official. It overwrites the credentials when the meal
     * supplies both, sets the account on the stream and chooses the assistant flag. When no
     * account is found at all, the stream's account and assistant flag are left untouched.
     */
    private static GameAccountInfo attachAccountInfo(GameAccountInfo accountInfo, Connect.Meal meal, GStreamApp stream) {
        if (meal != null && stream != null) {
            GameAccountInfo gameAccountInfo = accountInfo;
            if (gameAccountInfo == null) {
                gameAccountInfo = GameAccountStore.getConfigGame(meal.getProductcode());
                if (gameAccountInfo != null) {
                    gameAccountInfo.setOffical(false);
                }
            }
            GSLog.info("account startmode send info = " + (gameAccountInfo != null));
            if (gameAccountInfo != null) {
                if (!TextUtils.isEmpty(meal.getAccount_num()) && !TextUtils.isEmpty(meal.getAccount_pwd())) {
                    gameAccountInfo.setGaccount(meal.getAccount_num());
                    gameAccountInfo.setGpasswd(CryptoUtil.encrypt(meal.getAccount_pwd(), "type_offical_account_secret"));//账号密码都不为空时，之前的账号直接修改
                }
                stream.setGameAccountInfo(gameAccountInfo);
                // Flag 1 is set only when the assistant switch is off and the account lacks either
                // the account name or the password.
                if (!GameAccountStore.accountAssistantEnabled && (gameAccountInfo == null || TextUtils.isEmpty(gameAccountInfo.getGaccount()) || TextUtils.isEmpty(gameAccountInfo.getGpasswd()))) {
                    stream.setIsGAssistantOpen(1);
                } else {
                    stream.setIsGAssistantOpen(0);
                }
            }
            return gameAccountInfo;
        }
        return accountInfo;
    }

    /**
     * Shows the given message. Confirming dismisses the dialog and opens the teenage-mode page in
     * a WebView.
     */
    public static void showTeenageModeDialog(Context context, String message) {
        PromptDialog promptDialog = new PromptDialog(context);
        promptDialog.setContentText(message);

        promptDialog.setConfirmText(ResourceUtils.getFormattedString(R.string.i_know));
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
                WebViewActivity.startActivity(context, ResourceUtils.getFormattedString(R.string.minetab_teenage_mode), AppConstants.youthModelChangeUrl);
            }
        });
        promptDialog.show();
    }

    /**
     * The key is fixed, so saving replaces any previously cached ad.
     */
    public static void saveAdInfo(ServiceInfoAd data) {
        String s = JsonUtil.toJson(data);
        AppCache.putCache("Ad_Url_Key", s);
    }
    public static ServiceInfoAd loadAdInfo() {
        String cacheValue = AppCache.getCacheValue("Ad_Url_Key");
        ServiceInfoAd serviceInfoAd = JsonUtil.fromJson(cacheValue, ServiceInfoAd.class);
        // Yields null when nothing parses from the cache or the picture URL is null or empty, so
        // callers only receive ads that have a picture.
        return serviceInfoAd == null ? null : StringUtils.isNullOrEmpty(serviceInfoAd.getPic_url()) ? null : serviceInfoAd;
    }

    /**
     * HarmonyOS uses FloatingChecker.hasPermissionNew; other systems use hasPermission.
     */
    public static boolean isFloatingPermissionGranted(Context context) {
        // 鸿蒙系统使用新的权限检查方法
        if (DeviceUtil.isHarmonyOs()) {
            return FloatingChecker.hasPermissionNew(context);
        }
        return FloatingChecker.hasPermission(context);
    }

    public static void cancelServer(String resourceid, String loginname, String isrent) {
        Map<String, String> params = new HashMap<>(4);
        params.put("resourceid", resourceid);
        params.put("login_name", loginname);
        params.put("is_rent_account", isrent);
        // The signature covers the three parameters put before it, so it must be added last. A
        // parameter added after this line would not be signed.
        params.put("auth", CryptoUtil.sign(ParamUtils.joinParams(params)));

        // The call is asynchronous and its outcome is only logged, with no retry.
        ApiFactory.getZkApi().cancelServer(params)
                .enqueue(new Callback<SimpleResult>() {

                    @Override
                    public void onFailure(Call<SimpleResult> call, Throwable throwable) {
                        Logger.logValue(" cancel Server error. t: " + throwable.getMessage());
                    }

                    @Override
                    public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                        // A null response, a null body or a body that is not successful is logged
                        // as an error.
                        if (response == null || response.body() == null || !response.body().isSuccess()) {
                            Logger.logValue(" cancel Server error.");
                            return;
                        }
                        Logger.logValue(" cancel Server success.");
                    }
                });
    }

    /**
     * The removal is posted through App.post. A null view, or one whose parent is not a ViewGroup,
     * is left as it is.
     */
    public static void removeViewSafely(final View waterView) {
        App.post(
                () -> {
                    ActivityManager2.INSTANCE.getCurrentActivity();
                    if (waterView == null) {
                        return;
                    }
                    ViewParent parent = waterView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(waterView);
                    }
                });

    }
}
