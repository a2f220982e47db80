/*
 * Robolectric tests of the hang-up time list against the backend BackendStandIn serves. The open
 * helper launches the screen from a caller, builds the activity from the recorded intent, and lays
 * the list out at 720x1280 until five rows exist. The chosen helper reads a row's check mark. The
 * tests pick a row, wait for one save request and reopen the screen to see the choice come back.
 * The custom row goes through a confirm dialog first. A native-graphics render checks the
 * divider's colour.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The hang-up time screen: a picked time is saved for the user and shows as chosen when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class SelectHungUpTimeActivityTest {

  /**
   * The list is measured and laid out inside the poll because rows only become child views after a
   * layout pass that follows the data's arrival. The check for 5 children is the number of rows
   * the test expects once all are bound.
   */
  private static RecyclerView open(Activity caller) throws InterruptedException {
    SelectHungUpTimeActivity.launch(caller, "player1");
    Intent started = shadowOf(caller).getNextStartedActivity();
    assertNotNull(started);
    ActivityController<SelectHungUpTimeActivity> controller =
        Robolectric.buildActivity(SelectHungUpTimeActivity.class, started).setup();
    RecyclerView list = controller.get().findViewById(R.id.rv_select_hung_up_time);
    assertTrue(LaunchedGame.waitFor(() -> {
      list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 720, 1280);
      return list.getChildCount() == 5;
    }, 3000));
    return list;
  }

  /**
   * If the row at this position has not been laid out, it has no view holder, and the call fails
   * with a null dereference rather than returning false.
   */
  private static boolean chosen(RecyclerView list, int position) {
    return list.findViewHolderForAdapterPosition(position).itemView
        .findViewById(R.id.iv_hung_up_selected).getVisibility() == View.VISIBLE;
  }

  @Test
  public void aPickedHangUpTimeIsSavedForTheUser() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
      RecyclerView list = open(caller);
      // Row 0 is marked before any pick, so it is the default.
      assertTrue(chosen(list, 0));
      list.findViewHolderForAdapterPosition(2).itemView.performClick();
      assertTrue(LaunchedGame.waitFor(() -> backend.hits("v1/session/time_off/set") == 1, 3000));

      // Reopening from the same caller builds a new activity, so a chosen row 2 here can only come
      // from the saved value.
      RecyclerView again = open(caller);
      assertTrue(chosen(again, 2));
      assertEquals(false, chosen(again, 0));
    } finally {
      backend.stop();
    }
  }

  @Test
  public void aSavedCustomTimeIsTheOnlyChoiceShown() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
      RecyclerView list = open(caller);
      assertTrue(chosen(list, 0));
      // Row 4 opens a dialog instead of saving at once. The idle runs the click's posted work so
      // the dialog exists before getLatestDialog, and its positive button confirms the choice.
      list.findViewHolderForAdapterPosition(4).itemView.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // Layout is redone on each poll so the row views reflect the adapter's new selection before
      // the check marks are read.
      assertTrue(LaunchedGame.waitFor(() -> {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return backend.hits("v1/session/time_off/set") == 1 && chosen(list, 4);
      }, 3000));
      // Row 0 has lost its mark, so row 4 is the only row shown as chosen.
      assertEquals(false, chosen(list, 0));
    } finally {
      backend.stop();
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theTimesArePartedByDividerLines() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      RecyclerView list = open(Robolectric.buildActivity(Activity.class).setup().get());
      // The bitmap is the same 720x1280 as the forced layout, so child coordinates map directly to
      // pixels. x 360 is the list's centre column.
      Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
      list.draw(new Canvas(shot));
      // the divider's grey line fills the gap below the first time
      assertEquals(0xFFEEEEEE, shot.getPixel(360, list.getChildAt(0).getBottom()));
    } finally {
      backend.stop();
    }
  }
}
