/*
 * Shows a full-screen, swipeable gallery of image URLs that arrive in the intent together with a
 * start position. The static launchers set two static fields, showMenu and imageTitle;
 * onCreateOptionsMenu and initViews read them, and their values carry over from one launch to the
 * next. onCreate hands control to GalleryPresenter, which reads the intent, builds the pager
 * adapter and tracks the current page. The save menu item downloads the presenter's current image
 * URL once storage permission is held, asking for it first if needed.
 */
package com.lornelia.gamestream.core.ui.gallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.base.widget.FriendlyViewPager;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.task.PictureSaver;
import com.lornelia.gamestream.core.tools.ImageDownloader;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.viewpagertransformers.HorizontalSlideTransformer;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements GalleryView {

    /**
     * Both keys are read by GalleryPresenter.onCreate, which needs the list extra to be present.
     */
    public static final String EXTRA_IMAGE_LIST = "extra_image_list";
    public static final String EXTRA_IMAGE_POSITION = "extra_image_position";

    private FriendlyViewPager viewPager;
    private Toolbar toolbar;

    private GalleryPresenter presenter;

    /**
     * Tags the storage permission request so onRequestPermissionsResult only reacts to its own
     * request.
     */
    private final int requestCode = 101;
    /**
     * Static, set by startWithTitle; startWithImage and startWithImages reset them to their
     * defaults.
     */
    private static boolean showMenu = true;
    /**
     * Also cleared when the user presses the home button.
     */
    private static String imageTitle;

    /**
     * Stores a copy of the caller's list in the intent. It does not reset showMenu or imageTitle,
     * so values set by an earlier startWithTitle still apply.
     */
    public static Intent createIntent(Context context, int pos, ArrayList<String> images) {
        return buildIntent(context, pos, new ArrayList<>(images));
    }

    /**
     * Bundles the URL list, the start index and a fixed transition-mode extra into an explicit
     * intent for this activity.
     */
    private static Intent buildIntent(Context context, int pos, ArrayList<String> images) {
        return new Intent(context, GalleryActivity.class)
                .putStringArrayListExtra(EXTRA_IMAGE_LIST, images)
                .putExtra(EXTRA_IMAGE_POSITION, pos)
                .putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE", 8);
    }

    /**
     * Called by the presenter. The adapter is set before the current item so the start index
     * refers to its pages.
     */
    @Override
    public void setAdapter(PagerAdapter adapter, int curPosition) {
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(curPosition);
        viewPager.setPageTransformer(true, new HorizontalSlideTransformer());
    }

    @Override
    protected void findViews() {
        viewPager = (FriendlyViewPager) findViewById(R.id.fvp_gallery);
        toolbar = (Toolbar) findViewById(R.id.toobar_gallery);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_activity_gallery;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    /**
     * Only a title passed through startWithTitle is applied here; otherwise the presenter sets the
     * "(n/total)" title when there is more than one image.
     */
    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(imageTitle)) {
            setTitle(imageTitle);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A colour value of 0 is fully transparent, so the status bar lets the gallery content
            // show through.
            getWindow().setStatusBarColor(0);
        }
        // presenter.onCreate runs after super.onCreate and reads the toolbar and view pager, so
        // those fields must be set by then.
        presenter = new GalleryPresenter(this, this);
        super.onCreate(savedInstanceState);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showMenu) {
            getMenuInflater().inflate(R.menu.dl_gallery, menu);
        }
        // Returns true even when nothing is inflated, so an empty menu is still displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isFinishing()) {
                finish();
            }
            if (!TextUtils.isEmpty(imageTitle)) {
                imageTitle = null;
            }
            return true;
        }
        // With permission held the download starts at once; otherwise it starts from
        // onRequestPermissionsResult once permission is granted.
        if (item.getItemId() == R.id.action_save_image) {
            if (CommonUtils.hasStoragePermission(this)) {
                downloadImage();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission itself instead of reading grantResults; a denial or a foreign
        // request code does nothing.
        if (requestCode == this.requestCode
                && CommonUtils.hasStoragePermission(this)) {
            downloadImage();
        }
    }

    /**
     * The loading dialog stays up until the save callback arrives. runOnUiThread moves the dialog
     * and toast work onto the main thread, whatever thread the callback uses.
     */
    private void downloadImage() {
        showLoadingDialog(getString(R.string.dl_tip_downloading));
        ImageDownloader.download(this, presenter.currentImageUrl(), new PictureSaver.SaveCallback() {
            @Override
            public void onSaveResult(final boolean isSucess, final String fileUri, Uri uri) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        if (isSucess) {
                            // The success toast appends the saved file's URI string to the
                            // message.
                            showToast(getString(R.string.dl_tip_download_img_success) + fileUri);
                        } else {
                            showToast(getString(R.string.dl_tip_download_img_failed));
                        }
                    }
                });
            }
        });
    }

    @Override
    public ViewPager getViewPager() {
        return this.viewPager;
    }

    //跳转单图
    public static Intent createSingleImageIntent(String image, Context context) {
        // A one-element list opened at index 0. Like createIntent, it leaves the static flags
        // unchanged.
        ArrayList<String> images = new ArrayList<>();
        images.add(image);
        return buildIntent(context, 0, images);
    }

    public static void startWithImage(@NonNull Context context, @NonNull String image) {
        // Restores the defaults so a title or hidden menu from an earlier startWithTitle does not
        // carry over.
        showMenu = true;
        imageTitle = null;
        context.startActivity(createSingleImageIntent(image, context));
    }

    /**
     * Passing false for showMenu hides the save action; the title replaces the "(n/total)" counter
     * set in initViews.
     */
    public static void startWithTitle(@NonNull Context context, @NonNull String image, @NonNull boolean showMenu,String title) {
        GalleryActivity.showMenu = showMenu;
        GalleryActivity.imageTitle = title;
        context.startActivity(createSingleImageIntent(image,context));
    }

    public static void startWithImages(@NonNull Context context, int curPos, @NonNull ArrayList<String> images) {
        showMenu = true;
        imageTitle = null;
        context.startActivity(createIntent(context, curPos, images));
    }
}
