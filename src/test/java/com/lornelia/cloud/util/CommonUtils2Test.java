/*
 * Covers two helpers on a bare activity. In the first, a layout inflated by addFloatingView should
 * be attached to the window once the looper drains, and removeWindowView should detach it again
 * with no parent left. In the second, an ArcLayout built from an attribute set holding only arc
 * height and fill colour is set as a 200×100 content view. The content is drawn into a bitmap, and
 * one pixel inside the arc must carry the fill colour. Both tests drain the main looper after each
 * window change before checking.
 */
package com.lornelia.cloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.arclayout.ArcLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * A view that addFloatingView put on the activity's window comes off it again through removeWindowView;
 * an ArcLayout with no background still paints its arc.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtils2Test {

  @Test
  public void aFloatingViewIsRemovedFromTheWindow() {
    try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
      Activity activity = controller.get();
      // Inflates item_service_tag as a floating view over this activity, passing null as the
      // second argument.
      View view = CommonUtils2.addFloatingView(R.layout.item_service_tag, null, activity);
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(view.isAttachedToWindow());
      // Removal goes through the activity's own window manager, the one the view was added to.
      CommonUtils2.removeWindowView((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE), view);
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(view.isAttachedToWindow());
      // A null parent shows the view was fully detached, not just hidden.
      assertNull(view.getParent());
    }
  }

  /**
   * Native graphics mode is needed so that drawing really paints pixels that getPixel can read.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void anArcLayoutWithoutABackgroundPaintsItsArc() {
    try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
      Activity activity = controller.get();
      // The arc height is 40px, and the fill colour #ff0000ff is opaque blue in ARGB, which is the
      // int 0xff0000ff checked below.
      ArcLayout arc = new ArcLayout(activity, Robolectric.buildAttributeSet()
          .addAttribute(R.attr.arcHeight, "40px").addAttribute(R.attr.arcFillColor, "#ff0000ff").build());
      activity.setContentView(arc, new ViewGroup.LayoutParams(200, 100));
      shadowOf(Looper.getMainLooper()).idle();
      ViewGroup content = activity.findViewById(android.R.id.content);
      // The bitmap matches the content frame, so bitmap coordinates are the same as the arc's own
      // within the 200×100 area.
      Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
      // The pixel at (100, 90) sits at the horizontal middle, 10px above the 100px bottom edge,
      // and so lies inside the 40px bulge.
      content.draw(new Canvas(shot));
      // the arc bulges 40px up from the middle of the bottom edge
      assertEquals(0xff0000ff, shot.getPixel(100, 90));
    }
  }
}
