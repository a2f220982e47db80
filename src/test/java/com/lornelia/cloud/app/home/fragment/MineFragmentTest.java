package com.lornelia.cloud.app.home.fragment;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.mode.AccountLogin;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The mine tab of home shows the logged-in user and the wallet the stand-in keeps for them. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

  @Test
  public void theMineTabShowsTheUserAndTheWallet() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      AtomicInteger login = new AtomicInteger();
      AccountLogin.loginWithPassword(RuntimeEnvironment.getApplication(), "13800000001", "pass1234",
          (type, msg) -> login.set(type));
      waitFor(() -> login.get() == 2 ? true : null);
      try (ActivityController<HomePageActivityNew> controller =
          Robolectric.buildActivity(HomePageActivityNew.class).setup()) {
        HomePageActivityNew home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.item_main_menu_tv_mine).requestFocus();
        TextView account = waitFor(() -> {
          TextView view = home.findViewById(R.id.mine_tv_account);
          return view != null && "星际旅人".equals(view.getText().toString()) ? view : null;
        });
        TextView wallet = waitFor(() -> {
          TextView view = home.findViewById(R.id.mine_tv_wallet);
          return view.getText().length() > 0 ? view : null;
        });
        assertEquals("云豆 35 · 剩余时长 600 分钟", wallet.getText().toString());
      }
    } finally {
      backend.stop();
    }
  }
}
