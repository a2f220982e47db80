/*
 * Fetches the play-time rank of G1005 directly from the backend with an HttpURLConnection and
 * keeps the "data" member of the JSON answer as text. It hands that text to
 * ServiceDurationRankActivity in the "rank_list" extra and checks the first player's name and
 * hours. The page therefore renders a list given to it rather than one it requests itself.
 */
package com.lornelia.cloud.app.serviceinfo.durationrank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.lornelia.cloud.R;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The play-time rank of a game, given the rank list the business center answers, shows its leaders. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDurationRankActivityTest {

  @Test
  public void theRankShowsTheFirstPlayer() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      // The request uses the app's business-center address, which the backend started above
      // answers.
      HttpURLConnection c = (HttpURLConnection) new URL(
          "http://bc.appsvc.example/v1/common/product/game/used/rank?product_code=G1005").openConnection();
      // The whole body is read and decoded as UTF-8; toString re-serialises the "data" member, so
      // the extra carries JSON text.
      String rank = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
          .getAsJsonObject().get("data").toString();
      Intent open = new Intent(RuntimeEnvironment.getApplication(), ServiceDurationRankActivity.class)
          .putExtra("rank_list", rank);
      try (ActivityController<ServiceDurationRankActivity> page =
          Robolectric.buildActivity(ServiceDurationRankActivity.class, open).setup()) {
        assertEquals("星际旅人", ((TextView) page.get().findViewById(R.id.tv_first_name)).getText().toString());
        // The hours are shown with their unit appended to the number.
        assertEquals("540小时", ((TextView) page.get().findViewById(R.id.tv_first_duration)).getText().toString());
      }
    } finally {
      backend.stop();
    }
  }
}
