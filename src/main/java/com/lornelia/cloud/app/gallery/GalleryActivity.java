/*
 * Opens a full-screen viewer for one or more image strings by parsing each into a Uri and putting
 * the list and starting index into intent extras. When the activity starts, initViews reads those
 * extras back and hands them to a GalleryFragment placed in the frame container. Indicator
 * visibility and title go through static fields instead of the intent, so they must be set before
 * startActivity, and each start helper assigns both first. Intents built directly with
 * createIntent or createSingleImageIntent keep whatever values the last start call left.
 */
package com.lornelia.cloud.app.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

import java.util.ArrayList;

public class GalleryActivity extends BaseAcitivity {

    /**
     * Key for the ArrayList of Uri values; initViews reads it back with
     * getParcelableArrayListExtra.
     */
    public static final String EXTRA_IMAGE_LIST = "extra_image_list";
    /**
     * Key for the index of the image shown first; initViews falls back to 0 when it is absent.
     */
    public static final String EXTRA_IMAGE_POSITION = "extra_image_position";

    /**
     * Static fields, set by startWithOptions; startSingleImage and startImages reset them
     * to their defaults.
     */
    private static boolean sShowIndicator = true;
    private static String sTitle;


    public static Intent createSingleImageIntent(String imageUrl, Context context) {
        ArrayList<Uri> images = new ArrayList<>();
        images.add(Uri.parse(imageUrl));
        // A single image always opens at index 0.
        return buildIntent(context,0, images);
    }

    /**
     * Each string is parsed in order, so position indexes the same list: position 2 with three
     * paths opens the third image.
     */
    public static Intent createIntent(Context context, int position, ArrayList<String> imagePaths) {
        ArrayList<Uri> images = new ArrayList<>();
        for (String imagePath : imagePaths) {
            images.add(Uri.parse(imagePath));
        }
        return buildIntent(context,position, images);
    }

    private static Intent buildIntent(Context context, int position, ArrayList<Uri> images) {
        // Every intent also carries the integer 8 under the transition-mode key, alongside the
        // list and index.
        return new Intent(context, GalleryActivity.class).putParcelableArrayListExtra(EXTRA_IMAGE_LIST, images).
                putExtra(EXTRA_IMAGE_POSITION, position).putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE", 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallary;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish() so it overrides the transition for
        // this close.
        overridePendingTransition(R.anim.anim_vertical_pop_enter,R.anim.anim_vertical_exit);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {

        Intent mIntent = getIntent();
        // This is a raw list and may be null if the extra was never set; it is passed to the
        // fragment unchanged.
        ArrayList list = mIntent.getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
        int position = mIntent.getIntExtra(EXTRA_IMAGE_POSITION, 0);

        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The static indicator and title are read here, at creation time, not when the intent was
        // built.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, GalleryFragment.newInstance(list, position, sShowIndicator, sTitle)).commit();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it replaces the default opening
        // transition.
        overridePendingTransition(R.anim.anim_vertical_enter,R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    public static void startSingleImage(@NonNull Context context, @NonNull String imagePath) {
        sShowIndicator = true;
        sTitle = null;
        context.startActivity(createSingleImageIntent(imagePath, context));
    }

    public static void startWithOptions(@NonNull Context context, @NonNull String imagePath, @NonNull boolean showIndicator, String title) {
        sShowIndicator = showIndicator;
        sTitle = title;
        context.startActivity(createSingleImageIntent(imagePath, context));
    }

    public static void startImages(@NonNull Context context, int position, @NonNull ArrayList<String> imagePaths) {
        sShowIndicator = true;
        sTitle = null;
        context.startActivity(createIntent(context, position, imagePaths));
    }
}
