package com.lornelia.cloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import com.lornelia.cloud.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A view that addFloatingView put on the activity's window comes off it again through removeWindowView. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtils2Test {

  @Test
  public void aFloatingViewIsRemovedFromTheWindow() {
    try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
      Activity activity = controller.get();
      View view = CommonUtils2.addFloatingView(R.layout.item_service_tag, null, activity);
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(view.isAttachedToWindow());
      CommonUtils2.removeWindowView((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE), view);
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(view.isAttachedToWindow());
      assertNull(view.getParent());
    }
  }
}
