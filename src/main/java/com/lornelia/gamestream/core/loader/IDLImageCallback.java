package com.lornelia.gamestream.core.loader;

import android.graphics.Bitmap;

/** The result of a {@link DLImageLoader} load. */
public interface IDLImageCallback {

    /** The image of {@code url} was loaded as {@code resource}. */
    void onSuccess(String url, Bitmap resource);

    /** The image was loaded and shown. */
    void onSuccess();

    void onFail(Throwable e);
}
