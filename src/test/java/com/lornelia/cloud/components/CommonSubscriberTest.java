package com.lornelia.cloud.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import com.google.gson.JsonParser;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.DailyCheckAwardBeanNew;
import com.lornelia.cloud.bean.ListBean;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.error.ApiException2;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The error paths of CommonSubscriber on the backend stand-in's answers: HTTP 400 hands the
 * server's code and message to the response hooks, HTTP 401 and the gateway codes 103/105 ask
 * for a new login, 104 shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSubscriberTest {
  private BackendStandIn backend;
  private ActivityController<TestActivity> controller;
  /**
   * The activity the presenter is attached to and the prompts appear over.
   */
  private TestActivity host;

  @Before
  public void setUp() throws Exception {
    backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    DLUserManager.getInstance().refreshToken("");
    controller = Robolectric.buildActivity(TestActivity.class).setup();
    host = controller.get();
  }

  @After
  public void tearDown() {
    controller.close();
    backend.stop();
  }

  @Test
  public void http401AndTokenCodes103And105AskForANewLogin() throws Exception {
    WalletPresenter wallet = new WalletPresenter();
    wallet.attachView(host);

    // With no usable token the wallet request is expected to bring up the token-invalid prompt.
    wallet.loadWalletInfo();
    assertEquals(host.getString(R.string.token_invalid_hint), nextPrompt());

    // A made-up token brings up the same prompt.
    DLUserManager.getInstance().refreshToken("not-a-token");
    wallet.loadWalletInfo();
    assertEquals(host.getString(R.string.token_invalid_hint), nextPrompt());

    // Logging in twice and then using the first token is expected to give the prompt for a login
    // elsewhere.
    String first = login("13800000002", "pass5678");
    login("13800000002", "pass5678");
    DLUserManager.getInstance().refreshToken(first);
    wallet.loadWalletInfo();
    assertEquals(host.getString(R.string.remote_login_hint), nextPrompt());
  }

  @Test
  public void code104ShowsTheServersMessage() throws Exception {
    DLUserManager.getInstance().refreshToken(login("13800000001", "pass1234"));
    for (int i = 0; i < 2; i++) {
      RxUtils.subscribeResponse(ApiHolder.getBusinessCenterApi().doDailyCheckNew(new HashMap<>()),
          new CommonSubscriber<ResponseResult<DailyCheckAwardBeanNew>>() {
            @Override
            public void onNext(ResponseResult<DailyCheckAwardBeanNew> result) {
            }
          });
    }
    assertEquals("今天已经签到过了", nextPrompt());
  }

  @Test
  public void http400GivesTheServersCodeAndMessageToTheHooks() throws Exception {
    // Null until the hook runs; the polling loop below reads it from the test thread.
    AtomicReference<ApiException2> seen = new AtomicReference<>();
    RxUtils.subscribeResponse(ApiHolder.getBusinessCenterApi().getCommentsList("7", null),
        new CommonSubscriber<ResponseResult<ListBean<CommentsListBean>>>() {
          @Override
          public void onNext(ResponseResult<ListBean<CommentsListBean>> result) {
          }

          @Override
          protected void handHttpExceptionResponse(ApiException2 e) {
            seen.set(e);
          }
        });
    // Polls for up to 8 s of real time, idling the main looper each round.
    for (long end = System.currentTimeMillis() + 8000; seen.get() == null && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(seen.get());
    assertEquals(10001, seen.get().getCode());
    assertEquals("缺少参数 product_code", seen.get().getMessage());
  }

  /** The message of the next login prompt shown, which is then closed. */
  private static String nextPrompt() throws InterruptedException {
    Dialog shown = null;
    // Each round sleeps, drains the looper and looks only at the latest dialog, stopping once it
    // is a showing OneButtonDialog.
    for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
      shown = ShadowDialog.getLatestDialog();
      if (shown instanceof OneButtonDialog && shown.isShowing()) {
        break;
      }
    }
    // After the deadline, the last dialog seen must still meet the same test.
    assertTrue(shown instanceof OneButtonDialog && shown.isShowing());
    String message = ((OneButtonDialog) shown).getMessage();
    // Dismissed so the next call cannot return this same prompt again.
    shown.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    return message;
  }

  private static String login(String phone, String password) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://bc.appsvc.example/v1/login/password").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json");
    c.getOutputStream().write(("{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}")
        .getBytes(StandardCharsets.UTF_8));
    // getInputStream throws on an error status, so a refused login fails the test here instead of
    // returning a token.
    String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
  }
}
