package com.lornelia.cloud.app.vkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.LaunchedGame;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.FastClickUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeysInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The keyboard editor out of a stream (VKeyboardEditActivity): a player's own keyboard from the
 * stand-in is edited, saved and opened again; upload and exit close the page; an empty name is refused;
 * a handle combination holds just the keys entered.
 */
@RunWith(RobolectricTestRunner.class)
public class VKeyboardEditActivityTest {

  private BackendStandIn backend;
  /**
   * Set from the login answer in setUp; call() sends it as the Token header only when it is
   * non-null, so the login request itself goes without one.
   */
  private String token;

  @Before
  public void setUp() throws Exception {
    backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // The login goes as a form body, and at this point token is still null.
    JsonObject login = call("POST", "v1/login/password", "mobile=13800000001&password=pass1234");
    token = login.getAsJsonObject("data").get("token").getAsString();
    // Handing the same token to the user manager makes the editor's own requests run as this
    // logged-in user.
    DLUserManager.getInstance().refreshToken(token);
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  @Test
  public void aMovedKeyKeepsItsPlaceAfterSaveAndReopen() throws Exception {
    ActivityController<VKeyboardEditActivity> controller = open(504);
    CustomMoveLayout key = keyLayout(controller.get(), "W");
    // The position before the drag is kept so the saved and reopened key can be compared with it.
    int left = key.getLeft();
    int top = key.getTop();
    // Moves the key 120 to the right and 40 up; a key at left 300, top 500 should end at left 420,
    // top 460.
    drag(key, 120, -40);
    // Checks that the drag moved the view at once, before anything is saved.
    assertEquals(left + 120, key.getLeft());

    Dialog save = openSaveDialog(controller.get());
    click(save.findViewById(R.id.dl_gkeyboard_save_save));
    waitFinishing(controller.get());
    assertEquals(1, backend.hits("v1/keyboard/create"));
    // The first page is destroyed before the saved keyboard is opened in a second one.
    controller.pause().stop().destroy();

    // The saved copy is taken to be the user's keyboard with the highest id.
    int savedId = lastOwnKeyboardId();
    ActivityController<VKeyboardEditActivity> reopened = open(savedId);
    CustomMoveLayout again = keyLayout(reopened.get(), "W");
    // The reopened key must sit where the drag left it, e.g. 300 + 120 = 420 and 500 - 40 = 460.
    assertEquals(left + 120, again.getLeft());
    assertEquals(top - 40, again.getTop());
    reopened.pause().stop().destroy();
  }

  @Test
  public void aNewKeyboardIsUploadedAndExitClosesThePage() throws Exception {
    // Id 0 opens the editor with no keyboard info or keys.
    ActivityController<VKeyboardEditActivity> controller = open(0);
    click(controller.get().findViewById(R.id.dl_custom_game_keyboard_mouse));
    click(controller.get().findViewById(R.id.dl_custom_game_mouse_left));
    Dialog save = openSaveDialog(controller.get());
    ((EditText) save.findViewById(R.id.dl_gkeyboard_save_configname)).setText("新的射击键位");
    // The category list is filled from an answer on another thread, so the loop below waits until
    // it has at least two entries or 5 s of real time have passed.
    click(save.findViewById(R.id.dl_gkeyboard_save_classify_layout));
    ListView categories = save.findViewById(R.id.dl_gkeyboard_save_classify_list);
    for (long end = System.currentTimeMillis() + 5000; categories.getAdapter().getCount() < 2
        && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // getView(1) builds the second category row; the view inside it tagged with a ClassifyData is
    // the one tapped, and the stored cate_id of 2 checked below comes from that choice.
    click(tagged(categories.getAdapter().getView(1, null, categories), ClassifyData.class));
    // Upload is used instead of save; the stored keyboard is then expected to have is_share 1.
    click(save.findViewById(R.id.dl_gkeyboard_save_upload));
    waitFinishing(controller.get());
    JsonObject uploaded = call("GET", "v1/keyboard/info?key_id=" + lastOwnKeyboardId(), null).getAsJsonObject("data");
    assertEquals("新的射击键位", uploaded.get("key_name").getAsString());
    assertEquals(2, uploaded.get("cate_id").getAsInt());
    assertEquals(1, uploaded.get("is_share").getAsInt());
    controller.pause().stop().destroy();

    ActivityController<VKeyboardEditActivity> second = open(504);
    // Exit is expected to finish the page on the tap itself, so no waiting is needed before the
    // check.
    click(second.get().findViewById(R.id.dl_custom_game_keyboard_exit));
    assertTrue(second.get().isFinishing());
    second.pause().stop().destroy();
  }

  @Test
  public void anEmptyNameIsRefused() throws Exception {
    ActivityController<VKeyboardEditActivity> controller = open(504);
    Dialog save = openSaveDialog(controller.get());
    ((EditText) save.findViewById(R.id.dl_gkeyboard_save_configname)).setText("");
    click(save.findViewById(R.id.dl_gkeyboard_save_save));
    assertEquals(controller.get().getString(R.string.dl_keyboard_configname_not_null), ShadowToast.getTextOfLatestToast());
    assertTrue(save.isShowing());
    assertEquals(0, backend.hits("v1/keyboard/create") + backend.hits("v1/keyboard/edit"));
    controller.pause().stop().destroy();
  }

  @Test
  public void aStickAddedInTheEditorComesUp() throws Exception {
    ActivityController<VKeyboardEditActivity> controller = open(504);
    click(controller.get().findViewById(R.id.llt_rs)); // the stick is made before it is measured
    // LaunchedGame.find searches the page's decor view for a CRockerView.
    assertNotNull(LaunchedGame.find(controller.get().getWindow().getDecorView(), CRockerView.class));
    controller.pause().stop().destroy();
  }

  @Test
  public void aHandleCombinationOfTheLastTwoFieldsHoldsJustTheirKeys() throws Exception {
    ActivityController<VKeyboardEditActivity> controller = open(504);
    Activity activity = controller.get();
    click(activity.findViewById(R.id.dl_handle_keyboard_combination));
    View combination = activity.findViewById(R.id.handle_combination_create_view);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its slide-in ends on the first field
    // Focus is put on the second field so the two key taps below fill the last two fields.
    combination.findViewById(R.id.edt_combintion_key2).requestFocus();
    click(combination.findViewById(R.id.tv_handle_lb));
    click(combination.findViewById(R.id.tv_handle_rb));
    click(combination.findViewById(R.id.tv_save_combination));
    // The expected group name joins the two key labels with "@", e.g. "LB@RB" if the labels were
    // LB and RB.
    String keys = activity.getString(R.string.dl_keylabel_lb) + "@" + activity.getString(R.string.dl_keylabel_rb);
    assertNotNull("no key " + keys + " on the editor", groupKey(activity.getWindow().getDecorView(), keys));
    controller.pause().stop().destroy();
  }

  /**
   * Depth-first search from view for the first CustomKeyViewNew whose group name equals keys
   * exactly; null if none matches.
   */
  private static CustomKeyViewNew groupKey(View view, String keys) {
    if (view instanceof CustomKeyViewNew && keys.equals(((CustomKeyViewNew) view).getKeyGroupName())) {
      return (CustomKeyViewNew) view;
    }
    // The instanceof test sits in the loop condition so a leaf view skips the loop and the method
    // returns null.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      CustomKeyViewNew k = groupKey(((ViewGroup) view).getChildAt(i), keys);
      if (k != null) {
        return k;
      }
    }
    return null;
  }

  /** Opens the editor page for one of the stand-in's keyboards (0: a new one), as its start() does. */
  private ActivityController<VKeyboardEditActivity> open(int keyId) throws Exception {
    // Both stay null when keyId is 0, which makes start() open an empty editor.
    KeyboardInfo info = null;
    KeysInfo keys = null;
    if (keyId != 0) {
      JsonObject data = call("GET", "v1/keyboard/info?key_id=" + keyId, null).getAsJsonObject("data");
      // The same data object is parsed twice, once into the keyboard's info and once into its
      // keys.
      info = new Gson().fromJson(data, KeyboardInfo.class);
      keys = new Gson().fromJson(data, KeysInfo.class);
    }
    // A plain host activity; its shadow records the intent start() asks for instead of launching
    // it.
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    VKeyboardEditActivity.start(caller, info, keys, 0);
    Intent started = shadowOf(caller).getNextStartedActivity();
    assertNotNull(started);
    // The editor is built from exactly the intent start() produced, so its extras are those the
    // real start path sets.
    ActivityController<VKeyboardEditActivity> controller =
        Robolectric.buildActivity(VKeyboardEditActivity.class, started).setup();
    // Drains work the page posted while starting so the keys exist before the test looks for them.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  private Dialog openSaveDialog(Activity activity) throws Exception {
    // The dialog must be the latest one and showing, or the test fails here.
    click(activity.findViewById(R.id.dl_custom_game_keyboard_save));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
    // the dialog asks the stand-in for the user's keyboards and the categories
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
        && backend.hits("v1/keyboard/cate_list") == 0; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return dialog;
  }

  /**
   * A tap, after the double-tap guard of the editor's buttons has run out (its last tap time is
   * static, so it may come from an earlier test of this JVM, whose clock ran further).
   */
  private static void click(View view) {
    assertNotNull(view);
    // Advances the looper clock one second at a time until the guard no longer reports a fast
    // click, then one more second before the tap.
    while (FastClickUtil.isFastClick()) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    view.performClick();
    // Runs whatever the click posted to the main thread before the caller checks results.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The save and upload answers come on OkHttp's threads; the page closes a few seconds later. */
  private static void waitFinishing(Activity activity) throws Exception {
    // Real sleeps let answers on other threads arrive, and each round moves the looper clock 500
    // ms on so delayed work such as the page closing can run; the whole wait is bounded by 8 s of
    // real time.
    for (long end = System.currentTimeMillis() + 8000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
    // The latest toast is put in the failure message, since the page usually says there why it did
    // not close.
    assertTrue("the page stays; last toast: " + ShadowToast.getTextOfLatestToast(), activity.isFinishing());
  }

  private static void drag(View view, int dx, int dy) {
    // All three events share the down time t; the move comes 40 ms and the release 60 ms after it.
    long t = SystemClock.uptimeMillis();
    // The touch starts at the view's centre in its parent's coordinates, e.g. left 100 and width
    // 80 give x = 140, and the move goes to x + dx.
    float x = view.getLeft() + view.getWidth() / 2f;
    float y = view.getTop() + view.getHeight() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    // Lets 100 ms of looper time pass so work posted by the touch handling runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /**
   * Depth-first search from view for the first view whose tag is an instance of the given class;
   * null if none.
   */
  private static View tagged(View view, Class<?> tag) {
    if (tag.isInstance(view.getTag())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View f = tagged(((ViewGroup) view).getChildAt(i), tag);
        if (f != null) {
          return f;
        }
      }
    }
    return null;
  }

  private static CustomMoveLayout keyLayout(Activity activity, String name) {
    CustomMoveLayout found = find(activity.getWindow().getDecorView(), name);
    assertNotNull("no key " + name + " on the editor", found);
    return found;
  }

  private static CustomMoveLayout find(View view, String name) {
    // The first child is checked for CustomKeyViewNew before it is cast, and the key name is
    // matched ignoring case, so "w" also finds "W".
    if (view instanceof CustomMoveLayout && ((ViewGroup) view).getChildAt(0) instanceof CustomKeyViewNew
        && name.equalsIgnoreCase(((CustomKeyViewNew) ((ViewGroup) view).getChildAt(0)).getKeyName())) {
      return (CustomMoveLayout) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        CustomMoveLayout f = find(((ViewGroup) view).getChildAt(i), name);
        if (f != null) {
          return f;
        }
      }
    }
    return null;
  }

  /**
   * Returns the highest key_id on the first page of the user's list, or 0 when that page is empty.
   */
  private int lastOwnKeyboardId() throws Exception {
    int id = 0;
    for (com.google.gson.JsonElement e : call("GET", "v1/keyboard/my_list?page=1", null)
        .getAsJsonObject("data").getAsJsonArray("list")) {
      id = Math.max(id, e.getAsJsonObject().get("key_id").getAsInt());
    }
    return id;
  }

  /** A request of the test itself to the stand-in (a login, reading what it stored). */
  private JsonObject call(String method, String path, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/" + path)
        .openConnection(Proxy.NO_PROXY);
    c.setRequestMethod(method);
    if (token != null) {
      c.setRequestProperty("Token", token);
    }
    if (form != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    // For status 400 and above the error stream is read, so error bodies are parsed too; either
    // way the body must be a JSON object or parsing fails.
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }
}
