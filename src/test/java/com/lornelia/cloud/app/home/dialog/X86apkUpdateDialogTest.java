/*
 * Tests the two update dialogs, which download a package through AppDownloader from a backend
 * started from the data file. Each test grants storage permissions, marks external storage
 * mounted, shows a dialog on a TestActivity and clicks its download button. It then brings up
 * FileDownloader's service with startTheDownloadServiceIfAsked. Results are polled with this
 * file's own waitFor, which idles the main looper for up to eight seconds. The x86 dialog must
 * open the installer on a non-empty file and close; the app update must toast the network error
 * string, leave no file and start nothing.
 */
package com.lornelia.cloud.app.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.google.gson.Gson;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.UpdateInfo;
import com.lornelia.cloud.components.TestActivity;
import com.lornelia.cloud.util.AppDownloader;
import com.lornelia.cloud.wiget.dialog.UpdateAppDialog;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update dialogs download the new package from the backend through AppDownloader (the
 * FileDownloader service, which the system starts when the app asks): the x86 package goes to the
 * installer; the app update refuses a package not signed like the app.
 */
@RunWith(RobolectricTestRunner.class)
public class X86apkUpdateDialogTest {
  private static final String URL = "http://dl.appsvc.example/apk/cloud-x86.apk";

  @Test
  public void downloadNowFetchesThePackageAndOpensTheInstaller() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    Application app = RuntimeEnvironment.getApplication();
    // Storage permission and a mounted external state are set before the dialog exists, so they
    // are in place when the download is requested.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    try (ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup()) {
      X86apkUpdateDialog dialog = new X86apkUpdateDialog(controller.get(), URL);
      dialog.show();
      dialog.findViewById(R.id.tv_download_now).performClick();

      startTheDownloadServiceIfAsked(app);

      // waitFor polls until some activity start is recorded; the intent is then checked to be a
      // view of a package archive.
      Intent installer = waitFor(() -> shadowOf(app).getNextStartedActivity());
      assertEquals(Intent.ACTION_VIEW, installer.getAction());
      assertEquals("application/vnd.android.package-archive", installer.getType());
      // hits counts the backend's requests for this path, so a positive value shows the download
      // actually reached it.
      assertTrue(backend.hits("apk/cloud-x86.apk") > 0);
      assertTrue(new File(AppDownloader.getApkPath(URL)).length() > 0);
      assertFalse(dialog.isShowing());
    } finally {
      backend.stop();
    }
  }

  /**
   * Polls every 50 ms, idling the main looper for 50 ms each round so posted callbacks run, and
   * returns the first non-null value; after 8000 ms it fails with an AssertionError.
   */
  private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      T value = what.get();
      if (value != null) {
        return value;
      }
    }
    throw new AssertionError("not in time");
  }

  @Test
  public void theAppUpdateRefusesAPackageNotSignedLikeTheApp() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    String url = "http://dl.appsvc.example/apk/cloud-2.0.apk";
    try (ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup()) {
      UpdateAppDialog dialog = new UpdateAppDialog(controller.get());
      dialog.setUpdateInfo(new Gson().fromJson(
          "{\"data\":{\"show_version\":\"2.0\",\"msg\":\"新版本\",\"url\":\"" + url + "\"}}", UpdateInfo.class));
      dialog.show();
      dialog.findViewById(R.id.update_dialog_confirmBtn).performClick();

      startTheDownloadServiceIfAsked(app);

      String toast = waitFor(() -> ShadowToast.getTextOfLatestToast());
      // The refused package is reported with the net_err string; its file does not exist
      // afterwards and no installer is started.
      assertEquals(app.getString(R.string.net_err), toast);
      assertTrue(backend.hits("apk/cloud-2.0.apk") > 0);
      assertFalse(new File(AppDownloader.getApkPath(url)).exists());
      assertEquals(null, shadowOf(app).getNextStartedActivity());
    } finally {
      backend.stop();
    }
  }

  /** Starts FileDownloader's service as the system does when the app asks for it (once per process). */
  private static void startTheDownloadServiceIfAsked(Application app) throws InterruptedException {
    // Polls for up to 2000 ms and returns without failing if no service start is recorded, so a
    // run in which the service was already started goes on unchanged.
    for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent service = shadowOf(app).getNextStartedService();
      if (service != null) {
        assertEquals(FileDownloadService.SharedMainProcessService.class.getName(), service.getComponent().getClassName());
        // create followed by startCommand, with flags 0 and start id 1, brings the service up the
        // way the system would.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        return;
      }
    }
  }
}
