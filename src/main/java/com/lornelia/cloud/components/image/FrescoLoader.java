/*
 * Wraps Fresco setup and a one-off download of the starter image to disk. init must run before
 * saveStarterImage: it starts Fresco with a size-capped disk cache under the app cache directory
 * and sets starterPath. saveStarterImage decodes the image at screen size and writes it as PNG to
 * the given directory. It records the saved path in shared preferences under
 * STARTER_IMAGE_PATH_KEY and writes an empty value when the fetch fails.
 */
package com.lornelia.cloud.components.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lornelia.base.db.SPController;
import com.lornelia.cloud.components.DalongApplication;
import com.lornelia.cloud.helpers.GlobalConfig;
import com.lornelia.cloud.util.FileUtils;
import com.lornelia.gamestream.core.utils.GSLog;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *  Fresco 封装
 */
public class FrescoLoader {

    private final static String LOG_TAG = "FrescoLoader";
    private final static String DISK_CACHE_DIR_NAME = "ImagePipeLine";

    /**
     * Public so that callers can choose the file name and read the stored path back with the same
     * key.
     */
    public final static String STARTER_IMAGE_FILE_NAME = "starter.png";
    public final static String STARTER_IMAGE_PATH_KEY = "KEY_STARTER_IMAGE_PATH";

    /**
     * Disk cache limits in bytes: 100 MB normally, 60 MB on low and 20 MB on very low disk space.
     */
    private final static int MAX_CACHE_SIZE = 100 * 1024 * 1024;
    private final static int MAX_CACHE_LOW_SIZE = 60 * 1024 * 1024;
    private final static int MAX_CACHE_VERY_LOW_SIZE = 20 * 1024 * 1024;

    /**
     * Set by init to the cache directory plus "starter" and a trailing separator; null before
     * init.
     */
    public String starterPath;

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final FrescoLoader INSTANCE = new FrescoLoader();
    }

    public static FrescoLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean initialized;

    /**
     * Returns early after a successful run; a missing cache directory throws before Fresco is
     * touched and leaves initialized false, so a later call tries again.
     */
    public void init(Context context) {
        if (initialized) {
            GSLog.info("FrescoLoader hasInit");
            return;
        }

        long start = System.currentTimeMillis();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig
                .newBuilder(context)
                .setDownsampleEnabled(true);
        String appPhotoCacheDirPath = FileUtils.getCacheDirPath(context);
        GSLog.info("FrescoLoader init");

        if (TextUtils.isEmpty(appPhotoCacheDirPath)) {
            throw new IllegalStateException("the cache dir is null");
        } else {
            starterPath = appPhotoCacheDirPath + File.separator + "starter" + File.separator;
            GSLog.info("FrescoLoader --mStrStarterPath--> "+ starterPath);
        }

        if (!TextUtils.isEmpty(appPhotoCacheDirPath)) {
            // Fresco keeps its main disk cache in the ImagePipeLine subfolder of the app cache
            // directory.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(new File(appPhotoCacheDirPath))
                    .setBaseDirectoryName(DISK_CACHE_DIR_NAME)
                    .setMaxCacheSize(MAX_CACHE_SIZE)
                    .setMaxCacheSizeOnLowDiskSpace(MAX_CACHE_LOW_SIZE)
                    .setMaxCacheSizeOnVeryLowDiskSpace(MAX_CACHE_VERY_LOW_SIZE)
                    .build();
            builder.setMainDiskCacheConfig(diskCacheConfig);
        }


        Fresco.initialize(context, builder.build());
        initialized = true;
        GSLog.info("FrescoLoader init consume " + (System.currentTimeMillis() - start));
    }

    /**
     * 保存开屏页图片
     * @param url       开屏页图片Url
     * @param savedDir  保存到目录
     * @param savedFileName 保存为文件名
     */
    public void saveStarterImage(String url, String savedDir, String savedFileName) {

        // The resize options make the decoder scale down to the screen size held in GlobalConfig;
        // init enabled downsampling for this.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(GlobalConfig.getInstance().screenWidth, GlobalConfig.getInstance().screenHeight))
                .setProgressiveRenderingEnabled(true)
                .build();
        // The application instance is passed as the caller context Fresco attaches to the request.
        DataSource<CloseableReference<CloseableImage>>
                imageDataSource = Fresco.getImagePipeline().fetchDecodedImage(request, DalongApplication.getInstance());
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so the
        // file write happens there, not necessarily on the main thread.
        imageDataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Fresco releases the bitmap once onNewResultImpl returns, so it is saved
                // synchronously here. A null bitmap or a failed save leaves any previously stored
                // path in place.
                if (bitmap != null) {
                    String img = saveBitmapToFile(bitmap, savedDir, savedFileName);
                    if (!TextUtils.isEmpty(img)) {
                        SPController.getInstance().setStringValue(STARTER_IMAGE_PATH_KEY, img);
                        GSLog.info("FrescoLoader -------saveImageFromDataSource---success---> "+  img);
                    } else {
                        GSLog.info("FrescoLoader -------saveImageFromDataSource---failed---> 1");
                    }
                } else {
                    GSLog.info("FrescoLoader -------saveImageFromDataSource---failed---> 2");
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed fetch clears the stored path, so later reads see no starter image.
                SPController.getInstance().setStringValue(STARTER_IMAGE_PATH_KEY, "");
                GSLog.info("FrescoLoader -------saveImageFromDataSource---failed---> 3");
            }
        }, CallerThreadExecutor.getInstance());

    }


    /**
     * Returns the directory joined with the name as the saved path, or "" when the directory
     * string is empty or writing throws IOException.
     */
    private String saveBitmapToFile(Bitmap bitmap, String file, String name) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        String img = "";
        File appDir = new File(file);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File saveImg;
        try {
            saveImg = new File(file, name);
            // An existing file is deleted first so the new image fully replaces it.
            if (saveImg.exists()) {
                saveImg.delete();
            }
            FileOutputStream out = new FileOutputStream(saveImg.getAbsolutePath());
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            return img;
        }
        img = saveImg.toString();
        return img;
    }
}
