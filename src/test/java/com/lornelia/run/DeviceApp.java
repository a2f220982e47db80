package com.lornelia.run;

import android.os.Environment;
import com.lornelia.cloud.App;
import java.io.File;

/**
 * The app under Robolectric (robolectric.properties names it): its external storage starts empty,
 * where a device has the Pictures and DCIM screenshot folders that ScreenShotMonitor watches.
 */
public class DeviceApp extends App {
  @Override
  public void onCreate() {
    File storage = Environment.getExternalStorageDirectory();
    new File(storage, Environment.DIRECTORY_PICTURES + "/Screenshots").mkdirs();
    new File(storage, Environment.DIRECTORY_DCIM + "/Screenshots").mkdirs();
    super.onCreate();
  }
}
