package com.lornelia.gamestream.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lornelia.gamestream.core.loader.DLImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the gallery: one image per url; tapping an image is reported to the listener.
 */
public class GalleryAdapter extends PagerAdapter {
    private final List<String> urls;
    private final OnItemClickListener listener;

    public GalleryAdapter(List<String> urls, OnItemClickListener listener) {
        this.urls = urls == null ? new ArrayList<>() : urls;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick();
            }
        });
        DLImageLoader.getInstance().displayImage(imageView, urls.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
