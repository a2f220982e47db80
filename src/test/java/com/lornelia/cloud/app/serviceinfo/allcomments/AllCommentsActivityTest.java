/*
 * Tests AllCommentsActivity for one game, opened as user 1001 through DetailTests.login. The
 * activity gets the product code, name and score as extras, and the test reads its
 * AllCommentAdapter. The first test waits for the one existing comment and the rating count. It
 * then opens SubmitCommentsActivity from the intent the write button started and checks that send
 * is enabled only while the text is non-empty. It posts, returns result code 20001 to the list,
 * and expects the new comment above the old one. The second test deletes the user's own comment,
 * then taps the row RecyclerView reused for the other user's comment. That tap must open its
 * detail and delete nothing. Every wait goes through waitFor with a null-or-value supplier.
 */
package com.lornelia.cloud.app.serviceinfo.allcomments;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.fingerTap;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.login;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.commentdetail.CommentDetailActivity;
import com.lornelia.cloud.app.serviceinfo.submitcomments.SubmitCommentsActivity;
import com.lornelia.cloud.bean.CommentsListBean;
import com.lornelia.cloud.comment.adapter.AllCommentAdapter;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * All comments of a game, with the star summary; writing a comment (an emptied text can't be sent) puts it
 * on top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AllCommentsActivityTest {

  @Test
  public void aPostedCommentShowsOnTopAndAnEmptyTextIsRefused() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login();
      Intent open = new Intent(RuntimeEnvironment.getApplication(), AllCommentsActivity.class)
          .putExtra("product_code", "G1002").putExtra("product_name", "赤焰赛道").putExtra("initial_score", "4.6");
      try (ActivityController<AllCommentsActivity> all = Robolectric.buildActivity(AllCommentsActivity.class, open).setup()) {
        RecyclerView list = all.get().findViewById(R.id.rv_comment);
        AllCommentAdapter adapter = (AllCommentAdapter) list.getAdapter();
        // The ternary yields null, not false, so waitFor keeps polling until the list holds the
        // single comment.
        waitFor(() -> adapter.getData().size() == 1 ? true : null);
        assertEquals("漂移太爽了！", adapter.getData().get(0).getContent());
        // The rating count text arrives with the summary, so it is polled rather than read once.
        waitFor(() -> "1人评分".equals(((TextView) all.get().findViewById(R.id.tv_human_number)).getText().toString()) ? true : null);

        all.get().findViewById(R.id.tv_comment).performClick();
        // Read without waiting: the tap starts the write screen at once.
        Intent write = shadowOf(all.get()).getNextStartedActivity();
        assertEquals(SubmitCommentsActivity.class.getName(), write.getComponent().getClassName());
        try (ActivityController<SubmitCommentsActivity> submit = Robolectric.buildActivity(SubmitCommentsActivity.class, write).setup()) {
          EditText text = submit.get().findViewById(R.id.et_comment);
          TextView send = submit.get().findViewById(R.id.tv_submit);
          // Typing and then clearing checks that send turns unclickable again after having been
          // enabled, not just in its first state.
          text.setText("弯道手感不错");
          text.setText("");
          assertFalse(send.isClickable());
          text.setText("弯道手感不错");
          assertTrue(send.isClickable());
          send.performClick();
          // The submit screen finishes once the post is handled; the toast confirms the success
          // message.
          waitFor(() -> submit.get().isFinishing() ? true : null);
          assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
        }
        // Delivers result code 20001 for the write intent as the submit screen would; the wait
        // below expects the list to hold two comments afterwards.
        shadowOf(all.get()).receiveResult(write, 20001, null);
        waitFor(() -> adapter.getData().size() == 2 ? true : null);
        // The new comment must be first, ahead of the older one.
        CommentsListBean mine = adapter.getData().get(0);
        assertEquals("弯道手感不错", mine.getContent());
        assertEquals("漂移太爽了！", adapter.getData().get(1).getContent());
      }
    } finally {
      backend.stop();
    }
  }

  /**
   * The qualifier sets the screen height to 891dp, which lets the list lay out both rows so
   * getChildCount can reach 2.
   */
  @Test
  @Config(qualifiers = "h891dp") // room for both rows
  public void aRowReusedAfterDeletingOwnCommentDeletesNothing() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try {
      login(); // user 1001, who wrote comment 1 of G1005; comment 2 is user 1002's
      Intent open = new Intent(RuntimeEnvironment.getApplication(), AllCommentsActivity.class)
          .putExtra("product_code", "G1005").putExtra("product_name", "幻境剑歌").putExtra("initial_score", "4.5");
      try (ActivityController<AllCommentsActivity> all = Robolectric.buildActivity(AllCommentsActivity.class, open).setup()) {
        RecyclerView list = all.get().findViewById(R.id.rv_comment);
        AllCommentAdapter adapter = (AllCommentAdapter) list.getAdapter();
        // Waits until both the data and the laid-out rows number two, then returns the first row's
        // reply view, which on the own comment carries the delete text.
        TextView own = waitFor(() -> adapter.getData().size() == 2 && list.getChildCount() == 2 ? (TextView) list.getChildAt(0).findViewById(R.id.tv_comment_reply) : null);
        assertEquals("删除", own.getText().toString());
        own.performClick();
        // Both counts must drop to one, so the deleted row is gone from the data and from the
        // screen.
        waitFor(() -> adapter.getData().size() == 1 && list.getChildCount() == 1 ? true : null);
        assertEquals(1, backend.hits("v1/common/product/game/comment_del"));

        // the row that showed the own comment now shows user 1002's: its reply count opens it, deletes nothing
        fingerTap(all.get().getWindow().getDecorView(), list.getChildAt(0).findViewById(R.id.tv_comment_reply));
        // Still one delete request: the tap, sent as real touch events through the decor view
        // rather than performClick, went to the other user's comment on the reused row.
        assertEquals(1, backend.hits("v1/common/product/game/comment_del"));
        // That tap must open the comment's detail page instead.
        assertEquals(CommentDetailActivity.class.getName(), shadowOf(all.get()).getNextStartedActivity().getComponent().getClassName());
      }
    } finally {
      backend.stop();
    }
  }
}
