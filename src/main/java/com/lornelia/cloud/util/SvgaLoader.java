/*
 * Loads SVGA animations from URLs or assets into an SVGAImageView through the library's shared
 * parser, then starts them. The holder gives one lazily created instance, whose constructor
 * initializes the parser with the app context and turns library logging on. installCache is
 * separate and static: it installs an HTTP response cache and the SVGA file cache. Most loaders
 * set a frame size on the shared parser, and that size stays for later loads that do not set one.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.widget.ImageView;

import com.lornelia.cloud.callback.VoidCallback;
import com.lornelia.dlbaselib.base.AppContext;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.File;
import java.net.URL;

/**
 * SVGA 加载
 */
public class SvgaLoader {

    private static final String TAG = "SvgaKit";

    /**
     * The JVM initializes the holder class only on the first getInstance call and does it once, so
     * the instance is created lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final SvgaLoader INSTANCE = new SvgaLoader();
    }


    /**
     * The constructor is public, so each new SvgaLoader built directly initializes the shared
     * parser again.
     */
    public SvgaLoader() {
        VoiceLog.logFormatted(TAG, "SvgaKit init");
        initSvga();
    }

    public static SvgaLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void installCache(Context context) {
        VoiceLog.logFormatted(TAG, " static instanll svga cache");
        try {
            File httpCacheDir = new File(context.getCacheDir(), "http");
            VoiceLog.logFormatted(TAG, "svga cache file path = %s", httpCacheDir.getAbsolutePath());
            // The limit is 1024*1024*128 = 134,217,728 bytes (128 MiB), kept under the app's cache
            // dir in "http".
            HttpResponseCache.install(httpCacheDir, 1024 * 1024 * 128);
            // FILE type keeps the downloaded animation files on disk; a failure here or above is
            // only printed.
            SVGACache.INSTANCE.onCreate(context, SVGACache.Type.FILE);  //将动画文件缓存到磁盘
            VoiceLog.logFormatted(TAG, "cache install success file");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 SVGA 解析器
     */
    private void initSvga() {
        // shareParser returns the library's single parser, so init and setLogEnabled here affect
        // every load method below.
        SVGAParser loader = SVGAParser.Companion.shareParser();
        loader.init(AppContext.getContext());
        SVGALogger.INSTANCE.setLogEnabled(true);
    }

    /**
     * 加载远程 svga
     */
    public void loadRemoteSvga(String url, SVGAImageView target) {
        try {
            SVGAParser loader = SVGAParser.Companion.shareParser();
            int width = 300;
            int height = 300;
            // A fixed 300 by 300 frame, which stays on the shared parser for later loads that set
            // no size.
            loader.setFrameSize(width, height);
            VoiceLog.logFormatted(TAG, "setFrameSize " + width + "*" + height);
            loader.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity videoItem) {
                    // With a null target the decoded item is dropped; onError is empty too, so
                    // failures are silent.
                    if (target == null) {
                        return;
                    }
                    target.setVideoItem(videoItem);
                    target.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * callback must be non-null: it is called on a decode error or an exception. On success it is
     * attached after the animation starts, with one loop and FIT_XY scaling. If the target is null
     * it is never called.
     */
    public void loadRemoteSvgaWithCallback(String url, SVGAImageView target, SVGACallback callback) {
        try {
            SVGAParser loader = SVGAParser.Companion.shareParser();
            int satrtEffectWidth = 300;
            loader.setFrameSize(satrtEffectWidth, satrtEffectWidth);
            VoiceLog.logFormatted(TAG, "svga 地址 = %s, laod witdh = %d", url, satrtEffectWidth);
            loader.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity videoItem) {
                    if (target == null) {
                        return;
                    }
                    target.setScaleType(ImageView.ScaleType.FIT_XY);
                    target.setVideoItem(videoItem);
                    target.setLoops(1);
                    target.startAnimation();
                    target.setCallback(callback);
                }

                @Override
                public void onError() {
                    callback.onFinished();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished();
        }
    }

    /**
     * 加载远程 svga
     */
    public void loadRemoteSvgaSized(String url, SVGAImageView target, int widthDp) {
        // widthDp goes to setFrameSize as-is, with no dp-to-pixel conversion, unlike
        // loadAssetSvgaSized.
        try {

            SVGAParser loader = SVGAParser.Companion.shareParser();
            int width = widthDp;
            int height = widthDp;

            loader.setFrameSize(width, height);

            loader.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity videoItem) {
                    if (target == null) {
                        return;
                    }
                    target.setVideoItem(videoItem);
                    target.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets no frame size, so it uses whatever size the last load left on the shared parser.
     * stopAnimation runs before setVideoItem so an animation already playing on the view is halted
     * first. The callback only logs.
     */
    public void loadAssetSvga(String path, SVGAImageView target) {
        try {
            VoiceLog.logFormatted(TAG, "loadAssetSvga enter  = %s", path);
            SVGAParser loader = SVGAParser.Companion.shareParser();
            loader.decodeFromAssets(path, new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity videoItem) {
                    if (target == null) {
                        return;
                    }
                    target.stopAnimation();
                    target.setVideoItem(videoItem);
                    target.startAnimation();

                    target.setCallback(new SVGACallback() {
                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int i, double v) {
                        }

                        @Override
                        public void onFinished() {
                            VoiceLog.logFormatted(TAG, "onFinished " + target);
                        }

                        @Override
                        public void onPause() {
                            VoiceLog.logFormatted(TAG, "onPause");
                        }
                    });
                }

                @Override
                public void onError() {
                    VoiceLog.logFormatted(TAG, "loadAssetSvga error--");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            VoiceLog.logFormatted(TAG, "loadAssetSvga Exception " + e.getMessage());
        }
    }

    /**
     * Both values are converted from dp; a zero in either skips setFrameSize, so (100, 0) keeps
     * the previous size.
     */
    public void loadAssetSvgaSized(String path, SVGAImageView target, int widthDp, int height) {
        try {
            VoiceLog.logFormatted(TAG, "loadAssetSvga enter  = %s", path);
            SVGAParser loader = SVGAParser.Companion.shareParser();
            if (widthDp != 0 && height != 0) {
                loader.setFrameSize(ScreenUtils.dpToPx((float) widthDp), ScreenUtils.dpToPx((float) height));
            }

            VoiceLog.logFormatted(TAG, "loadAssetSvga with width = %d, height = %d ", widthDp, height);

            loader.decodeFromAssets(path, new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity videoItem) {
                    if (target == null) {
                        return;
                    }
                    target.stopAnimation();
                    target.setVideoItem(videoItem);
                    target.startAnimation();

                    target.setCallback(new SVGACallback() {
                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }

                        @Override
                        public void onFinished() {
                            VoiceLog.logFormatted(TAG, "onFinished");
                        }

                        @Override
                        public void onPause() {
                            VoiceLog.logFormatted(TAG, "onPause");
                        }
                    });

                }

                @Override
                public void onError() {
                    VoiceLog.logFormatted(TAG, "loadAssetSvga error--");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            VoiceLog.logFormatted(TAG, "loadAssetSvga Exception " + e.getMessage());
        }
    }

    /**
     * Uses a 150 by 150 frame. The caller's callback is attached only on success; on an error or
     * exception it is never called, unlike in loadRemoteSvgaWithCallback.
     */
    public void loadAssetSvga(String path, SVGAImageView target, SVGACallback callback) {
        try {
            VoiceLog.logFormatted(TAG, "loadAssetSvga enter  = %s", path);
            SVGAParser loader = SVGAParser.Companion.shareParser();
            int satrtEffectWidth = 150;
            loader.setFrameSize(satrtEffectWidth, satrtEffectWidth);

            loader.decodeFromAssets(path, new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity videoItem) {
                    if (target == null) {
                        return;
                    }
                    target.stopAnimation();
                    target.setVideoItem(videoItem);
                    target.startAnimation();

                    target.setCallback(callback);
                }

                @Override
                public void onError() {
                    VoiceLog.logFormatted(TAG, "loadAssetSvga error--");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            VoiceLog.logFormatted(TAG, "loadAssetSvga Exception " + e.getMessage());
        }
    }
    /**
     * The callback runs right after the animation starts, not when it ends. It is skipped on a
     * decode error, an exception or a null targetView.
     */
    public void loadRemoteSvgaThen(String path, SVGAImageView targetView, VoidCallback callback) {

        try {
            SVGAParser loader = SVGAParser.Companion.shareParser();
            int width = 300;
            int height = 300;
            loader.setFrameSize(width, height);
            VoiceLog.logFormatted(TAG, "setFrameSize " + width + "*" + height);
            loader.decodeFromURL(new URL(path), new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity videoItem) {
                    if (targetView == null) {
                        return;
                    }
                    targetView.setVideoItem(videoItem);
                    targetView.startAnimation();

                    if (callback != null) {
                        callback.callback();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
