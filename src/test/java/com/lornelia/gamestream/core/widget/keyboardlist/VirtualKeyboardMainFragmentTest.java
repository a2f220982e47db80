/*
 * Each test runs on a freshly launched, connected game for product G1005, set up in launchGame and
 * closed in closeGame. The picker is opened by posting KeyboardTypeShowEvent on the default
 * EventBus. Lists, rows and keys are found by recursive walks of the view tree. Taps go either
 * straight to a view, or through the window at the view's centre via DetailTests.fingerTap.
 * waitFor polls for up to 10 seconds, idling the main looper every 50 ms so work posted from other
 * threads runs. DLStreamStandIn keeps the input packets the stream sent, which the key tests read
 * back.
 */
package com.lornelia.gamestream.core.widget.keyboardlist;

import static com.lornelia.cloud.app.quicklogin.QuickLoginActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.app.serviceinfo.DetailTests;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardTypeShowEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.FastClickUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKeyboardMulitBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.VKeyboardMultiAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;
import com.lornelia.games.communication.dlstream.input.SimpleControlPacket;
import com.lornelia.standin.DLStreamStandIn;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The keyboard picker in a launched game: it lists the stand-in's keyboards, the one used comes up on
 * the stream screen, and a tap on its key goes out through the stream's input path; a keyboard made
 * from the picker gets one key per tap of the text keyboard and is listed once on Mine; the text
 * keyboard in play sends a key's down and up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land") // the stream screen is landscape: on a portrait window its edges lie off screen
public class VirtualKeyboardMainFragmentTest {

  /**
   * useKeyboard matches this name exactly against the KeyboardInfo names in the shown list.
   */
  private static final String KEYBOARD = "剑歌 官方键位";
  private LaunchedGame game;
  private ActivityController<GameStreamActivity> controller;

  @Before
  public void launchGame() throws Exception {
    game = new LaunchedGame();
    // The product code is set before launchConnected, so the session starts for this game.
    game.app.setProductCode("G1005");
    game.launchConnected();
    // Kept in a field for the tests. theLastUsedKeyboardComesUpAtTheNextStart replaces both game
    // and controller, and closeGame closes whichever game is current.
    controller = game.controller;
  }

  @After
  public void closeGame() {
    game.close();
  }

  @Test
  public void thePickerListsTheKeyboardsAndTheUsedOneComesUpInPlay() throws Exception {
    useKeyboard(KEYBOARD);
    // After Use the picker is hidden again, leaving only the keyboard in play.
    assertEquals(View.GONE, controller.get().findViewById(R.id.custom_keyboard_main).getVisibility());
    assertNotNull(key("W"));
    assertNotNull(key("A"));
    // The Use tap reached the backend at least once.
    assertTrue(game.backend.hits("v1/keyboard/use") > 0);
  }

  @Test
  public void aKeyTapSendsItsKeyCode() throws Exception {
    useKeyboard(KEYBOARD);
    CustomKeyViewNew w = key("W");
    // Earlier packets are cleared, so lastInputPacket can only be the one this touch produced.
    DLStreamStandIn.clear();
    long t = SystemClock.uptimeMillis();
    w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    // Idling runs the work the down event posted, so the packet has been sent before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    // the host gets the key down of W as its Windows virtual-key code
    assertEquals(packet((byte) 3, (byte) 0x57), Arrays.toString(DLStreamStandIn.lastInputPacket()));
    // The up event ends the touch, but its packet is not checked here.
    w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
  }

  @Test
  public void aKeyboardMadeInPlayGetsOneKeyPerTapAndIsListedOnceOnMine() throws Exception {
    DetailTests.login(); // user 1001, who has one keyboard of their own
    EventBus.getDefault().post(new KeyboardTypeShowEvent("gameKeyboard"));
    shadowOf(Looper.getMainLooper()).idle();
    View main = controller.get().findViewById(R.id.custom_keyboard_main);
    // click rather than tap is used because the editor's buttons ignore clicks that come too close
    // together; click waits out FastClickUtil's guard first.
    click(main.findViewById(R.id.dl_dialog_virtual_main_create));
    // The editor is searched from the whole window from here on, not from the picker view.
    View editor = controller.get().getWindow().getDecorView();
    click(editor.findViewById(R.id.dl_custom_game_keyboard_keyboard));
    // One tap of f on the text keyboard must add exactly one key, named F in upper case.
    tap(findText(editor.findViewById(R.id.dl_word_keyboard), "f"));
    assertEquals(List.of("F"), keyNames(editor, new ArrayList<>()));

    click(editor.findViewById(R.id.dl_custom_game_keyboard_save));
    Dialog save = ShadowDialog.getLatestDialog();
    ((EditText) save.findViewById(R.id.dl_gkeyboard_save_configname)).setText("灯塔夜巡 键位");
    click(save.findViewById(R.id.dl_gkeyboard_save_classify_layout));
    ListView categories = save.findViewById(R.id.dl_gkeyboard_save_classify_list);
    waitFor(() -> categories.getAdapter().getCount() > 1, "the categories");
    // The category list is awaited until it has more than one entry. The second entry (index 1) is
    // then built and its part tagged with ClassifyData is clicked.
    click(tagged(categories.getAdapter().getView(1, null, categories), ClassifyData.class));
    click(save.findViewById(R.id.dl_gkeyboard_save_save));
    // The keyboard counts as saved once there is exactly one create request and the dialog is no
    // longer showing.
    waitFor(() -> game.backend.hits("v1/keyboard/create") == 1 && !save.isShowing(), "the keyboard saved");

    EventBus.getDefault().post(new KeyboardTypeShowEvent("gameKeyboard"));
    // The picker is reopened and switched to the Mine tab by clicking the parent of the tab's
    // label text.
    click((View) findText(main, controller.get().getString(R.string.dl_virtual_keyboard_mine)).getParent());
    RecyclerView[] list = new RecyclerView[1];
    // findItem fills list[0] only when a shown list holds the new name. The position array is
    // fresh each round, so the search runs in full.
    waitFor(() -> {
      findItem(main, "灯塔夜巡 键位", list, new int[] {-1});
      return list[0] != null;
    }, "the new keyboard on Mine");
    // A further 500 ms plus an idle let any later reload of the list settle before it is read, so
    // a second copy would be counted.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    List<String> names = new ArrayList<>();
    for (Object item : ((VKeyboardMultiAdapter) list[0].getAdapter()).getData()) {
      names.add(((KeyboardInfo) ((VKeyboardMulitBean) item).getData()).getKey_name());
    }
    // The list must hold exactly the user's existing keyboard and the new one, in that order, so
    // the new keyboard appears once.
    assertEquals(List.of("我的剑歌键位", "灯塔夜巡 键位"), names);
  }

  @Test
  public void theTextKeyboardInPlaySendsAKeysDownAndUp() throws Exception {
    // Shows the text keyboard in play directly, without going through the picker.
    EventBus.getDefault().post(new KeyboardTypeShowEvent("softKeyboard", "2"));
    View f = findText(controller.get().findViewById(R.id.word_keyboard), "f");
    DLStreamStandIn.clear();
    tap(f);
    List<String> sent = new ArrayList<>();
    for (byte[] p : DLStreamStandIn.inputPackets()) {
      sent.add(Arrays.toString(p));
    }
    // A full tap gives two packets, down (3) then up (4), both carrying 0x46, the virtual-key code
    // of F, just as 0x57 is W above.
    assertEquals(List.of(packet((byte) 3, (byte) 0x46), packet((byte) 4, (byte) 0x46)), sent);
  }

  @Test
  public void theLastUsedKeyboardComesUpAtTheNextStart() throws Exception {
    useKeyboard(KEYBOARD);
    // Closing ends the first game. The new LaunchedGame starts a fresh session, and a visible W
    // key there, with no use of the picker, means the keyboard used before was restored.
    game.close();
    game = new LaunchedGame();
    game.app.setProductCode("G1005");
    game.launchConnected();
    controller = game.controller;
    waitFor(() -> controller.get().findViewById(R.id.custom_game_keyboard).getVisibility() == View.VISIBLE
        && findKey(controller.get().findViewById(R.id.custom_game_keyboard), "W") != null, "the last keyboard");
  }

  @Test
  public void aTapOnCreateOpensTheEditor() throws Exception {
    EventBus.getDefault().post(new KeyboardTypeShowEvent("gameKeyboard"));
    shadowOf(Looper.getMainLooper()).idle();
    View main = controller.get().findViewById(R.id.custom_keyboard_main);
    // tapInWindow sends the touch through the window's dispatch at the button's centre, not
    // through performClick.
    tapInWindow(main.findViewById(R.id.dl_dialog_virtual_main_create));
    assertEquals(View.GONE, main.getVisibility());
    assertTrue(controller.get().findViewById(R.id.llt_edit_content).isShown());
  }

  @Test
  public void oneBackFromTheNetUploadCategoriesReturnsToTheTabs() throws Exception {
    EventBus.getDefault().post(new KeyboardTypeShowEvent("gameKeyboard"));
    View main = controller.get().findViewById(R.id.custom_keyboard_main);
    final RecyclerView[] list = new RecyclerView[1];
    final int[] position = {-1};
    waitFor(() -> {
      // Polls until the list holding the net upload row exists and that row has a laid-out view
      // holder that can be tapped.
      position[0] = netUploadRow(main, list);
      return position[0] >= 0 && list[0].findViewHolderForAdapterPosition(position[0]) != null;
    }, "the net upload row");
    View pager = main.findViewById(R.id.dl_dialog_virtual_main_viewpager);
    tapInWindow(list[0].findViewHolderForAdapterPosition(position[0]).itemView);
    shadowOf(Looper.getMainLooper()).idle();
    // Tapping the row hides the tab pager.
    assertEquals(View.GONE, pager.getVisibility());

    // A single back click must show the tabs again.
    main.findViewById(R.id.dl_virtual_main_back).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, pager.getVisibility());
  }

  /** Opens the picker as the menu does, picks the keyboard named in the list and taps Use. */
  private void useKeyboard(String name) throws Exception {
    EventBus.getDefault().post(new KeyboardTypeShowEvent("gameKeyboard"));
    View main = controller.get().findViewById(R.id.custom_keyboard_main);
    assertEquals(View.VISIBLE, main.getVisibility());
    final RecyclerView[] list = new RecyclerView[1];
    final int[] position = {-1};
    waitFor(() -> {
      // list and position are reset each round, so a match from an earlier poll is never kept.
      list[0] = null;
      position[0] = -1;
      findItem(main, name, list, position);
      return position[0] >= 0;
    }, "the picker to list " + name);
    RecyclerView.ViewHolder holder = list[0].findViewHolderForAdapterPosition(position[0]);
    assertNotNull(holder);
    // The first tap selects the row; the second presses Use for it.
    tapInWindow(holder.itemView);
    tapInWindow(main.findViewById(R.id.dl_dialog_virtual_main_use));
    waitFor(() -> controller.get().findViewById(R.id.custom_game_keyboard).getVisibility() == View.VISIBLE
        && findKey(controller.get().findViewById(R.id.custom_game_keyboard), "W") != null, "the keyboard in play");
  }

  /** The bytes of the key packet the host gets for this action (3 down, 4 up) and key code. */
  private static String packet(byte action, byte code) {
    // 128 bytes leaves room for the packet. Only the first getPayloadLength bytes are compared, so
    // the rest of the buffer is irrelevant.
    ByteBuffer buffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    SimpleControlPacket packet = new SimpleControlPacket(action, code, (byte) 0, (byte) 0);
    packet.writeTo(buffer);
    // Arrays.toString gives the same text form the tests build from the captured packets, so the
    // two can be compared as strings.
    return Arrays.toString(Arrays.copyOf(buffer.array(), packet.getPayloadLength()));
  }

  /**
   * Sends a down and an up 50 ms apart at (5, 5) in the view's own coordinates, then idles to run
   * whatever the tap posted.
   */
  private static void tap(View view) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A tap after the double-tap guard of the editor's buttons has run out. */
  private static void click(View view) {
    // Advances looper time one second at a time while FastClickUtil still reports a fast click,
    // then lets one more second pass before the click itself.
    while (FastClickUtil.isFastClick()) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Depth-first search for the first view, starting with the given one, whose tag is an instance
   * of the class; returns null if there is none.
   */
  private static View tagged(View view, Class<?> tag) {
    if (tag.isInstance(view.getTag())) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = tagged(((ViewGroup) view).getChildAt(i), tag);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Appends the key names of every CustomKeyViewNew under view to names, in depth-first order, and
   * returns that same list. A key view that is also a ViewGroup has its children walked too.
   */
  private static List<String> keyNames(View view, List<String> names) {
    if (view instanceof CustomKeyViewNew) {
      names.add(((CustomKeyViewNew) view).getKeyName());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      keyNames(((ViewGroup) view).getChildAt(i), names);
    }
    return names;
  }

  /** A finger's tap at the view's centre, given to the game screen's window. */
  private void tapInWindow(View view) {
    DetailTests.fingerTap(controller.get().getWindow().getDecorView(), view);
  }

  /**
   * Fails with a message naming the key, instead of returning null, when the in-play keyboard has
   * no key of that name.
   */
  private CustomKeyViewNew key(String name) {
    CustomKeyViewNew k = findKey(controller.get().findViewById(R.id.custom_game_keyboard), name);
    assertNotNull("no key " + name + " in play", k);
    return k;
  }

  /**
   * Searches depth-first for a shown VKeyboardMultiAdapter list with a KeyboardInfo row of exactly
   * this name. On a match it stores the list and index in list[0] and position[0]. Lists on hidden
   * tabs are skipped. The child loop stops once position[0] is 0 or more, so callers must pass
   * position[0] below 0.
   */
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

  /** The position of the net upload row in the keyboard list under view (kept in list[0]), or -1. */
  private static int netUploadRow(View view, RecyclerView[] list) {
    // Unlike findItem, this does not require the list to be shown. The first row whose
    // VKSpecialData special type is 2 wins.
    if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof VKeyboardMultiAdapter) {
      List<?> rows = ((VKeyboardMultiAdapter) ((RecyclerView) view).getAdapter()).getData();
      for (int i = 0; i < rows.size(); i++) {
        IVKeyboardListBean bean = ((VKeyboardMulitBean) rows.get(i)).getData();
        if (bean instanceof VKSpecialData && ((VKSpecialData) bean).getSpecialType() == 2) {
          list[0] = (RecyclerView) view;
          return i;
        }
      }
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      int found = netUploadRow(((ViewGroup) view).getChildAt(i), list);
      if (found >= 0) {
        return found;
      }
    }
    return -1;
  }

  private static CustomKeyViewNew findKey(View view, String name) {
    // Names are compared ignoring case, so W also matches a key named w.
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

  /**
   * The final assert calls done once more, so a condition met right at the 10 second deadline
   * still passes, and a failure names what was awaited.
   */
  private static void waitFor(BooleanSupplier done, String what) throws Exception {
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("timed out waiting for " + what, done.getAsBoolean());
  }
}
