package com.lornelia.cloud.glide.info;

import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Reads an image file's {@link ImageInfo} (size and MIME type) from its header, without decoding
 * its pixels: what the gallery asks Glide for with {@code as(ImageInfo.class).load(file)}.
 */
public class ImageInfoDecoder implements ResourceDecoder<File, ImageInfo> {

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<ImageInfo> decode(@NonNull File source, int width, int height, @NonNull Options options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        ImageInfo info = new ImageInfo();
        info.mimeType = bounds.outMimeType;
        info.width = bounds.outWidth;
        info.height = bounds.outHeight;
        return new SimpleResource<>(info);
    }
}
