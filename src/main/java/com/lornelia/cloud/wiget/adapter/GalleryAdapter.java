/*
 * Pages through a list of image URIs. Each page holds a progress bar, an error text, a zoomable
 * PhotoView and a subsampling large-image view. Loading runs in three stages chained through Glide
 * callbacks: the URI is downloaded to a File with byte progress shown on the bar, the file is
 * decoded into an ImageInfo with MIME type and size, and the image is shown either in the
 * PhotoView or, for very large elongated images, in the large-image view. Downloaded files are
 * cached by position for getCachedFile, and each page's Glide targets sit in a tag holder so
 * destroying the page can clear them.
 */
package com.lornelia.cloud.wiget.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lornelia.cloud.R;
import com.lornelia.cloud.helpers.ImageLoadUtils;
import com.lornelia.cloud.helpers.ProgressUtil;
import com.lornelia.cloud.helpers.ViewUtil;
import com.lornelia.cloud.glide.GlideFacade;
import com.lornelia.cloud.glide.ProgressListener;
import com.lornelia.cloud.glide.ProgressModule;
import com.lornelia.cloud.glide.info.ImageInfo;
import com.lornelia.cloud.wiget.view.SaveStateSubsamplingScaleIamgeView;
import com.lornelia.gamestream.core.utils.GSLog;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class GalleryAdapter extends BasePagerAdapter {

    /**
     * Callbacks for the host; the adapter calls them only when a non-null listener was supplied.
     */
    public interface GalleryListener {
        /**
         * Action when you click on the image
         */
        void onTap();

        /**
         * Image is loaded
         *
         * @param position Location of the image that is loaded
         */
        void onImageLoaded(int position);
    }

    private final List<Uri> uris;
    private final GalleryListener listener;
    /**
     * Maps page position to its downloaded file; entries are added when a download finishes and
     * are not removed when the page is destroyed.
     */
    private final androidx.collection.SparseArrayCompat<File> fileCache = new androidx.collection.SparseArrayCompat<>();

    /**
     * Constructor
     *
     * @param uris URIs
     * @param listener Listener (nullable)
     */
    public GalleryAdapter(List<Uri> uris, GalleryListener listener) {
        this.uris = uris;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return uris == null ? 0 : uris.size();
    }

    @NonNull
    @Override
    protected View createItemView(@NonNull final ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery, container, false);
        // The holder is kept in the page's tag so destroyItemView can reach the views and pending
        // Glide targets of the page being removed.
        final GalleryViewHolder holder = new GalleryViewHolder();
        holder.photoView = view.findViewById(R.id.pv_image);
        holder.errorText = view.findViewById(R.id.tv_error);
        holder.largeImage = view.findViewById(R.id.large_image);
        holder.progressBar = view.findViewById(R.id.progress);
        view.setTag(holder);
        // Notify the listener when the image is tapped
        holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        // Large images are shown in this other view, so taps there are forwarded to the same onTap
        // callback.
        holder.largeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        // load image
        loadImage(position, holder);
        // Added to the container
        container.addView(view);
        // The view has been added to the container already, because
        // BasePagerAdapter.instantiateItem only returns what this method gives.
        return view;
    }

    private void loadImage(final int position, final GalleryViewHolder holder) {
        ViewUtil.show(holder.progressBar);
        // The progress listener travels with the request as a Glide option keyed by
        // ProgressModule's class name.
        final RequestOptions options = new RequestOptions().clone().set(Option.memory(ProgressModule.class.getName()), new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                float progress = (float) bytesRead / contentLength;
                GSLog.info("-onProgress-> " + progress);
                // Scales the 0..1 ratio to the bar's range; e.g. 512 of 1024 bytes with a max of
                // 100 gives round(0.5 * 100) = 50.
                int progressInt = Math.round(progress * holder.progressBar.getMax());
                ProgressUtil.setProgress(holder.progressBar, progressInt, true);
            }
        });
        // The returned target is kept on the holder so destroyItemView can clear this download.
        holder.fileTarget = GlideFacade.getRetriever(holder.progressBar.getContext())
                .asFile()
                .load(uris.get(position))
                .apply(options)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        showError(e, R.string.gallery_network_error, holder);
                        // Returning false tells Glide the listener has not consumed the event, so
                        // normal handling of the target goes on.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the SimpleTarget below receive the file.
                        return false;
                    }
                })
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // Cached before the later stages run, so getCachedFile returns the file
                        // even if decoding or display fails afterwards.
                        fileCache.put(position, resource);
                        if (listener != null) {
                            listener.onImageLoaded(position);
                        }
                        // Change to indeterminate state
                        holder.progressBar.setIndeterminate(true);
                        // You still have to check the size and type, load with Glide if necessary
                        loadImageFile(resource, holder);
                    }
                });
    }

    /**
     * Second stage: a failure here shows the load-error text instead of the network one; success
     * hands the file and its info to showImage.
     */
    private void loadImageFile(final File file, final GalleryViewHolder holder) {
        // decode the size and type of the image file
        holder.infoTarget = GlideFacade.getRetriever(holder.progressBar.getContext())
                .as(ImageInfo.class)
                .load(file)
                .listener(new RequestListener<ImageInfo>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<ImageInfo> target, boolean isFirstResource) {
                        showError(e, R.string.gallery_load_error, holder);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(ImageInfo resource, Object model, Target<ImageInfo> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<ImageInfo>() {
                    @Override
                    public void onResourceReady(@NonNull ImageInfo resource, @Nullable Transition<? super ImageInfo> transition) {
                        showImage(file, resource, holder);
                    }
                });
    }

    private void showImage(File file, ImageInfo imageInfo, final GalleryViewHolder holder) {
        // GIFs, images of unknown size and ordinary images go through the PhotoView; only images
        // chosen by shouldUseLargeImageView use the subsampling view.
        if (!shouldUseLargeImageView(imageInfo)) {
            ViewUtil.setVisible(holder.photoView, true);
            ImageLoadUtils.loadFileInto(holder.photoView, file, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    showError(e, R.string.gallery_load_error, holder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // On success the progress bar is hidden and the PhotoView shown; returning
                    // false still lets Glide put the drawable into the view.
                    ViewUtil.hide(holder.progressBar);
                    ViewUtil.setVisible(holder.photoView, true);
                    return false;
                }
            });
        } else {
            // Double-tap zoom animates over 300 ms.
            holder.largeImage.setDoubleTapZoomDuration(300);
            // Use the orientation from the EXIF data
            holder.largeImage.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            ViewUtil.setVisible(holder.largeImage, true);
            // used for fede in
            holder.largeImage.setAlpha(0f);
            // You can set some parameters by setting a listener
            holder.largeImage.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {

                @Override
                public void onImageLoadError(Exception e) {
                    e.printStackTrace();
                    showError(e, R.string.gallery_load_error, holder);
                }

                @Override
                public void onReady() {
                    // The view's content size, without padding, is the area the image is fitted
                    // into.
                    int vWidth = holder.largeImage.getWidth() -
                            holder.largeImage.getPaddingLeft() -
                            holder.largeImage.getPaddingRight();

                    int vHeight = holder.largeImage.getHeight() -
                            holder.largeImage.getPaddingTop() -
                            holder.largeImage.getPaddingBottom();

                    int orientation = holder.largeImage.getAppliedOrientation();
                    // At 90 or 270 degrees the image's width and height are swapped on screen, so
                    // the source dimensions are swapped in the scale calculation.
                    boolean rotationCompensation = orientation == SubsamplingScaleImageView.ORIENTATION_90
                            || orientation == SubsamplingScaleImageView.ORIENTATION_270;

                    float scaleX = (float) vWidth / (rotationCompensation ? holder.largeImage.getSHeight() : holder.largeImage.getSWidth());
                    float scaleY = (float) vHeight / (rotationCompensation ? holder.largeImage.getSWidth() : holder.largeImage.getSHeight());

                    // Taking the larger scale makes a double tap fill the view along one side.
                    // E.g. content 1080x1920 and an unrotated 1000x4000 source give scaleX 1.08
                    // and scaleY 0.48, so the zoom is 1.08 and the image fills the width.
                    float doubleTapZoomScale = Math.max(scaleX, scaleY);

                    holder.largeImage.setDoubleTapZoomScale(doubleTapZoomScale);
                    ViewUtil.replace(holder.progressBar, holder.largeImage);
                }
            });
            // The event listener is attached before the source is set, so it is in place when the
            // decode reports onReady or onImageLoadError.
            holder.largeImage.setImageRestoringSavedState(ImageSource.uri(Uri.fromFile(file)));
        }
    }

    private boolean shouldUseLargeImageView(ImageInfo imageInfo) {
        GSLog.info("-shouldUseLargeImageView--> mimeType = " + imageInfo.mimeType
                + " ,width = " + imageInfo.width + " ,height = " + imageInfo.height);
        // GIFs never use the large-image view.
        if (TextUtils.equals(imageInfo.mimeType, "image/gif")) {
            return false;
        }
        // Missing or invalid dimensions fall back to the PhotoView.
        if (imageInfo.width <= 0 || imageInfo.height <= 0) {
            return false;
        }
        // Only images with a side over 2048 pixels and an aspect ratio below 0.5 or above 2
        // qualify. E.g. 1000x3000 gives 0.33 and uses the large view; 3000x2000 gives 1.5 and does
        // not; 1500x1500 never reaches the ratio check.
        if (imageInfo.width > 2048 || imageInfo.height > 2048) {
            float ratio = (float) imageInfo.width / imageInfo.height;
            if (ratio < 0.5 || ratio > 2.0f) { // 图片长宽比例
                return true;
            }
        }
        return false;
    }

    private void showError(@Nullable Exception e, int errResId, GalleryViewHolder holder) {
        // A null cause is replaced only so the stack trace print has an object to work on.
        if (e == null) {
            e = new NullPointerException();
        }
        e.printStackTrace();
        // Shared by all three loading stages; the message resource tells a download failure from a
        // decode or display failure.
        holder.errorText.setText(errResId);
        ViewUtil.replace(holder.progressBar, holder.errorText);
    }

    @Override
    protected void destroyItemView(@NonNull ViewGroup container, int position, @NonNull View view) {
        GalleryViewHolder holder = (GalleryViewHolder) view.getTag();
        // Clears the PhotoView's request and both stage targets so their callbacks no longer reach
        // the views of a page that is leaving.
        GlideFacade.with(holder.photoView).clear(holder.photoView);
        GlideFacade.with(holder.photoView).clear(holder.fileTarget);
        GlideFacade.with(holder.photoView).clear(holder.infoTarget);
        container.removeView(view);
    }

    /**
     * Gets the cached file at the specified location
     *
     * @param position Subscript location
     * @return The cached file
     */
    public File getCachedFile(int position) {
        // Returns null for a position whose download has not finished.
        return fileCache.get(position);
    }

    /**
     * Views and in-flight Glide targets of one page, stored as the page view's tag.
     */
    static class GalleryViewHolder {

        public PhotoView photoView;
        public SaveStateSubsamplingScaleIamgeView largeImage;
        public TextView errorText;
        ProgressBar progressBar;
        /**
         * fileTarget is set when the page is created; infoTarget stays null until the download
         * finishes.
         */
        Target<File> fileTarget;
        Target<ImageInfo> infoTarget;
    }
}
