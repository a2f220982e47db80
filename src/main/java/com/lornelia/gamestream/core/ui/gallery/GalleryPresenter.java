/*
 * Drives the gallery screen behind GalleryView: onCreate installs the toolbar, reads the URL list
 * and start index from the intent, and hands a GalleryAdapter to the view. A tap on an image
 * toggles an AutoHideHelper that fades and slides the toolbar in or out. A page-change listener
 * keeps curPosition and the "(n/total)" title current and shows a hint when a drag runs into the
 * first or last image. GalleryActivity reads currentImageUrl to choose what to save; the other
 * lifecycle callbacks do nothing.
 */
package com.lornelia.gamestream.core.ui.gallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.lornelia.base.IActivityPresenter;
import com.lornelia.base.ui.AutoHideHelper;
import com.lornelia.base.util.ViewUtils;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.adapter.GalleryAdapter;

import java.util.ArrayList;

public class GalleryPresenter implements IActivityPresenter {

    private final GalleryActivity activity;
    private final GalleryView view;
    private AutoHideHelper autoHider;

    private ArrayList<String> urls;
    private int curPosition;

    private boolean isDragging = false;  //是否正在拖动
    private boolean edgeHintShown = false;  //提示信息是否正在显示，避免重复弹出提示
    /**
     * Set from the list size; titles and edge hints only apply when it is greater than 1.
     */
    private int imageCount;
    private final int animTime;

    /**
     * GalleryActivity passes itself as both the activity and the view.
     */
    GalleryPresenter(GalleryActivity activity, GalleryView view) {
        this.activity = activity;
        this.view = view;
        this.animTime = ViewUtils.getMediumAnimTime(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        activity.setSupportActionBar(view.getToolbar());
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        autoHider = new AutoHideHelper(activity, 3, 2, new AutoHideHelper.OnVisibilityChangeListener() {

            @Override
            public void onVisibilityChange(boolean dimissOrShow) {
                // true slides the toolbar back to its place and fades it in; false fades it out
                // and moves it up by its bottom edge, fully above the screen.
                if (dimissOrShow) {
                    view.getToolbar()
                            .animate()
                            .alpha(1)
                            .translationY(0)
                            .setDuration(animTime)
                            .setInterpolator(new FastOutSlowInInterpolator())
                            .start();
                } else {
                    view.getToolbar()
                            .animate()
                            .alpha(0)
                            .translationY(-view.getToolbar().getBottom())
                            .setDuration(animTime)
                            .setInterpolator(new FastOutSlowInInterpolator())
                            .start();
                }

            }
        });
        autoHider.start();
        Intent intent = activity.getIntent();
        urls = intent.getStringArrayListExtra(GalleryActivity.EXTRA_IMAGE_LIST);
        // The curPosition field that currentImageUrl reads starts at the intent's position and
        // then changes in onPageSelected.
        curPosition = intent.getIntExtra(GalleryActivity.EXTRA_IMAGE_POSITION, 0);
        GalleryAdapter adapter = new GalleryAdapter(urls, new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {
                autoHider.toggle();
            }
        });

        view.setAdapter(adapter, curPosition);
        // Read after the adapter is set; the onPageScrolled check and the first updateTitle call
        // both depend on it.
        imageCount = urls.size();
        view.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1：拖动中
                isDragging = (state == 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A drag that moves no pixels means the pager is pinned at its current page; at
                // index 0 or the last index this shows a first or last image hint. edgeHintShown
                // blocks a repeat for 2000 ms, also after a pinned drag on a middle page, where no
                // toast appears.
                if (imageCount > 1) {
                    if (isDragging) {
                        if (positionOffsetPixels == 0) {
                            if (!edgeHintShown) {
                                edgeHintShown = true;
                                if (position == 0) {
                                    view.showToast(activity.getString(R.string.dl_tip_first_image));
                                } else if (position == imageCount - 1) {
                                    view.showToast(activity.getString(R.string.dl_tip_last_image));

                                }
                                view.getViewPager().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        edgeHintShown = false;
                                    }
                                }, 2000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Titles are one-based: selecting index 2 of 5 shows "(3/5)". The save action
                // reads the new index from curPosition.
                updateTitle(position + 1);
                GalleryPresenter.this.curPosition = position;
            }

        });
        updateTitle(curPosition + 1);
    }

    /**
     * Takes a one-based number. With a single image, or before an action bar exists, the title is
     * left as it is.
     */
    private void updateTitle(int curPosition) {
        if (imageCount > 1 && activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(activity.getString(R.string.dl_gallery_title) + "(" + curPosition + "/" + imageCount + ")");
        }
    }

    /**
     * Returns the URL at the last page selected by paging, or at the start position if no page
     * change has happened.
     */
    String currentImageUrl() {
        return urls.get(curPosition);
    }

    /**
     * The remaining IActivityPresenter callbacks are left empty.
     */
    @Override
    public void releaseResouse() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestory() {

    }
}
