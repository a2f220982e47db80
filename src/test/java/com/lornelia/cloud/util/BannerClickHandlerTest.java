package com.lornelia.cloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.app.webview.WebViewNewFragment;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.components.TestActivity;
import com.lornelia.cloud.net.params.RequestParamsBuilder;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.wiget.dialog.AnnouncementPromptDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mine page's ad slot from the portal (https, YunApi through ApiHolder): a web banner opens
 * its page, a bulletin banner shows the announcement dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerClickHandlerTest {

  @Test
  public void aWebBannerOpensItsPageAndABulletinBannerShowsTheAnnouncement() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup()) {
      TestActivity host = controller.get();
      AtomicReference<List<BannerInfo.BannerInfoDetial>> banners = new AtomicReference<>();
      RxUtils.subscribeResponse(ApiHolder.INSTANCE.getYunApi().getBannerInfo(RequestParamsBuilder.bannerParams("mine", "1", "")),
          new CommonSubscriber<ResponseResult<List<BannerInfo.BannerInfoDetial>>>() {
            @Override
            public void onNext(ResponseResult<List<BannerInfo.BannerInfoDetial>> result) {
              banners.set(result.getValue());
            }
          });
      for (long end = System.currentTimeMillis() + 8000; banners.get() == null && System.currentTimeMillis() < end; ) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertNotNull(banners.get());
      assertEquals(2, banners.get().size());

      BannerClickHandler.onBannerClick(host, banners.get().get(0), BannerClickHandler.AD_TYPE_EIGHT);
      Intent page = shadowOf(host).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
      assertTrue(page.getStringExtra(WebViewNewFragment.KEY_URL).startsWith("http://h5.appsvc.example/activity/recharge-gift?"));

      Thread.sleep(1100);
      BannerClickHandler.onBannerClick(host, banners.get().get(1), BannerClickHandler.AD_TYPE_EIGHT);
      shadowOf(Looper.getMainLooper()).idle();
      Dialog shown = ShadowDialog.getLatestDialog();
      assertTrue(shown instanceof AnnouncementPromptDialog && shown.isShowing());
    } finally {
      backend.stop();
    }
  }
}
