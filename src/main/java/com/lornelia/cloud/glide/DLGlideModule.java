package com.lornelia.cloud.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class DLGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Every Glide request decodes to ARGB_8888 by default unless the request overrides it.
        builder.setDefaultRequestOptions(new RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .disallowHardwareConfig());
    }

    /**
     * Glide modules declared in the manifest are not scanned; configuration comes from this
     * annotated module.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
