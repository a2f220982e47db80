/*
 * Saves a bitmap as a PNG in a DLPicture folder under the public DCIM directory, then has the
 * media scanner index it. doInBackground writes the file and starts the scan. onScanCompleted
 * reports success with the path and Uri, while early failures are reported directly from the
 * background thread.
 */
package com.lornelia.gamestream.core.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 保存图片
 */

public class PictureSaver extends AsyncTask<String, Void, Boolean> implements MediaScannerConnection.OnScanCompletedListener {

    private Bitmap bitmap;

    /**
     * Held weakly, so the context can be collected while the task runs; a collected context makes
     * the save fail.
     */
    private WeakReference<Context> contextRef;

    private SaveCallback callback;

    public PictureSaver(Context context, Bitmap bitmap, SaveCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DLPicture");
        if (!dir.exists()) {
            boolean isSuc = dir.mkdirs();
            GSLog.info("isSuc: " + isSuc);
        }
        // execute must get at least one argument, since strings[0] is read.
        String pictureName = strings[0];

        Context context = contextRef.get();
        File file = null;
        if (context != null) {
            // The file name comes from CommonUtils.getDate(); the quality 100 has no effect for
            // PNG, which is lossless.
            file = new File(dir, "DLPicture_" + CommonUtils.getDate() + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                if (callback != null) {
                    // Failure callbacks here run on the background thread.
                    callback.onSaveResult(false, null, null);
                }
                return false;
            }
        }

        if (file == null) {
            if (callback != null) {
                callback.onSaveResult(false, null, null);
            }
            return false;
        }
        // Returning true means only that the scan started; the final outcome comes through
        // onScanCompleted.
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, this);
        return true;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (callback != null) {
            // Success is reported only when the scan returns both a non-empty path and a Uri.
            if (!TextUtils.isEmpty(path) && uri != null) {
                callback.onSaveResult(true, path, uri);
            } else {
                callback.onSaveResult(false, null, null);
            }
        }
    }

    public interface SaveCallback {
        void onSaveResult(boolean success, String path, Uri uri);
    }
}
