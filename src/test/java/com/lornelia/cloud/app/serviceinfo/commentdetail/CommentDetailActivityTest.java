/*
 * Tests a comment's detail page. It opens the list of all comments for G1005 as user 1001 and taps
 * the second row, the other user's comment. The intent that tap started is used to build
 * CommentDetailActivity. Liking must raise the shown count from 3 to 4. Posting a reply must add a
 * second row to the reply adapter and set the reply count to 2. Deleting the one reply whose
 * delete view is visible must leave only the original reply. Each step waits through waitFor on
 * the adapter data or on a view's text.
 */
package com.lornelia.cloud.app.serviceinfo.commentdetail;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.allcomments.AllCommentsActivity;
import com.lornelia.cloud.comment.adapter.AllCommentAdapter;
import com.lornelia.cloud.comment.adapter.CommentDetailAdapter;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A comment opened from the list of all comments: liking it, replying to it and deleting the own reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

  @Test
  public void likeReplyAndDeleteTheReply() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      Intent open = new Intent(RuntimeEnvironment.getApplication(), AllCommentsActivity.class)
          .putExtra("product_code", "G1005").putExtra("product_name", "幻境剑歌").putExtra("initial_score", "4.9");
      try (ActivityController<AllCommentsActivity> all = Robolectric.buildActivity(AllCommentsActivity.class, open).setup()) {
        RecyclerView list = all.get().findViewById(R.id.rv_comment);
        AllCommentAdapter comments = (AllCommentAdapter) list.getAdapter();
        waitFor(() -> comments.getData().size() == 2 ? true : null); // the user's own on top, then the other one
        // Without a measure and layout the RecyclerView has no child views; laying it out at 1080
        // by 1920 px creates the rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Clicking the row starts the detail page at once, so the intent is read without waiting.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(all.get()).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());

        try (ActivityController<CommentDetailActivity> page = Robolectric.buildActivity(CommentDetailActivity.class, detail).setup()) {
          CommentDetailActivity activity = page.get();
          RecyclerView replies = activity.findViewById(R.id.rv_comment);
          CommentDetailAdapter adapter = (CommentDetailAdapter) replies.getAdapter();
          TextView likes = activity.tvCommentLike; // the reply rows hold views of the same id
          waitFor(() -> adapter.getData().size() == 1 ? true : null);
          // The like count starts at 3 in the backend's data.
          assertEquals("3", likes.getText().toString());

          likes.performClick();
          // The new count shows only after the like request is answered, so it is polled.
          waitFor(() -> "4".equals(likes.getText().toString()) ? true : null);

          ((EditText) activity.findViewById(R.id.et_reply)).setText("排队确实久");
          // The reply must arrive as a second adapter item; the count below covers the original
          // reply plus this one.
          activity.findViewById(R.id.tv_reply).performClick();
          waitFor(() -> adapter.getData().size() == 2 ? true : null);
          assertEquals("2", ((TextView) activity.findViewById(R.id.tv_comment_reply)).getText().toString());

          // Laid out again so the newly added reply also has a row view to search.
          replies.measure(0, 0);
          replies.layout(0, 0, 1080, 1920);
          View delete = null;
          // Only rows whose delete view is visible qualify; if several did, the last would be
          // kept, and if none did the click below would fail the test.
          for (int i = 0; i < replies.getChildCount(); i++) {
            View d = replies.getChildAt(i).findViewById(R.id.tv_comment_delete);
            if (d.getVisibility() == View.VISIBLE) {
              delete = d;
            }
          }
          delete.performClick();
          waitFor(() -> adapter.getData().size() == 1 ? true : null);
          // The reply left is the one the backend held before, so the user's own reply was the one
          // removed.
          assertEquals("同意，晚上排队要等几分钟。", adapter.getData().get(0).getContent());
        }
      }
    } finally {
      backend.stop();
    }
  }
}
