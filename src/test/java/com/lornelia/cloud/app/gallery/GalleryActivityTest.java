/*
 * Opens the game detail for G1014 against a backend started from the data file and follows its
 * picture row into two screens. The row's adapter holds three cards, with the video first.
 * Clicking position 2 must start the gallery on the second of its two pages, and the gallery's
 * photo must become visible. Clicking position 0 must start the video page, whose player is
 * checked for the game's video file and a playing state. Each started intent is built into its own
 * activity controller, because Robolectric only records it.
 */
package com.lornelia.cloud.app.gallery;

import static com.lornelia.cloud.app.serviceinfo.DetailTests.detailIntent;
import static com.lornelia.cloud.app.serviceinfo.DetailTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.jzvd.JZVideoPlayer;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.VideoAc;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.standin.BackendStandIn;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game detail's picture row: the second picture opens the gallery with the game's pictures at that
 * picture (fetched from the backend and shown), the video card opens the video page, which plays the
 * game's video.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

  @Test
  public void aPictureOpensTheGalleryAtItAndTheVideoCardPlaysTheVideo() throws Exception {
    BackendStandIn backend = BackendStandIn.start(new File("stubs/data/backend.json"));
    try (ActivityController<NewServiceInfoActivity> detail =
        Robolectric.buildActivity(NewServiceInfoActivity.class, detailIntent("G1014")).setup()) {
      RecyclerView pictures = detail.get().findViewById(R.id.rv_service_picture);
      // Three cards in the adapter mean the detail has loaded from the backend.
      waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3 ? true : null);

      card(pictures, 2).performClick(); // the video, then the two pictures
      Intent gallery = shadowOf(detail.get()).getNextStartedActivity();
      assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
      try (ActivityController<GalleryActivity> page = Robolectric.buildActivity(GalleryActivity.class, gallery).setup()) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = page.get().findViewById(R.id.viewPager);
        assertNotNull(pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Current item 1 is the second picture, the one that was clicked.
        assertEquals(1, pager.getCurrentItem());
        // The photo view is found through the pager and polled until it is visible, since the
        // image is fetched before it shows.
        waitFor(() -> {
          View photo = pager.findViewById(R.id.pv_image);
          return photo != null && photo.getVisibility() == View.VISIBLE ? true : null;
        });
      }

      card(pictures, 0).performClick();
      Intent video = shadowOf(detail.get()).getNextStartedActivity();
      assertEquals(VideoAc.class.getName(), video.getComponent().getClassName());
      try (ActivityController<VideoAc> player = Robolectric.buildActivity(VideoAc.class, video).setup()) {
        JZVideoPlayer view = player.get().findViewById(R.id.video_game);
        // The player's dataSource doubles as the assertion message, so a failure shows what the
        // player was actually given.
        assertTrue(String.valueOf(view.dataSource), String.valueOf(view.dataSource).contains("video-g1014.mp4"));
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, view.currentState);
      }
    } finally {
      backend.stop();
    }
  }

  /** The card at this position of the row, scrolled into view. */
  private static View card(RecyclerView row, int position) throws InterruptedException {
    // Cards off screen have no view holder; scrolling first and then polling
    // findViewHolderForAdapterPosition returns the card once it is bound.
    row.scrollToPosition(position);
    return waitFor(() -> {
      RecyclerView.ViewHolder holder = row.findViewHolderForAdapterPosition(position);
      return holder == null ? null : holder.itemView;
    });
  }
}
