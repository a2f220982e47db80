/*
 * Robolectric test that home's first module lists its games and that clicking one starts
 * NewServiceInfoActivity. It polls the main looper until R.id.home1_recyclerview has adapter items
 * and laid-out rows, because the click needs a real child view. It then reads the started intent
 * back from the activity's shadow.
 */
package com.lornelia.cloud.app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.home.adapter.HomeGameAdapter;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home modules: the first page shows the stand-in's first module, and a game opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

  @Test
  public void theFirstModuleShowsItsGamesAndAClickOpensTheDetail() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<HomePageActivityNew> controller =
        Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
      HomePageActivityNew home = controller.get();
      RecyclerView list = null;
      // Polls for up to 8000 ms, idling the main looper each pass; the loop only exits early
      // through the break, so if time runs out, list may still be null or empty and the casts and
      // clicks below fail.
      for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50)) {
        shadowOf(Looper.getMainLooper()).idle();
        list = home.findViewById(R.id.home1_recyclerview);
        // Both checks are needed: the adapter can report items before the RecyclerView has laid
        // out any child, and getChildAt(0) below needs a child.
        if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0) {
          break;
        }
      }
      HomeGameAdapter adapter = (HomeGameAdapter) list.getAdapter();
      // module 233 of stubs/data/backend.json: 热门推荐 with G1005, G1008, G1006, G1001
      assertEquals(4, adapter.getData().size());
      HomeGameBean first = adapter.getItem(0);
      assertEquals("G1005", first.getProduct_code());
      // Clicks the first laid-out row, which is adapter item 0 (G1005) because the list has not
      // been scrolled.
      list.getChildAt(0).performClick();
      // Robolectric records each startActivity call; getNextStartedActivity takes the oldest one
      // not yet read, here the one the click caused.
      Intent next = shadowOf(home).getNextStartedActivity();
      assertEquals(NewServiceInfoActivity.class.getName(), next.getComponent().getClassName());
      assertEquals("G1005", next.getStringExtra("product_code"));
    } finally {
      backend.stop();
    }
  }
}
