/*
 * Loads a drawable through Glide at the target view's measured size with a center crop and sets
 * the result as that view's background, optionally with rounded corners. One entry point takes a
 * single radius and uses Glide's RoundedCorners. The other takes four radii and uses
 * RoundedCornerTransformation; in both, the corner step comes after CenterCrop in a
 * MultiTransformation. Each branch first checks the view's measurement: when width and height are
 * both zero, the load waits for the first layout change, whose listener removes itself so it fires
 * once. Each result goes to a SimpleTarget that picks the background setter by platform level.
 */
package com.lornelia.cloud.wiget.view.shadowlayout;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Static helpers only; each call issues its own Glide request, tied through Glide.with(target) to
 * the lifecycle that hosts the target view.
 */
class ShadowBackgroundHelper {

    /**
     * A radius of exactly 0 takes the plain center-crop path with DiskCacheStrategy.ALL, and any
     * other value adds rounded corners. In each case the unmeasured and measured branches build
     * the same request and differ only in when it runs.
     */
    public static void setRoundedBackground(View target, Drawable drawable, float radius) {
        if (radius == 0) {
            // The load is deferred only when both measured dimensions are zero; otherwise the
            // request goes out now, with the current measured size as the override.
            if (target.getMeasuredWidth() == 0 && target.getMeasuredHeight() == 0) {
                target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener is removed before loading so that later layout passes do
                        // not start another request for the same background.
                        target.removeOnLayoutChangeListener(this);
                        // By the time onLayoutChange runs the view has been measured, so override
                        // sizes the decode to the view and centerCrop fills it without distortion.
                        RequestOptions ops = new RequestOptions().override(target.getMeasuredWidth(), target.getMeasuredHeight()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                        Glide.with(target).asDrawable().load(drawable).apply(ops).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // View.setBackground exists only from API 16; at that level and
                                // below, the older setBackgroundDrawable is called instead.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                                    target.setBackgroundDrawable(resource);
                                } else {
                                    target.setBackground(resource);
                                }
                            }
                        });
                    }
                });
            } else {
                // This is the immediate form of the deferred request above and uses the size the
                // view already has.
                RequestOptions ops = new RequestOptions().override(target.getMeasuredWidth(), target.getMeasuredHeight()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(target).asDrawable().load(drawable).apply(ops).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                            target.setBackgroundDrawable(resource);
                        } else {
                            target.setBackground(resource);
                        }
                    }
                });
            }
        } else {
            if (target.getMeasuredWidth() == 0 && target.getMeasuredHeight() == 0) {
                target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        target.removeOnLayoutChangeListener(this);
                        // The radius is truncated to whole pixels, e.g. 6.8 becomes 6, with a minimum of 1.
                        RoundedCorners roundedCorners = new RoundedCorners(Math.max(1, (int) radius));
                        // MultiTransformation applies its members in order: the bitmap is first
                        // center-cropped to the override size and then rounded. In the reverse
                        // order, the rounded corners would be cut away by the crop.
                        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), roundedCorners);
                        RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                        // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                        RequestOptions options = RequestOptions.bitmapTransform(transformation).override(target.getMeasuredWidth(), target.getMeasuredHeight());
                        Glide.with(target).asDrawable().load(drawable).apply(options).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                                    target.setBackgroundDrawable(resource);
                                } else {
                                    target.setBackground(resource);
                                }
                            }
                        });
                    }
                });
            } else {
                // This is the same request as the deferred branch, sent at once because the view
                // already has a measured size.
                RoundedCorners roundedCorners = new RoundedCorners(Math.max(1, (int) radius));
                MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), roundedCorners);
                RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                RequestOptions options = RequestOptions.bitmapTransform(transformation).override(target.getMeasuredWidth(), target.getMeasuredHeight());
                Glide.with(target).asDrawable().load(drawable).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                            target.setBackgroundDrawable(resource);
                        } else {
                            target.setBackground(resource);
                        }
                    }
                });
            }
        }
    }

    /**
     * The four radii are passed on in top-left, bottom-left, top-right, bottom-right order, which
     * matches RoundedCornerTransformation's constructor. The corner transformation is left out
     * only when all four are exactly 0.
     */
    public static void setCornerRadiiBackground(View target, Drawable drawable, float topLeft, float bottomLeft, float topRight, float bottomRight) {
        if (topLeft == 0 && bottomLeft == 0 && topRight == 0 && bottomRight == 0) {
            if (target.getMeasuredWidth() == 0 && target.getMeasuredHeight() == 0) {
                target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        target.removeOnLayoutChangeListener(this);
                        RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                        // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                        RequestOptions options = RequestOptions.bitmapTransform(new CenterCrop()).override(target.getMeasuredWidth(), target.getMeasuredHeight());
                        // Here CenterCrop is set through bitmapTransform with Glide's default disk
                        // cache strategy, while the immediate branch below requests
                        // DiskCacheStrategy.ALL.
                        Glide.with(target).asDrawable().load(drawable).apply(options).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                                    target.setBackgroundDrawable(resource);
                                } else {
                                    target.setBackground(resource);
                                }
                            }
                        });
                    }
                });
            } else {
                // Runs at once with the current measured size, using centerCrop and
                // DiskCacheStrategy.ALL.
                RequestOptions ops = new RequestOptions().override(target.getMeasuredWidth(), target.getMeasuredHeight()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(target).asDrawable().load(drawable).apply(ops).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                            target.setBackgroundDrawable(resource);
                        } else {
                            target.setBackground(resource);
                        }
                    }
                });
            }
        } else {
            if (target.getMeasuredWidth() == 0 && target.getMeasuredHeight() == 0) {
                target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        target.removeOnLayoutChangeListener(this);
                        // The transformation gets the view's context so it can reach Glide's
                        // bitmap pool. CenterCrop already yields a bitmap of the override size, so
                        // the transformation's own crop covers the whole bitmap and its scale
                        // factor is about 1. For example, a 300x200 view gives a 300x200 crop, and
                        // the radii stay in view pixels.
                        RoundedCornerTransformation cornerTransformation = new RoundedCornerTransformation(target.getContext(), topLeft, bottomLeft, topRight, bottomRight);
                        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), cornerTransformation);
                        RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                        // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                        RequestOptions options = RequestOptions.bitmapTransform(transformation).override(target.getMeasuredWidth(), target.getMeasuredHeight());
                        Glide.with(target).asDrawable().load(drawable).apply(options).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                                    target.setBackgroundDrawable(resource);
                                } else {
                                    target.setBackground(resource);
                                }
                            }
                        });
                    }
                });
            } else {
                // Same request built immediately, since the view already has a measured size.
                RoundedCornerTransformation cornerTransformation = new RoundedCornerTransformation(target.getContext(), topLeft, bottomLeft, topRight, bottomRight);
                MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterCrop(), cornerTransformation);
                RequestOptions cacheOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                RequestOptions options = RequestOptions.bitmapTransform(transformation).override(target.getMeasuredWidth(), target.getMeasuredHeight());
                Glide.with(target).asDrawable().load(drawable).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                            target.setBackgroundDrawable(resource);
                        } else {
                            target.setBackground(resource);
                        }
                    }
                });
            }
        }
    }
}
