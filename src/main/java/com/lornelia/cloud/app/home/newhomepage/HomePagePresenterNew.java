/*
 * Runs two network calls through addHttpSubscribe and acts only on their results. loadRechargeUrl
 * fetches a recharge page address, appends the partner signature as a loginSign query, stores it
 * in app preferences and also saves that signature with LoginSignHolder. refreshToken replaces the
 * stored user token when a non-empty one comes back, posts TokenRefreshedEvent on RxBus, reports
 * success to the view and restarts the session socket if the wrapper says it is not connected.
 */
package com.lornelia.cloud.app.home.newhomepage;

import android.text.TextUtils;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.bean.RechargeUrlBean;
import com.lornelia.cloud.bean.TokenInfo;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.core.base.BasePresenter;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.event.TokenRefreshedEvent;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.AppUtils2;
import com.lornelia.cloud.util.LogWriter;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.SessionManager;
import com.lornelia.cloud.util.DateUtils;
import com.lornelia.dlbaselib.utils.LoginSignHolder;

/**
* description：主页Presenter
*/
public class HomePagePresenterNew extends BasePresenter<HomePageContractNew.View>
    implements HomePageContractNew.Presenter {

  public void loadRechargeUrl() {
    addHttpSubscribe(
        ApiHolder.INSTANCE.getBusinessCenterApi()
            .loadRechargeUrl(
                "7", PartnerHelper.getChannelId(), "YOUR_APP_KEY", "1220817001"),
        new CommonSubscriber<ResponseResult<RechargeUrlBean>>() {
          @Override
          public void onNext(ResponseResult<RechargeUrlBean> response) {
            // A null response or value keeps whatever URL was stored before.
            if (response == null || response.getValue() == null) {
              return;
            }
            String vipUrl = response.getValue().getTvRechargeUrl();
            // An empty address stays empty; otherwise an address u is stored as u + "?loginSign="
            // + signature.
            vipUrl = vipUrl.isEmpty() ? "" : vipUrl + "?loginSign=" + AppUtils2.getPartnerSignature();
            AppPrefs.putPrefApp("recharge_url", vipUrl);
            LoginSignHolder.save(AppUtils2.getPartnerSignature());
          }
        });
  }

  @Override
  public void refreshToken() {
    addHttpSubscribe(
        getGatewayApi().refreshToken(),
        new CommonSubscriber<ResponseResult<TokenInfo>>() {

          @Override
          public void onNext(ResponseResult<TokenInfo> result) {
            // Empty or valueless results return before the view is told anything, so
            // refreshTokenResult only ever receives true.
            if (result.isEmpty()) {
              return;
            }
            if (result.getValue() == null) {
              return;
            }
            // A blank token still reaches the success report below; only a non-empty one is saved
            // and announced.
            if (!TextUtils.isEmpty(result.getValue().getToken())) {
              DLUserManager.getInstance().refreshToken(result.getValue().getToken());
              RxBus.getInstance().post(new TokenRefreshedEvent());
            }
            mView.refreshTokenResult(true);
            if (!WebSocketClientWrapper.getInstance().isConnected()) {
              SessionManager.getInstance().connect();
              LogWriter.info("HomePagePresenterNew", DateUtils.getNowWithMillis() + " refreshToken connect");
            }
          }
        });
  }
}
