/*
 * Configures the app's Glide setup. Every request defaults to ARGB_8888 decoding with hardware
 * bitmaps disallowed. A decoder is appended so that File sources can be decoded into ImageInfo.
 * Manifest module parsing is turned off, so only this annotated module configures Glide.
 */
package com.lornelia.cloud.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.lornelia.cloud.glide.info.ImageInfo;
import com.lornelia.cloud.glide.info.ImageInfoDecoder;

import java.io.File;

@GlideModule
public class DLGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .disallowHardwareConfig());
    }

    /**
     * The gallery reads an image file's size and type (ImageInfo) before choosing its view.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append puts this decoder after the File decoders already registered for other resource
        // types, and it is used only when ImageInfo is requested.
        registry.append(File.class, ImageInfo.class, new ImageInfoDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
