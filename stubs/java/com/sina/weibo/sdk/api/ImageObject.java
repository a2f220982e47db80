// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject (share service, not part of
// this build): the picture of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap imageData;

    public void setImageData(Bitmap bitmap) {
        this.imageData = bitmap;
    }
}
