/*
 * Runs the expansion mall and its detail page against a backend started from a JSON data file. The
 * first test logs in as a user with few beans and waits until the adapter holds the four goods of
 * the data file. It then lays the recycler out by hand so that rows exist, opens the DLC goods and
 * tries to buy it, expecting a toast and no further screen. The second test writes an enlarged
 * data file so the list spans several pages. It stops the backend to make the second load-more
 * fail, then restarts it and checks that the retry brings page 2 rather than page 3.
 */
package com.lornelia.cloud.app.expandmall;

import static com.lornelia.cloud.app.quicklogin.QuickLoginActivityTest.findText;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ExpandGoodsBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.standin.BackendStandIn;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The expansion mall as the detail page's expansion popup opens it: the goods list in its refresh
 * layout (without the refresh library's empty-content warning), a goods' detail, and
 * buying with too few beans, which the stand-in answers unpaid and the page shows as the server's message.
 * A load-more that fails leaves the page where it was, so the next one asks for the same page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandMallActivityTest {

  @Test
  public void aGoodsOpensItsDetailAndAnUnpaidBuyShowsTheMessage() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login("13800000002", "pass5678"); // 5 beans
      try (ActivityController<ExpandMallActivity> mall = Robolectric.buildActivity(ExpandMallActivity.class).setup()) {
        RecyclerView goods = mall.get().findViewById(R.id.rv_expand);
        // waitFor polls until the lambda returns non-null, so null means not yet; four is the
        // count of goods in the data file.
        waitFor(() -> goods.getAdapter() != null && ((BaseQuickAdapter2<?, ?>) goods.getAdapter()).getData().size() == 4 ? true : null);
        // findText returns null when no view in the window shows the refresh library's
        // empty-content string.
        assertNull(findText(mall.get().getWindow().getDecorView(), mall.get().getString(R.string.srl_content_empty)));
        View dlc = waitFor(() -> {
          // Under Robolectric the recycler binds no rows until it is measured and laid out; an
          // exact 1080 by 1920 pass makes it create children so the DLC row can be found.
          goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
              View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
          goods.layout(0, 0, 1080, 1920);
          for (int i = 0; i < goods.getChildCount(); i++) {
            TextView name = goods.getChildAt(i).findViewById(R.id.tv_expand_name);
            if (name != null && name.getText().toString().contains("DLC")) {
              return goods.getChildAt(i);
            }
          }
          return null;
        });
        dlc.performClick();
        Intent detail = shadowOf(mall.get()).getNextStartedActivity();
        assertEquals(ExpandDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods id travels as a string extra, so it is compared as the string "803".
        assertEquals("803", detail.getStringExtra("goodId"));

        try (ActivityController<ExpandDetailActivity> page = Robolectric.buildActivity(ExpandDetailActivity.class, detail).setup()) {
          TextView buy = page.get().findViewById(R.id.tv_buy_expand);
          TextView name = page.get().findViewById(R.id.tv_expand_name);
          waitFor(() -> name.getText().toString().contains("DLC") ? true : null);
          assertEquals("立即领取", buy.getText().toString());
          buy.performClick();
          // The buy attempt ends in a toast; the owned label keeps its unowned text and no
          // activity is started.
          waitFor(() -> "云豆不足".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
          assertEquals("（未获得）", ((TextView) page.get().findViewById(R.id.tv_have_buy)).getText().toString());
          assertNull(shadowOf(page.get()).getNextStartedActivity());
        }
      }
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aFailedLoadMoreIsAskedForAgainByTheNextOne() throws Exception {
    // 16 more goods, less hot than the four of the data file: pages of 8 end in 材质包13, 材质包5, 材质包1
    JsonObject data = JsonParser.parseString(Files.readString(new File("stubs/data/backend.json").toPath())).getAsJsonObject();
    JsonArray all = data.getAsJsonObject("settings").getAsJsonArray("expand_goods");
    for (int i = 1; i <= 16; i++) {
      // Each extra goods is a deep copy of the first, so only id, name and heat differ; heat i
      // makes 材质包16 the hottest of the extras and 材质包1 the coldest.
      JsonObject g = all.get(0).getAsJsonObject().deepCopy();
      g.addProperty("goods_id", 900 + i);
      g.addProperty("goods_name", "材质包" + i);
      g.addProperty("total_heat", i);
      all.add(g);
    }
    // A temp file leaves the shared data file untouched, and the same file is used to restart the
    // backend later.
    File file = File.createTempFile("backend", ".json");
    file.deleteOnExit();
    Files.writeString(file.toPath(), data.toString());
    BackendStandIn backend = BackendStandIn.start(file);
    try (ActivityController<ExpandMallActivity> mall = Robolectric.buildActivity(ExpandMallActivity.class).setup()) {
      RecyclerView list = mall.get().findViewById(R.id.rv_expand);
      SmartRefreshLayout refresh = mall.get().findViewById(R.id.smart_refresh);
      // Page 1 holds 8 goods: the four of the data file followed by 材质包16 down to 材质包13.
      BaseQuickAdapter2<?, ?> goods = waitFor(() -> list.getAdapter() != null
          && ((BaseQuickAdapter2<?, ?>) list.getAdapter()).getData().size() == 8 ? (BaseQuickAdapter2<?, ?>) list.getAdapter() : null);

      backend.stop(); // page 2 fails
      // autoLoadMore triggers the load without scrolling; the polls idle in 100 ms steps because
      // the layout moves into Loading and back out over time.
      refresh.autoLoadMore();
      waitFor(() -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return refresh.getState() == RefreshState.Loading ? true : null;
      });
      // Returning to None means the failed load has finished without adding any goods.
      waitFor(() -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return refresh.getState() == RefreshState.None ? true : null;
      });

      // backend is reassigned so that the finally block stops the restarted instance.
      backend = BackendStandIn.start(file);
      refresh.autoLoadMore();
      waitFor(() -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return goods.getData().size() > 8 ? true : null;
      });
      // Page 2 runs from 材质包12 to 材质包5, so index 8 being 材质包12 shows the failed page was asked for
      // again; had page 3 been fetched, index 8 would be 材质包4.
      assertEquals(16, goods.getData().size());
      assertEquals("材质包12", ((ExpandGoodsBean.ListBean) goods.getData().get(8)).getGoods_name());
    } finally {
      backend.stop();
    }
  }
}
