/*
 * Decides whether to prompt for real-name verification. checkAuth queries the minors switch for
 * the given entry point and channel, then reports its decision through AuthCallback; on several
 * paths it also posts an all-zero MinorsCheckBean on RxBus. checkAuthStatus answers at once with
 * every flag false and an empty message. Some paths in checkAuth return without calling the
 * callback.
 */
package com.lornelia.cloud.util;

import com.lornelia.cloud.bean.MinorsCheckBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.net.response.CommonErrRes;
import com.lornelia.cloud.net.response.ResponseResult;

import io.reactivex.annotations.NonNull;

public class MinorsAuthChecker {

    /**
     * 保存实名奖励内容
     */
    private static void saveRealNameRewardContent(String content) {
        AppPrefs.putPrefApp("KEY_REAL_NAME_REWARD_CONTENT", content);
    }

    /**
     * Makes no request and ignores from; the callback runs on the caller's thread before this
     * method returns.
     */
    public static void checkAuthStatus(int from, AuthCallback callback) {
        callback.onAuthResult(false, false, false, "", false);
    }

    /**
     * The real-name and minors check (before a game, an order, or on home): queries the minors
     * switch for from and the partner channel id. Paths that end with no prompt also post an
     * all-zero MinorsCheckBean on RxBus.
     */
    public static void checkAuth(int from, AuthCallback callback) {

        RxUtils.subscribeResponse(ApiHolder.getBusinessCenterApi().checkMinorsSwitch(from, PartnerHelper.getChannelId()),
                new CommonSubscriber<ResponseResult<MinorsCheckBean>>() {

                    @Override
                    protected void handleHttpExceptionResponse(CommonErrRes response) {
                        // The superclass handler runs first. A null response posts the all-zero
                        // bean and reports failure; code 200000 sets every flag with the server
                        // message, 200001 sets only isOpenAuth, and any other code calls neither
                        // the callback nor RxBus.
                        super.handleHttpExceptionResponse(response);
                        if (response == null) {
                            RxBus.getInstance().post(new MinorsCheckBean(0, 0, 0, 0, 0));
                            callback.onAuthResult(false, false, false, "", false);
                            return;
                        }
                        if (200000 == response.getCode()) {
                            callback.onAuthResult(true, true, true, response.getMsg(), true);
                        } else if (200001 == response.getCode()) {
                            callback.onAuthResult(true, false, false, response.getMsg(), false);
                        }
                    }
                    @Override
                    public void onNext(@NonNull ResponseResult<MinorsCheckBean> result) {
                        // A null payload posts the all-zero bean but returns without calling the
                        // callback.
                        if (result.getValue() == null) {
                            RxBus.getInstance().post(new MinorsCheckBean(0, 0, 0, 0, 0));
                            return;
                        }
                        MinorsCheckBean minorsAuth = result.getValue();
                        int auth_display = minorsAuth.getAuth_display();
                        int is_auth = minorsAuth.is_auth();
                        int force_auth = minorsAuth.getForce_auth();
                        minorsAuth.getAuth_restrict();
                        int home_popup = minorsAuth.getHome_popup();

                        // An already verified account (is_auth above zero) gets all-false flags,
                        // isSuccess included, followed by the all-zero bean.
                        if (is_auth > 0) {//已实名不处理
                            callback.onAuthResult(false, false, false, "", false);
                            RxBus.getInstance().post(new MinorsCheckBean(0, 0, 0, 0, 0));
                            return;
                        }

                        //是否首页展示公告 0 否 1 是
                        if (home_popup == 0) {
                            RxBus.getInstance().post(new MinorsCheckBean(0, 0, 0, 0, 0));
                        }

                        // Each flag is true only for the value 1: auth_display 1, force_auth 0 and
                        // home_popup 0 give (true, false, true, notice text, false), with the bean
                        // post above happening before this callback.
                        callback.onAuthResult(1 == auth_display, 1 == force_auth, true,
                                "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未实名账号无法进行游戏和充值。" +
                                        "请尽快完成实名认证，拥有完整的游戏体验。", 1 == home_popup);
                    }
                });

    }

    /**
     * 检查实名结果
     */
    public interface AuthCallback {
        /**
         * 是否展示防沉迷实名提示
         * 是否进行强制实名
         * 是否成功获取到数据
         * 提示内容
         * 是否展示未成年登录提示弹窗
         *
         * @param isOpenAuth
         * @param isForced
         * @param isSuccess
         * @param msg
         * @param isOpenMinors
         */
        void onAuthResult(boolean isOpenAuth, boolean isForced, boolean isSuccess, String msg, boolean isOpenMinors);
    }
}
