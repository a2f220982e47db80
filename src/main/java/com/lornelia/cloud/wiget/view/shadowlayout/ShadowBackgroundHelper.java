package com.lornelia.cloud.wiget.view.shadowlayout;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.p.j_2;
import com.bumptech.glide.load.r.d.e0;
import com.bumptech.glide.load.r.d.l_2;
import com.bumptech.glide.s.h_2;
import com.bumptech.glide.s.l.n;
import com.bumptech.glide.s.m.f_2;

/**
 * Loads a drawable through Glide at the target view's measured size and sets the result as the
 * view's background, optionally with rounded corners.
 */
class ShadowBackgroundHelper {

    /**
     * A radius of 0 means no corner rounding. The load is sized to the view, so if the view has
     * not been measured yet (both sides 0), it waits for the first layout pass.
     */
    public static void setRoundedBackground(View target, Drawable drawable, float radius) {
        if (radius == 0) {
            // The load is deferred only when both sides are 0. A view with just one zero side
            // loads at once.
            if (target.getMeasuredWidth() == 0 && target.getMeasuredHeight() == 0) {
                target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removed first so the load runs once, not on every later layout change.
                        target.removeOnLayoutChangeListener(this);
                        h_2 ops = (h_2) new h_2().a(target.getMeasuredWidth(), target.getMeasuredHeight()).b().a(j_2.a_10);
                        c_2.a(target).c().a(drawable).a(ops).b(new n<Drawable>() {
                            @Override
                            public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
                                // setBackground exists from API 16 (JELLY_BEAN). At or below that
                                // level the older setBackgroundDrawable is called instead; every
                                // callback in this class follows the same rule.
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
                // Same load as the deferred branch above, run at once because the view already has
                // a size.
                h_2 ops = (h_2) new h_2().a(target.getMeasuredWidth(), target.getMeasuredHeight()).b().a(j_2.a_10);
                c_2.a(target).c().a(drawable).a(ops).b(new n<Drawable>() {
                    @Override
                    public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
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
                        // The radius is truncated to whole pixels, e.g. 6.8 becomes 6.
                        e0 roundedCorners = new e0((int) radius);
                        com.bumptech.glide.load.h_2<Bitmap> transformation = new com.bumptech.glide.load.h_2<>(new l_2(), roundedCorners);
                        h_2 cacheOptions = new h_2().a(j_2.c);
                        // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                        h_2 options = h_2.c(transformation).a(target.getMeasuredWidth(), target.getMeasuredHeight());
                        c_2.a(target).c().a(drawable).a(options).b(new n<Drawable>() {
                            @Override
                            public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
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
                // Same as the deferred branch above, run immediately since the view is already
                // measured.
                e0 roundedCorners = new e0((int) radius);
                com.bumptech.glide.load.h_2<Bitmap> transformation = new com.bumptech.glide.load.h_2<>(new l_2(), roundedCorners);
                h_2 cacheOptions = new h_2().a(j_2.c);
                // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                h_2 options = h_2.c(transformation).a(target.getMeasuredWidth(), target.getMeasuredHeight());
                c_2.a(target).c().a(drawable).a(options).b(new n<Drawable>() {
                    @Override
                    public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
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
     * Same flow as setRoundedBackground, but with one radius per corner. Rounding is skipped only
     * when all four are 0. Arguments run TL, BL, TR, BR.
     */
    public static void setCornerRadiiBackground(View target, Drawable drawable, float topLeft, float bottomLeft, float topRight, float bottomRight) {
        if (topLeft == 0 && bottomLeft == 0 && topRight == 0 && bottomRight == 0) {
            if (target.getMeasuredWidth() == 0 && target.getMeasuredHeight() == 0) {
                target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        target.removeOnLayoutChangeListener(this);
                        h_2 cacheOptions = new h_2().a(j_2.c);
                        // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                        h_2 options = h_2.c(new l_2()).a(target.getMeasuredWidth(), target.getMeasuredHeight());
                        c_2.a(target).c().a(drawable).a(options).b(new n<Drawable>() {
                            @Override
                            public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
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
                // The view already has a size, so the load starts without waiting for layout.
                h_2 ops = (h_2) new h_2().a(target.getMeasuredWidth(), target.getMeasuredHeight()).b().a(j_2.a_10);
                c_2.a(target).c().a(drawable).a(ops).b(new n<Drawable>() {
                    @Override
                    public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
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
                        // A new transformation is built for each load because it holds and
                        // rescales its own radii.
                        RoundedCornerTransformation cornerTransformation = new RoundedCornerTransformation(target.getContext(), topLeft, bottomLeft, topRight, bottomRight);
                        com.bumptech.glide.load.h_2<Bitmap> transformation = new com.bumptech.glide.load.h_2<>(new l_2(), cornerTransformation);
                        h_2 cacheOptions = new h_2().a(j_2.c);
                        // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                        h_2 options = h_2.c(transformation).a(target.getMeasuredWidth(), target.getMeasuredHeight());
                        c_2.a(target).c().a(drawable).a(options).b(new n<Drawable>() {
                            @Override
                            public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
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
                RoundedCornerTransformation cornerTransformation = new RoundedCornerTransformation(target.getContext(), topLeft, bottomLeft, topRight, bottomRight);
                com.bumptech.glide.load.h_2<Bitmap> transformation = new com.bumptech.glide.load.h_2<>(new l_2(), cornerTransformation);
                h_2 cacheOptions = new h_2().a(j_2.c);
                // 通过RequestOptions扩展功能,override:采样率,因为控件就这么大,可以压缩图片,降低内存消耗
                h_2 options = h_2.c(transformation).a(target.getMeasuredWidth(), target.getMeasuredHeight());
                c_2.a(target).c().a(drawable).a(options).b(new n<Drawable>() {
                    @Override
                    public void a(@NonNull Drawable resource, @Nullable f_2<? super Drawable> transition) {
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
