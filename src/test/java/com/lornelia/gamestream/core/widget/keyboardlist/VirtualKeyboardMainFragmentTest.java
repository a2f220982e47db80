package com.lornelia.gamestream.core.widget.keyboardlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKeyboardMulitBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.VKeyboardMultiAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;
import com.lornelia.games.communication.dlstream.input.SimpleControlPacket;
import com.lornelia.standin.DLStreamStandIn;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The keyboard picker in a launched game: it lists the stand-in's keyboards, the one used comes up on
 * the stream screen, and a tap on its key goes out through the stream's input path.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardMainFragmentTest {

  private static final String KEYBOARD = "剑歌 官方键位";
  private LaunchedGame game;
  private ActivityController<GameStreamActivity> controller;

  @Before
  public void launchGame() throws Exception {
    game = new LaunchedGame();
    game.app.setProductCode("G1005");
    game.launchConnected();
    controller = game.controller;
  }

  @After
  public void closeGame() {
    game.close();
  }

  @Test
  public void thePickerListsTheKeyboardsAndTheUsedOneComesUpInPlay() throws Exception {
    useKeyboard(KEYBOARD);
    assertEquals(View.GONE, controller.get().findViewById(R.id.custom_keyboard_main).getVisibility());
    assertNotNull(key("W"));
    assertNotNull(key("A"));
    assertTrue(game.backend.hits("v1/keyboard/use") > 0);
  }

  @Test
  public void aKeyTapSendsItsKeyCode() throws Exception {
    useKeyboard(KEYBOARD);
    CustomKeyViewNew w = key("W");
    DLStreamStandIn.clear();
    long t = SystemClock.uptimeMillis();
    w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    shadowOf(Looper.getMainLooper()).idle();
    // the host gets the key down of W as its Windows virtual-key code
    ByteBuffer expected = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    SimpleControlPacket packet = new SimpleControlPacket((byte) 3, (byte) 0x57, (byte) 0, (byte) 0);
    packet.writeTo(expected);
    assertTrue(Arrays.toString(DLStreamStandIn.lastInputPacket()),
        Arrays.equals(Arrays.copyOf(expected.array(), packet.getPayloadLength()), DLStreamStandIn.lastInputPacket()));
    w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
  }

  @Test
  public void theLastUsedKeyboardComesUpAtTheNextStart() throws Exception {
    useKeyboard(KEYBOARD);
    game.close();
    game = new LaunchedGame();
    game.app.setProductCode("G1005");
    game.launchConnected();
    controller = game.controller;
    waitFor(() -> controller.get().findViewById(R.id.custom_game_keyboard).getVisibility() == View.VISIBLE
        && findKey(controller.get().findViewById(R.id.custom_game_keyboard), "W") != null, "the last keyboard");
  }

  /** Opens the picker as the menu does, picks the keyboard named in the list and taps Use. */
  private void useKeyboard(String name) throws Exception {
    EventBus.getDefault().post(new KeyboardTypeShowEvent("gameKeyboard"));
    View main = controller.get().findViewById(R.id.custom_keyboard_main);
    assertEquals(View.VISIBLE, main.getVisibility());
    final RecyclerView[] list = new RecyclerView[1];
    final int[] position = {-1};
    waitFor(() -> {
      list[0] = null;
      position[0] = -1;
      findItem(main, name, list, position);
      return position[0] >= 0;
    }, "the picker to list " + name);
    RecyclerView.ViewHolder holder = list[0].findViewHolderForAdapterPosition(position[0]);
    assertNotNull(holder);
    holder.itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    main.findViewById(R.id.dl_dialog_virtual_main_use).performClick();
    waitFor(() -> controller.get().findViewById(R.id.custom_game_keyboard).getVisibility() == View.VISIBLE
        && findKey(controller.get().findViewById(R.id.custom_game_keyboard), "W") != null, "the keyboard in play");
  }

  private CustomKeyViewNew key(String name) {
    CustomKeyViewNew k = findKey(controller.get().findViewById(R.id.custom_game_keyboard), name);
    assertNotNull("no key " + name + " in play", k);
    return k;
  }

  private static void findItem(View view, String name, RecyclerView[] list, int[] position) {
    if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof VKeyboardMultiAdapter
        && view.isShown()) {
      VKeyboardMultiAdapter adapter = (VKeyboardMultiAdapter) ((RecyclerView) view).getAdapter();
      for (int i = 0; i < adapter.getData().size(); i++) {
        IVKeyboardListBean bean = ((VKeyboardMulitBean) adapter.getData().get(i)).getData();
        if (bean instanceof KeyboardInfo && name.equals(((KeyboardInfo) bean).getKey_name())) {
          list[0] = (RecyclerView) view;
          position[0] = i;
          return;
        }
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount() && position[0] < 0; i++) {
        findItem(((ViewGroup) view).getChildAt(i), name, list, position);
      }
    }
  }

  private static CustomKeyViewNew findKey(View view, String name) {
    if (view instanceof CustomKeyViewNew && name.equalsIgnoreCase(((CustomKeyViewNew) view).getKeyName())) {
      return (CustomKeyViewNew) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        CustomKeyViewNew k = findKey(((ViewGroup) view).getChildAt(i), name);
        if (k != null) {
          return k;
        }
      }
    }
    return null;
  }

  private static void waitFor(BooleanSupplier done, String what) throws Exception {
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("timed out waiting for " + what, done.getAsBoolean());
  }
}
