package com.lornelia.cloud.wiget.dialog;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AppCompatActivity;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The slide check's image-code request (nothing in the tree opens the dialog, so the test starts at its
 * own entry): the stand-in's answer, which asks for no slide, reports success with its message at once.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationDialogTest {

  @Test
  public void anImageCodeWithoutASlideCheckReportsSuccess() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
      VerificationDialog dialog = new VerificationDialog(activity);
      AtomicReference<String> result = new AtomicReference<>();
      dialog.setCallback((ok, message) -> result.set(ok + ":" + message));
      dialog.requestImageCode("13800000001");
      assertEquals("true:ok", waitFor(result::get));
      assertFalse(dialog.isShowing());
      assertEquals(1, backend.hits("api/index.php/user/img_code"));
    } finally {
      backend.stop();
    }
  }
}
