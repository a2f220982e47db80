/*
 * Wraps Glide to load URLs, files, resource ids and arbitrary models into ImageViews or custom
 * targets, and each public method sets its own placeholder, disk and memory cache policy, and crop
 * or rounding. Most loaders first check the caller's Activity or Fragment and return early when it
 * is null, finishing or destroyed. They then build RequestOptions, call Glide.with on that
 * lifecycle owner and pass the request to into(). The nested RoundedCornerTransform draws rounded
 * corners and adds its radius to the disk-cache key. The bitmap and blur paths send the decoded
 * Bitmap through BitmapCallback, and many methods catch and drop exceptions so a failed start
 * returns silently.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.util.DensityUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Has only static members, so calls share no state apart from the constant bytes used to build the
 * rounded-corner cache key.
 */
public class GlideUtils {
    private static final int placeholderRes = R.drawable.shape_default_placeholder;
    private static final int fallbackRes = R.drawable.shape_default_placeholder;
    private static final String utf8Name = "UTF-8";
    private static final String packageName = "com.example.cloud";
    private static final Charset utf8Charset = Charset.forName(utf8Name);
    /**
     * Encoded once when the class loads, then written into every RoundedCornerTransform disk-cache
     * key as a fixed prefix ahead of the radius bytes.
     */
    private static final byte[] packageNameBytes = packageName.getBytes(utf8Charset);

    /* ------------------------------------------------------------------ *
     * 1. 公共转换器
     * ------------------------------------------------------------------ */
    public static class RoundedCornerTransform extends BitmapTransformation {
        /**
         * Radius in pixels, already multiplied by screen density. It is used both for drawing and
         * for the cache key, so two instances with equal pixel radii produce identical keys.
         */
        private final float cornerRadius;

        public RoundedCornerTransform() {
            // Defaults to 5 dp, which becomes 15.0 px on a screen with density 3.0.
            this(5);
        }

        public RoundedCornerTransform(int radius) {
            // Uses the system display density rather than a view's context, so the dp value is
            // converted once here. For example, radius 8 at density 2.75 gives 22.0 px.
            cornerRadius = Resources.getSystem().getDisplayMetrics().density * radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool,
                                   Bitmap bitmap, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored and the output keeps the incoming bitmap's size.
            // Any cropping to the target size must come from a transformation applied before this
            // one, as loadRoundedWithSize does with CenterCrop.
            return roundBitmap(pool, bitmap);
        }

        /**
         * Paints the source through a shader inside a round rect that covers the whole bitmap, so
         * only pixels inside the rounded outline are drawn onto the destination. A null source
         * yields null.
         */
        private Bitmap roundBitmap(BitmapPool pool, Bitmap src) {
            if (src == null) return null;
            // Asks the pool for a bitmap of the source's exact size. ARGB_8888 carries an alpha
            // channel for the area outside the rounded corners.
            Bitmap dst = pool.get(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            // Creates a fresh bitmap when the pool hands back null, so the drawing below always
            // has a target.
            if (dst == null) dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();
            // The rect drawn below matches the source size exactly, so the shader maps source
            // pixels one to one and CLAMP only affects the outermost edge pixels.
            paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Anti-aliasing smooths the curved corner edges, which would otherwise be
            // stair-stepped.
            paint.setAntiAlias(true);
            RectF rect = new RectF(0, 0, src.getWidth(), src.getHeight());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            return dst;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Glide mixes this digest into the disk-cache key of transformed results. The constant
            // prefix followed by the radius lets results with different radii cache separately,
            // e.g. 15.0 px and 22.0 px give different keys for the same URL.
            messageDigest.update(packageNameBytes);
            // putFloat writes the radius as 4 big-endian bytes, so the same radius always yields
            // the same bytes and the same key.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(cornerRadius).array());
        }
    }

    /* ------------------------------------------------------------------ *
     * 2. 公共接口
     * ------------------------------------------------------------------ */
    public interface BitmapCallback {
        /**
         * Receives the decoded Bitmap from the target's onResourceReady. In loadBitmapCallback a
         * non-null callback replaces the default of setting the bitmap on the ImageView.
         */
        void onBitmapReady(Bitmap bitmap);
    }

    /* ----------------------------------------------------------
     * 圆角加载：占位图与错误图均为圆形占位图
     * ---------------------------------------------------------- */
    public static void loadCircleWithTransform(ImageView view, String url, int radiusDp) {
        // 1. 先设置占位与错误图，再叠加缩放与圆角变换
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(view.getContext())
                        .load(url)
                        .apply(buildRequestOptions(R.drawable.shape_default_circle_placeholder,
                                R.drawable.shape_default_circle_placeholder))
                        .transform(buildTransformations(view, radiusDp));

        // 2. 最终 apply 到 view
        requestBuilder.into(view);
    }

    /**
     * Any exception thrown while starting the request is caught and dropped, so the caller never
     * sees a failure.
     */
    public static void loadCircleWithContext(Context context, ImageView iv, String url) {
        try {
            // Null context, view or URL, or an empty URL, loads nothing and leaves the view as it
            // was.
            if (context == null || iv == null || url == null || "".equals(url)) return;

            // circleCrop trims the image to a circle. DiskCacheStrategy.NONE writes nothing to
            // disk, so a URL not held in the memory cache is fetched again on every call.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.shape_default_circle_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(iv);
        } catch (Exception e) {
        }
    }

    /**
     * ALL caches both the source data and the transformed result on disk. The placeholder shows
     * while loading and errorResId replaces it if the load fails. Callers can chain further
     * transforms onto the returned options.
     */
    public static RequestOptions buildRequestOptions(int placeholderResId, int errorResId) {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId).error(errorResId);
    }

    /**
     * Calling transform() replaces the crop Glide would otherwise pick from the ImageView's scale
     * type. For CENTER_CROP the CenterCrop is put back first, so the rounding runs on the already
     * cropped bitmap and the corners stay visible.
     */
    private static BitmapTransformation[] buildTransformations(ImageView iv, int radiusDp) {
        // A radius of zero or below is raised to 1 dp before conversion, e.g. radiusDp -4 becomes
        // 1 dp.
        int radius = DensityUtil.dpToPx(radiusDp <= 0 ? 1 : radiusDp);
        // Clamps the pixel value to at least 1, because RoundedCorners rejects a radius that is
        // not positive. This also covers a conversion that rounds down to 0.
        radius = radius > 0 ? radius : 1;
        if (iv.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            return new BitmapTransformation[]{new CenterCrop(), new RoundedCorners(radius)};
        }
        return new BitmapTransformation[]{new RoundedCorners(radius)};
    }

    /**
     * Skips the memory cache, so each call decodes from the disk cache or the source, and uses one
     * resource for both placeholder and error. The Glide.with overload is chosen by the runtime
     * type of context: a Fragment, an Activity, or any other Context. Any other object, null
     * included, loads nothing.
     */
    public static void loadWithPlaceholderRes(Object context,
                                              Object source,
                                              final ImageView imageView,
                                              int placeholderResId) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (context instanceof Fragment){
            Fragment fragment = (Fragment) context;
            // A detached fragment (getActivity() is null) or a destroyed host skips the load.
            Activity host = fragment.getActivity();
            if (host == null || host.isDestroyed()){
                return;
            }

            // Ties the request to the fragment's lifecycle, so Glide pauses and clears it with
            // that fragment.
            Glide.with((Fragment) context)
                    .load(source)
                    .apply(options)
                    .into(imageView);
        }else if (context instanceof Activity){

            // Glide refuses to start a load for a destroyed Activity and throws, so this returns
            // before calling it. An Activity that is finishing but not yet destroyed still loads.
            if (((Activity) context).isDestroyed()){
                return;
            }

            // Glide.with(Context) recognises the Activity and binds the request to its lifecycle,
            // just as the Activity overload would.
            Glide.with((Context) context)
                    .load(source)
                    .apply(options)
                    .into(imageView);
        }else if (context instanceof Context){
            // Reached only for contexts that are not Activities, such as the Application, because
            // the Activity test comes first. No lifecycle check applies here.
            Glide.with((Context) context)
                    .load(source)
                    .apply(options)
                    .into(imageView);
        }

    }

    /**
     * Same as loadWithPlaceholderRes, with the default placeholder also used as the error
     * drawable.
     */
    public static void loadAutoPlaceholder(Object context, Object source, ImageView imageView) {
        loadWithPlaceholderRes(context, source, imageView,
                R.drawable.shape_default_placeholder);
    }

    /**
     * 1. 使用默认占位图
     */
    public static void loadWithAnimation(Object context,
                                         Object source,
                                         final ImageView imageView,
                                         boolean enableAnimate) {
        // The flag is passed through unchanged; loadWithPlaceholderAnimation decides what it
        // controls.
        loadWithPlaceholderAnimation(context, source, imageView,
                R.drawable.shape_default_placeholder, enableAnimate);
    }

    /**
     * The animate flag only sets skipMemoryCache: true bypasses the memory cache and false lets it
     * serve repeat loads. No transition is configured. The context dispatch and the destroyed-host
     * checks match loadWithPlaceholderRes.
     */
    public static void loadWithPlaceholderAnimation(Object context,
                                                    Object source,
                                                    final ImageView imageView,
                                                    int placeholderResId,
                                                    boolean animate) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(animate)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (context instanceof Fragment){
            Fragment fragment = (Fragment) context;
            Activity host = fragment.getActivity();
            // A fragment with no host Activity, or with a destroyed host, returns without loading.
            if (host == null || host.isDestroyed()){
                return;
            }

            Glide.with((Fragment) context)
                    .load(source)
                    .apply(options)
                    .into(imageView);
        }else if (context instanceof Activity){

            // Prevents Glide from throwing for a destroyed Activity.
            if (((Activity) context).isDestroyed()){
                return;
            }

            Glide.with((Context) context)
                    .load(source)
                    .apply(options)
                    .into(imageView);
        }else if (context instanceof Context){
            // Application and other non-Activity contexts load without any lifecycle check.
            Glide.with((Context) context)
                    .load(source)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 2. 默认占位图，按标志选择磁盘缓存策略
     */
    public static void loadWithCenterPlaceholder(Context context,
                                                 Object source,
                                                 final ImageView imageView,
                                                 boolean enableAnimate) {
        // The flag only picks the disk strategy: true caches source and result (ALL), false writes
        // nothing to disk (NONE). There is no lifecycle check, so a destroyed Activity passed here
        // makes Glide.with throw to the caller.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_placeholder)
                .error(R.drawable.shape_default_placeholder)
                .diskCacheStrategy(enableAnimate ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(source)
                .apply(options)
                .into(imageView);
    }

    /**
     * 3. 带回调的 Bitmap 加载
     */
    public static void loadBitmapCallback(Object context,
                                          Object source,
                                          ImageView imageView,
                                          BitmapCallback callback) {
        // Declared before the branches so that the sized and the unsized target both feed the same
        // request below.
        SimpleTarget<Bitmap> target;

        // A laid-out view, with both sides above 0, sizes the decode to the view; a 300x200 view
        // asks for a bitmap that fits 300x200. A null or not yet measured view uses the unsized
        // target instead.
        if (imageView != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            target = new SimpleTarget<Bitmap>(imageView.getWidth(), imageView.getHeight()) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A non-null callback takes the bitmap and the view is left untouched;
                    // otherwise the bitmap goes straight onto imageView.
                    if (callback != null) callback.onBitmapReady(resource);
                    else imageView.setImageBitmap(resource);
                }
            };
        } else {
            // The no-argument SimpleTarget requests the original image size, so large images
            // decode at full resolution.
            target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (callback != null) callback.onBitmapReady(resource);
                    else imageView.setImageBitmap(resource);
                }
            };
        }

        // Skips the memory cache but keeps both source and result on disk.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Only Fragment and Context owners start a load. Any other object, including null, does
        // nothing and the callback never fires. No finishing or destroyed check is made here.
        if (context instanceof Fragment){
            Glide.with((Fragment) context)
                    .asBitmap()
                    .load(source)
                    .apply(options)
                    .into(target);
        }else if (context instanceof Context){
            Glide.with((Context) context)
                    .asBitmap()
                    .load(source)
                    .apply(options)
                    .into(target);
        }
    }

    /**
     * 4. 模糊处理
     */
    public static void loadBlurred(final Context context,
                                   Object source,
                                   final BitmapCallback callback) {
        // Passes a null view, so the bitmap is decoded at its original size and always reaches the
        // wrapping callback. The caller's callback receives the blurred result and is called
        // without a null check.
        loadBitmapCallback(context, source, null, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The size passed in is a fifth of each side: 1000x600 gives 200x120, which is
                // 1/25 of the original pixel count.
                Bitmap blurred = BlurUtils.INSTANCE.scaleAndBlur(context, bitmap, 8.0F,
                        bitmap.getWidth() / 5, bitmap.getHeight() / 5);
                callback.onBitmapReady(blurred);
            }
        });
    }

    // 4.1 带自定义半径
    public static void loadBlurredWithRadius(final Context context,
                                             Object source,
                                             final float radius,
                                             final BitmapCallback callback) {
        // Same flow as loadBlurred, except that the caller chooses the radius and the context is
        // checked first.
        loadBitmapCallback(context, source, null, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The bitmap arrives asynchronously, so the Activity may have finished or been
                // destroyed in the meantime. In that case the result is dropped and callback is
                // not called.
                if (!isContextValid(context)) return;
                Bitmap blurred = BlurUtils.blurBitmap(context, bitmap,
                        3.0F, radius);
                callback.onBitmapReady(blurred);
            }
        });
    }

    /**
     * 5. GIF 加载（指定循环次数）
     */
    public static void loadGif(Context context,
                               Object source,
                               final ImageView imageView,
                               final int loopCount) {
        // A null context, source or view loads nothing.
        if (context == null || source == null || imageView == null) return;

        // RESOURCE stores only the decoded, transformed resource on disk, not the original source
        // data.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // There is no lifecycle check, so a destroyed Activity makes Glide.with throw to the
        // caller.
        Glide.with(context)
                .load(source)
                .apply(options)
                .into(new SimpleTarget<Drawable>()
                {
                    @Override
                    public void onResourceReady(Drawable resource,
                                                Transition<? super Drawable> transition)
                    {
                        // Only an animated GIF result is shown. A still image resolves to another
                        // Drawable type and the view is not updated.
                        if (resource instanceof GifDrawable) {
                            GifDrawable gif = (GifDrawable) resource;
                            // A plain SimpleTarget does not start animations the way an ImageView
                            // target does. The loop count is set, the drawable is attached, and
                            // playback is started here explicitly.
                            gif.setLoopCount(loopCount);
                            imageView.setImageDrawable(resource);
                            gif.start();
                        }
                    }
                });
    }

    // 5.1 直接加载动图本身
    public static void loadAsGif(Context context, Object source, ImageView imageView) {
        // asGif decodes the source only as a GIF, so a source that is not a GIF makes the load
        // fail.
        Glide.with(context)
                .asGif()
                .load(source)
                .into(imageView);
    }

    /**
     * 6. 带任意 Transformation 的加载
     */
    public static void loadWithTransformation(Context context,
                                              Object source,
                                              ImageView imageView,
                                              final Transformation transform,
                                              int animRes) {
        // The default placeholder also serves as the error drawable. animRes is forwarded and ends
        // up as the fallback drawable, and no listener is attached.
        loadInternal(context, source, imageView, R.drawable.shape_default_placeholder,
                transform, animRes, null);
    }

    /* ------------------------------------------------------------------ *
     * 7. 内部统一实现
     * ------------------------------------------------------------------ */
    private static void loadInternal(Context context,
                                     Object source,
                                     ImageView imageView,
                                     int placeholderResId,
                                     Transformation transform,
                                     int animRes,
                                     RequestListener requestListener) {
        // Passes the same resource for placeholder and error.
        loadInternalFull(context, source, imageView,
                placeholderResId, placeholderResId,
                transform, animRes, requestListener);
    }

    /**
     * 内部全功能实现
     */
    private static void loadInternalFull(Context context,
                                         Object source,
                                         final ImageView imageView,
                                         int placeholderResId,
                                         int errorResId,
                                         Transformation transform,
                                         int animRes,
                                         final RequestListener requestListener) {
        // Any exception raised while building or starting the request is printed and not rethrown.
        try {
            // 1. 防崩溃检查
            if (context instanceof Activity
                    && CommonUtils2.isActivityDead((Activity) context)) {
                // Stops before Glide.with when CommonUtils2.isActivityDead reports the Activity.
                // Contexts that are not Activities skip this check.
                return;
            }

            // 2. 基础选项
            BaseRequestOptions<?> options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The return values are discarded. A fresh RequestOptions is changed in place by each
            // setter, so options collects every setting. A zero id means none and skips its
            // setter.
            if (placeholderResId != 0) options.placeholder(placeholderResId);
            if (errorResId != 0) options.error(placeholderResId);
            // When transform is null, into(ImageView) still picks a crop from the view's scale
            // type.
            if (transform != null) options.transform(transform);
            // Glide shows the fallback drawable when the model (source) is null, so animRes
            // appears only for a null source.
            if (animRes != 0) options.fallback(animRes);

            // 3. 创建请求
            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(context).load(source).apply(options);

            // 4. 添加 listener
            if (requestListener != null) requestBuilder.listener(requestListener);

            // 5. 绑定目标
            if (imageView != null) {
                // into(view) also cancels any earlier Glide request on the same view.
                requestBuilder.into(imageView);
            } else {
                // Without a view the load still runs at the original size and fills the caches.
                // The future returned by submit() is discarded here.
                requestBuilder.submit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络图（ImageView）
     */
    public static void loadIntoTarget(Context context, ImageView iv, String url) {
        try {
            // A null context, view or URL, or an empty URL, loads nothing.
            if (context == null || iv == null || url == null || "".equals(url)) return;
            // A custom SimpleTarget sets the drawable itself, so no placeholder or error drawable
            // is shown. The request is tracked by that target rather than by the view, so a later
            // load into iv does not cancel it.
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                                    @Nullable Transition<? super Drawable> transition) {
                            // Replaces whatever the view currently shows, including the result of
                            // an earlier load.
                            iv.setImageDrawable(resource);
                        }
                    });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 预加载（不展示）
     */
    public static void preloadSized(Context context, String url, int width, int height) {
        try {
            // Decodes at the given width and height and stores the result in the caches without
            // displaying it. A later request with the same size and options can then hit the
            // cache. Failures are ignored.
            Glide.with(context).load(url).preload(width, height);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载至 Drawable 目标
     */
    public static void loadIntoDrawableTarget(Context context,
                                              String url,
                                              SimpleTarget<Drawable> target) {
        try {
            // Skips the memory cache but caches source and result on disk. The caller's target
            // decides what to do with the drawable.
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(target);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载至 Bitmap 目标
     */
    public static void loadBitmapTarget(Context context,
                                        String url,
                                        final Target<Bitmap> target) {
        try {
            // asBitmap delivers a Bitmap even for animated sources. A failure to start is logged
            // with its message under a fixed tag.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(target);
        } catch (Exception e) {
            Logger.logDebug("cz_tag", e.getMessage());
        }
    }

    /* ------------------------------------------------------------------ *
     * 薄封装（自动判别 context）
     * ------------------------------------------------------------------ */
    public static void loadAny(Object context, Object source, ImageView iv) {
        // Any null argument loads nothing. NONE disables disk caching, so each call the memory
        // cache cannot serve fetches the source again. Objects that are neither Fragment nor
        // Context are ignored.
        if (context == null || source == null || iv == null) return;
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (context instanceof Fragment) {
            Glide.with((Fragment) context).load(source).apply(options).into(iv);
        } else if (context instanceof Context) {
            Glide.with((Context) context).load(source).apply(options).into(iv);
        }
    }

    /* ------------------------------------------------------------------ *
     * 8. 杂项
     * ------------------------------------------------------------------ */
    private static boolean isContextValid(Context ctx) {
        // Null is invalid, and an Activity is invalid once it is finishing or destroyed.
        // Application and other contexts always count as valid.
        if (ctx == null) return false;
        if (ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            return !act.isFinishing() && !act.isDestroyed();
        }
        return true;
    }
    public static void loadRoundedContext(Context context, ImageView view, String url, int dp) {
        try {
            // TextUtils.isEmpty treats null and the empty string alike.
            if (context == null || view == null || TextUtils.isEmpty(url)) return;

            // Setting a transform replaces the scale-type crop, so the corners round the full
            // decoded bitmap. The dp value is converted to pixels inside RoundedCornerTransform.
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .transform(new RoundedCornerTransform(dp))
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception e) {
            String errorMessage = "loadimg:" + e.getMessage();
        }
    }

    /**
     * 加载资源 ID
     *
     * @param context 上下文对象
     * @param view    目标视图（ImageView）
     * @param resId   资源 ID
     */
    public static void loadResourceContext(Context context, ImageView view, int resId) {
        // A null context or view returns before the resource id is even checked.
        if (context == null || view == null) {
            return;
        }
        if (resId == 0) {
            return; // 资源 ID 为 0 时直接返回
        }
        try {
            // Loads the drawable resource through Glide without writing anything to disk.
            // Exceptions are swallowed.
            Glide.with(context)
                    .load(resId)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception e) {
        }
    }

    /**
     * 圆形图片
     */
    public static void loadCircle(Activity activity, ImageView view, String url) {
        try {
            // Only isFinishing is checked on the Activity, together with a null view and a null or
            // empty URL.
            if (activity == null || activity.isFinishing() || view == null
                    || url == null || "".equals(url)) {
                return;
            }
            // Circle crop with the circle placeholder and no disk cache, the same options as
            // loadCircleWithContext.
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.shape_default_circle_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception e) {
        }
    }

    /**
     * 按标志选择磁盘缓存策略，并按原始尺寸加载。
     */
    public static void loadWithAnimationFlag(Context context, Object source, ImageView view, boolean enableAnimate) {
        // true maps to ALL and false to NONE. The override makes Glide decode at the source's full
        // dimensions instead of the view's size, so a 4000x3000 photo decodes at 4000x3000.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(enableAnimate ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        Glide.with(context)
                .load(source)
                .apply(options)
                .into(view);
    }

    /**
     * 加载 URL（带圆角）
     * - 默认占位：shape_default_placeholder
     */
    public static void loadRoundedFragment(Fragment fragment, ImageView view, String url, int dp) {
        try {
            // Checks the host Activity as well as the fragment: no host or a finishing host
            // returns early.
            if (fragment == null || view == null || url == null || "".equals(url)
                    || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // The request follows the fragment's lifecycle and rounds the full decoded image,
            // since no crop is added.
            Glide.with(fragment)
                    .load(url)
                    .apply(new RequestOptions()
                            .transform(new RoundedCornerTransform(dp))
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载资源 ID
     * - 默认占位：shape_default_placeholder
     * - 错误回退：无
     */
    public static void loadResourceFragment(Fragment fragment, ImageView view, int resId) {
        try {
            // A zero resId counts as nothing to load, just like a missing fragment, view or host.
            if (fragment == null || view == null || resId == 0
                    || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Nothing is written to disk for the resource.
            Glide.with(fragment)
                    .load(resId)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载资源 ID（带圆角）
     * - 默认占位：shape_default_placeholder
     * - 错误回退：无
     */
    public static void loadResourceRoundedFragment(Fragment fragment, ImageView view, int resId, int dp) {
        try {
            // Same guards as loadResourceFragment.
            if (fragment == null || view == null || resId == 0
                    || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Rounds the resource's corners without a crop and writes nothing to disk.
            Glide.with(fragment)
                    .load(resId)
                    .apply(new RequestOptions()
                            .transform(new RoundedCornerTransform(dp))
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载网络图片（圆形裁剪）
     * - 默认占位：shape_default_circle_placeholder
     * - 错误回退：无
     */
    public static void loadCircleFragment(Fragment fragment, ImageView view, String url) {
        try {
            // Same guard as the other Fragment loaders: null arguments, an empty URL, or a missing
            // or finishing host returns.
            if (fragment == null || view == null || url == null || "".equals(url)
                    || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Circle crop with the circle placeholder and no disk cache.
            Glide.with(fragment)
                    .load(url)
                    .apply(new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.shape_default_circle_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    public static void loadRounded(Activity activity, ImageView view, String url, int radiusDp) {
        try {
            // A finishing Activity, a null view, or a null or empty URL returns before any request
            // starts.
            if (activity == null || activity.isFinishing()
                    || view == null || url == null || "".equals(url)) {
                return;
            }
            // Same options as loadRoundedFragment, but bound to the Activity's lifecycle.
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .transform(new RoundedCornerTransform(radiusDp))
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载本地文件，并给出统一占位图
     * @param fragment 上下文
     * @param view     目标控件
     * @param url      本地文件路径
     */
    public static void loadFileWithFragment(Fragment fragment, ImageView view, String url) {
        try {
            // An empty path returns early, as does a missing or finishing host Activity.
            if (fragment == null || view == null || url == null || "".equals(url)
                    || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Wraps the path in a File so Glide reads local storage. No error drawable is set, so
            // a missing file leaves the placeholder showing.
            Glide.with(fragment)
                    .load(new File(url))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fragment 版本普通加载（默认占位图）
     */
    public static void loadPlaceholderFragment(Fragment fragment, ImageView view, String url) {
        try {
            // Unlike the other Fragment loaders, this one does not check isFinishing; only a
            // missing host Activity stops it.
            if (fragment == null || view == null || TextUtils.isEmpty(url)
                    || fragment.getActivity() == null) {
                return;
            }
            Glide.with(fragment)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * 资源 id 加载
     */
    public static void loadResource(Activity activity, ImageView view, int resId) {
        try {
            // A zero resId returns, together with a finishing Activity or a null view.
            if (activity == null || activity.isFinishing()
                    || view == null || resId == 0) {
                return;
            }
            // No disk caching for the resource.
            Glide.with(activity)
                    .load(resId)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * 资源 id 带圆角加载
     */
    public static void loadResourceRounded(Activity activity, ImageView view, int resId, int radiusDp) {
        try {
            // Same guard as loadResource.
            if (activity == null || activity.isFinishing()
                    || view == null || resId == 0) {
                return;
            }
            // Rounds the resource's corners with no crop and writes nothing to disk.
            Glide.with(activity)
                    .load(resId)
                    .apply(new RequestOptions()
                            .transform(new RoundedCornerTransform(radiusDp))
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Activity 版本普通加载（无裁剪）
     */
    public static void loadPlaceholder(Activity activity, ImageView view, String url) {
        try {
            // A finishing Activity, a null view, or a null or empty URL returns early.
            if (activity == null || activity.isFinishing()
                    || view == null || url == null || "".equals(url)) {
                return;
            }
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * Activity 版本普通加载（不捕获异常）
     */
    public static void loadPlaceholderNoCatch(Activity activity, ImageView view, String url) {
        // Same guard and options as loadPlaceholder, but there is no try block, so any exception
        // thrown while starting the request reaches the caller.
        if (activity == null || activity.isFinishing()
                || view == null || url == null || "".equals(url)) {
            return;
        }
        Glide.with(activity)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.shape_default_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(view);
    }

    /**
     * 文件路径加载
     */
    public static void loadFile(Activity activity, ImageView view, String path) {
        // A null or empty path returns before the File is built.
        try {
            if (activity == null || activity.isFinishing()
                    || view == null || path == null || "".equals(path)) {
                return;
            }
            // Reads from local storage and writes nothing to disk.
            Glide.with(activity)
                    .load(new File(path))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * URL 带宽高 + 圆角加载
     */
    public static void loadRoundedWithSize(Activity activity, ImageView view, String url,
                                           int widthPx, int heightPx, int radiusDp) {
        try {
            // Same Activity, view and URL guard as the other Activity loaders.
            if (activity == null || activity.isFinishing()
                    || view == null || url == null || "".equals(url)) {
                return;
            }
            // The override fixes the decode size, CenterCrop fills it and rounding runs last. A
            // 1200x800 source with a 300x300 override becomes a 300x300 crop with 24 px corners
            // for 8 dp at density 3. Rounding before cropping would cut the corners away.
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .override(widthPx, heightPx)
                            .transform(new CenterCrop(), new RoundedCornerTransform(radiusDp))
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * URL 带宽高 + 圆角加载（无占位图）
     */
    public static void loadRoundedSized(Activity activity, ImageView view, String url,
                                        int widthPx, int heightPx, int radiusDp) {
        try {
            // Same guard as loadRoundedWithSize.
            if (activity == null || activity.isFinishing()
                    || view == null || url == null || "".equals(url)) {
                return;
            }
            // Same override, crop and rounding pipeline as loadRoundedWithSize, but with no
            // placeholder shown while loading.
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions()
                            .override(widthPx, heightPx)
                            .transform(new CenterCrop(), new RoundedCornerTransform(radiusDp))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    /**
     * 带默认占位图的加载
     */
    public static void loadNoAnimation(Context context, ImageView view, String url) {
        try {
            // A null context, view or URL, or an empty URL, returns early.
            if (context == null || view == null || url == null || "".equals(url)) {
                return;
            }
            // Skips the memory cache on every call, so each load decodes from the disk cache or
            // the source.
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.shape_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(view);
        } catch (Exception ignored) {
        }
    }

    public static void loadNoAnimationTarget(Context context, ImageView iv, String url) {
        try {
            // A null context, view or URL, or an empty URL, loads nothing.
            if (context == null || iv == null || url == null || "".equals(url)) return;

            // Same custom-target flow as loadIntoTarget, with the memory cache skipped as well.
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                                    @Nullable Transition<? super Drawable> transition) {
                            iv.setImageDrawable(resource);
                        }
                    });
        } catch (Exception ignored) {
        }
    }
}
