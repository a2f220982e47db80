/*
 * Launches a connected game through LaunchedGame and switches the float menu to mouse mode. It
 * then dispatches a primary-button mouse press on the stream view and waits until DLStreamStandIn
 * has received the same bytes that ControllerPacket writes for the expected values.
 */
package com.lornelia.gamestream.core.binding.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import com.lornelia.games.communication.dlstream.input.ControllerPacket;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.standin.DLStreamStandIn;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player picks mouse mode in the float menu; a mouse click on the stream screen then reaches the
 * native bridge as the mouse-button packet the code builds.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamInputHandlerTest {

  @Test
  public void aMouseClickOnTheStreamReachesTheBridge() throws Exception {
    try (LaunchedGame game = new LaunchedGame()) {
      GameStreamActivity activity = game.launchConnected();
      // the float menu's pointer mode page: Operation -> Pointer mode -> Mouse
      View menu = game.openFloatMenu();
      menu.findViewById(R.id.btn_operation).performClick();
      menu.findViewById(R.id.point_mode).performClick();
      menu.findViewById(R.id.mouse_mode).performClick();
      // Checked before the press, so a failure points at the menu clicks rather than at the input
      // path.
      assertFalse(ConstantData.IS_TOUCH_MODE);
      // Dropping earlier packets means a match can only come from this press.
      DLStreamStandIn.clear();
      MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
      props[0].id = 0;
      props[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
      MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
      long now = SystemClock.uptimeMillis();
      // One pointer at 0,0 with buttonState BUTTON_PRIMARY and the mouse source, so the view sees
      // a mouse button press rather than a finger.
      MotionEvent press = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, props, coords, 0,
          MotionEvent.BUTTON_PRIMARY, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
      activity.findViewById(R.id.surface_view).dispatchTouchEvent(press);

      ByteBuffer expected = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
      ControllerPacket down = new ControllerPacket((byte) 7, (byte) 1, (short) 0, (short) 0, (short) 0, (short) 0, (byte) 0, (byte) 0);
      down.writeTo(expected);
      // Only the first getPayloadLength bytes of the buffer hold the packet.
      byte[] packet = Arrays.copyOf(expected.array(), down.getPayloadLength());
      // Uses anyMatch rather than the last packet, since other packets may reach the bridge around
      // the press. Gives up after three seconds.
      assertTrue(LaunchedGame.waitFor(() -> DLStreamStandIn.inputPackets().stream().anyMatch(p -> Arrays.equals(p, packet)), 3000));
    }
  }
}
