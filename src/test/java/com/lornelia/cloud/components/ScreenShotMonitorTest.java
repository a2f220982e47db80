package com.lornelia.cloud.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.wiget.dialog.ScreenShotShareDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A screenshot taken while the app is in front (a new row in the device's media store) brings up
 * the share dialog, and its WeChat button fetches the share QR code from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotMonitorTest {

  /** The device's media store: its newest picture is a screenshot taken just now. */
  public static class MediaStoreWithAScreenshot extends ContentProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The cursor uses whatever projection the caller asked for, and the row below has four
      // values, so a query must ask for exactly four columns or MatrixCursor rejects the row.
      MatrixCursor rows = new MatrixCursor(projection);
      File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/Screenshot_20261215.png");
      // The time in whole seconds; the second value is that time again in milliseconds, e.g.
      // 1700000000 s becomes 1700000000000 ms.
      long now = System.currentTimeMillis() / 1000;
      rows.addRow(new Object[] {shot.getPath(), now * 1000, now, now});
      return rows;
    }

    @Override
    public String getType(Uri uri) {
      return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Test
  public void aScreenshotBringsUpTheShareDialogWithTheBackendsQrCode() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Set before the activity starts, so it is already stored when the page comes up.
    AppPrefs.putPrefApp("already_agree_use_app", true);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Registered under the media store's authority so queries of MediaStore URIs reach this stub.
    Robolectric.setupContentProvider(MediaStoreWithAScreenshot.class, MediaStore.AUTHORITY);
    try (ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup()) {
      // The change notice stands for a new row in the media store; the app then queries the stub
      // above.
      RuntimeEnvironment.getApplication().getContentResolver()
          .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
      waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScreenShotShareDialog
          && ShadowDialog.getLatestDialog().isShowing());
      Dialog share = ShadowDialog.getLatestDialog();
      share.findViewById(R.id.ll_weixin).performClick();
      waitFor(() -> backend.hits("v1/share/share_qrcode") == 1);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, backend.hits("v1/share/share_qrcode"));
    } finally {
      backend.stop();
    }
  }

  /**
   * Polls the condition for up to 8 s of real time, idling the main looper each round, and fails
   * if it still does not hold.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 8000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }
}
