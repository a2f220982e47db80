/*
 * Downloads the images for image keys and image rockers on background threads, writes them as
 * files under a keyboard_images cache directory, and shows them on the main thread through a
 * static Handler. For a key, the normal and pressed bitmaps become a StateListDrawable; for a
 * rocker, the three raw byte arrays go to CRockerView.loadRockerImages. Each file is named after
 * the url's last path segment, and targetFile computes that same name both for writing and for
 * checking. Only when every file of a key or rocker exists and is non-empty does rememberKey store
 * the key, in SPControllerLocal when GameStreamActivity.isLocalMode is set at that moment,
 * otherwise in SPController.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CRockerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image keys and image rockers of official keyboards: downloads their pictures, caches them as
 * files named after the last path segment of the url under {@link #getFilesPath(Context)}, and
 * builds pressed/normal selectors. After a successful download the key is stored as its own value
 * in the stream's preferences (SPController, or SPControllerLocal in local mode), which is how the
 * callers know the files are complete.
 */
public final class SelectorUtil {

    private static final String DIR_NAME = "keyboard_images";

    /**
     * Used for both the connect and the read timeout, so a stalled download ends with null instead
     * of blocking its thread indefinitely.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Results are posted back to the main looper because views may only be changed there.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SelectorUtil() {
    }

    /** The cache directory of key images (created when missing). */
    public static String getFilesPath(Context context) {
        // External app storage is preferred, and internal files storage is used when it is
        // unavailable, so the returned path can change between calls if storage availability
        // changes.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, DIR_NAME);
        // A failed mkdirs goes unnoticed here; the path is returned anyway, and later writes into
        // it fail and are logged.
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean fileIsExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // A zero-length file counts as absent, just like a missing file or a directory.
            return file.exists() && file.isFile() && file.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows normal, and press while the view is pressed. */
    public static void addSelectorFromDrawable(Drawable normal, Drawable press, ImageView view) {
        if (view == null) {
            return;
        }
        StateListDrawable selector = new StateListDrawable();
        // The pressed state is added before the empty state set, because StateListDrawable takes
        // the first match and the empty set matches every state; in the reverse order, press would
        // never show.
        if (press != null) {
            selector.addState(new int[]{android.R.attr.state_pressed}, press);
        }
        if (normal != null) {
            selector.addState(new int[]{}, normal);
        }
        view.setImageDrawable(selector);
    }

    /**
     * Downloads the normal and pressed images of a key off the main thread, then shows them as a
     * selector on view, saves both under filesPath and remembers key. Nothing changes on failure.
     */
    public static void addSeletorFromNet(final Context context, final String url, final String pressUrl,
                                         final String key, final String filesPath, final ImageView view) {
        // Each call starts a new thread, which runs the two downloads one after the other.
        new Thread(() -> {
            final byte[] normalBytes = loadImageFromNetToByte(url);
            final byte[] pressBytes = loadImageFromNetToByte(pressUrl);
            // If either image is missing, the whole key is dropped: the view keeps its current
            // drawable and nothing is saved or remembered.
            if (isEmpty(normalBytes) || isEmpty(pressBytes)) {
                return;
            }
            final Bitmap normal = BitmapFactory.decodeByteArray(normalBytes, 0, normalBytes.length);
            final Bitmap press = BitmapFactory.decodeByteArray(pressBytes, 0, pressBytes.length);
            if (normal == null || press == null) {
                return;
            }
            // The decoded bitmaps are re-encoded as PNG, so the files hold PNG data whatever
            // format was downloaded.
            saveFile(normal, filesPath, url);
            saveFile(press, filesPath, pressUrl);
            // Checked after both writes; saveFile deletes any file whose write failed, so in that
            // case the key is not remembered.
            final boolean saved = isSaved(filesPath, url) && isSaved(filesPath, pressUrl);
            MAIN.post(() -> {
                Resources res = context.getResources();
                // The view is updated even when saving failed; only remembering the key depends on
                // both files being on disk.
                addSelectorFromDrawable(new BitmapDrawable(res, normal), new BitmapDrawable(res, press), view);
                if (saved) {
                    rememberKey(key);
                }
            });
        }, "key-image").start();
    }

    /**
     * Downloads the three rocker images (background, button, pressed) off the main thread, hands
     * them to rockerView, saves them under filesPath and remembers key. Nothing changes on failure.
     */
    public static void addSeletorFromNetToByte(final Context context, final KeyConfig keyConfig,
                                               final CRockerView rockerView, final String key,
                                               final String filesPath) {
        // Unlike the key variant, null inputs are rejected before any thread starts.
        if (keyConfig == null || rockerView == null) {
            return;
        }
        new Thread(() -> {
            final byte[] bg = loadImageFromNetToByte(keyConfig.getRockerBgImageUrl());
            final byte[] btn = loadImageFromNetToByte(keyConfig.getRockerButtonImageUrl());
            final byte[] press = loadImageFromNetToByte(keyConfig.getRockerPressImageUrl());
            if (isEmpty(bg) || isEmpty(btn) || isEmpty(press)) {
                return;
            }
            // Rocker images are written as the raw downloaded bytes, without decoding or
            // re-encoding.
            saveBytes(bg, filesPath, keyConfig.getRockerBgImageUrl());
            saveBytes(btn, filesPath, keyConfig.getRockerButtonImageUrl());
            saveBytes(press, filesPath, keyConfig.getRockerPressImageUrl());
            final boolean saved = isSaved(filesPath, keyConfig.getRockerBgImageUrl())
                    && isSaved(filesPath, keyConfig.getRockerButtonImageUrl())
                    && isSaved(filesPath, keyConfig.getRockerPressImageUrl());
            MAIN.post(() -> {
                // The rocker gets the in-memory bytes rather than the saved files, so it shows the
                // images even when saving failed.
                rockerView.loadRockerImages(keyConfig, true, bg, btn, press);
                if (saved) {
                    rememberKey(key);
                }
            });
        }, "rocker-image").start();
    }

    /** Blocking download; call off the main thread. Returns null on any failure. */
    public static byte[] loadImageFromNetToByte(String url) {
        // An empty url returns null without any network call.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoInput(true);
            connection.connect();
            // Any response code other than 200 gives null, including redirects that
            // HttpURLConnection did not follow.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream();
                 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                // The whole body is read into memory in 8 KB chunks before being returned.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            GSLog.info("SelectorUtil download failed: " + url + " " + e.getMessage());
            return null;
        } finally {
            // The connection is disconnected on every path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Saves bitmap as PNG under dirPath, named after the last path segment of url. */
    public static void saveFile(Bitmap bitmap, String dirPath, String url) {
        if (bitmap == null) {
            return;
        }
        File file = targetFile(dirPath, url);
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect. A false return is turned into
            // an exception so that the partial file is deleted below.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (Exception e) {
            GSLog.info("SelectorUtil save failed: " + file + " " + e.getMessage());
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private static void saveBytes(byte[] bytes, String dirPath, String url) {
        File file = targetFile(dirPath, url);
        if (file == null || bytes == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            GSLog.info("SelectorUtil save failed: " + file + " " + e.getMessage());
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private static File targetFile(String dirPath, String url) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(url)) {
            return null;
        }
        // The name is the text after the last '/'; for example, .../img/key.png gives key.png. A
        // url ending in '/' gives an empty name and then null, and two urls with the same last
        // segment share one file.
        String name = url.lastIndexOf('/') != -1 ? url.substring(url.lastIndexOf('/') + 1) : url;
        if (name.isEmpty()) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    private static void rememberKey(String key) {
        // An empty key remembers nothing, and the store is chosen from isLocalMode at the time of
        // the call, on the main thread.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setStringValue(key, key);
        } else {
            SPController.getInstance().setStringValue(key, key);
        }
    }

    /**
     * Recomputes the file name exactly as the writers do, so the check looks at the same file that
     * was written.
     */
    private static boolean isSaved(String dirPath, String url) {
        File file = targetFile(dirPath, url);
        return file != null && fileIsExists(file.getPath());
    }

    private static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
