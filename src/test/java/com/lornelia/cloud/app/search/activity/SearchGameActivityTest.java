/*
 * Tests game search in SearchGameActivity. The activity is built with an empty hint text and the
 * default trigger number, and a name is typed into et_search. The keyboard's search action is then
 * fired and the test reads the games that the visible SearchResultFragment lists. Those must be
 * exactly one game, G1001. Searching with empty text must then bring a new list that is empty. The
 * results helper polls the fragment's adapter and waits for a list other than the previous one.
 */
package com.lornelia.cloud.app.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.search.fragment.SearchResultFragment;
import com.lornelia.cloud.bean.SearchResultBeanNew;
import com.lornelia.cloud.bean.SearchResultModuleBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Search: a name finds the stand-in's matching games; an empty search finds none. */
@RunWith(RobolectricTestRunner.class)
public class SearchGameActivityTest {

  @Test
  public void aNameShowsItsGamesAndAnEmptySearchShowsNone() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    // Both extras are given as the activity takes them; the hint text is left empty.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchGameActivity.class)
        .putExtra(SearchGameActivity.HINT_TEXT_EXTRA, "")
        .putExtra(SearchGameActivity.TRIGGER_NUMBER_EXTRA, SearchGameActivity.DEFAULT_TRIGGER_NUMBER);
    try (ActivityController<SearchGameActivity> controller =
        Robolectric.buildActivity(SearchGameActivity.class, intent).setup()) {
      SearchGameActivity activity = controller.get();
      EditText field = activity.findViewById(R.id.et_search);
      field.setText("星海");
      // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key would, starting
      // the search for the typed text.
      field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
      List<SearchResultBeanNew> found = results(activity, null);
      assertEquals(1, found.size());
      // Product code G1001 is the single match the backend holds for this name.
      assertEquals("G1001", found.get(0).getProduct_code());

      field.setText("");
      field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
      // Passing the first list as before makes results ignore it while it is still on screen; an
      // empty answer is a non-null list, so it is returned and must be empty.
      assertTrue(results(activity, found).isEmpty());
    } finally {
      backend.stop();
    }
  }

  /** The games the result page shows (its module of type 0) once an answer other than {@code before} came. */
  private static List<SearchResultBeanNew> results(SearchGameActivity activity, List<SearchResultBeanNew> before)
      throws InterruptedException {
    // Polls every 50 ms for up to 8 s; each round runs the main looper, then scans every fragment
    // for a visible result page.
    for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      shadowOf(Looper.getMainLooper()).idle();
      for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
        if (f instanceof SearchResultFragment && f.isVisible()) {
          androidx.recyclerview.widget.RecyclerView list = f.getView().findViewById(R.id.base_recycler);
          List<?> data = ((BaseQuickAdapter2<?, ?>) list.getAdapter()).getData();
          // Empty adapter data means no answer yet, so null keeps polling; otherwise the first
          // item is the module whose bean list holds the games.
          List<SearchResultBeanNew> shown = data.isEmpty() ? null : ((SearchResultModuleBean) data.get(0)).getSearchResultBeans();
          // A reference comparison, so a fresh answer counts as new even when its content equals
          // the previous list.
          if (shown != null && shown != before) {
            return shown;
          }
        }
      }
    }
    // Reached only when 8 s pass with no new list shown.
    throw new AssertionError("no search results shown");
  }
}
