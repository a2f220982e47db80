/*
 * Shows one ViewPager page per entry of guideImages, which holds a single image. Each page
 * inflates a LinearLayout whose Fresco SimpleDraweeView loads the image from its resource id. The
 * inflated view is also the page key, so destroyItem removes it directly and isViewFromObject
 * compares by identity.
 */
package com.lornelia.cloud.wiget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lornelia.cloud.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GuidePagerAdapter extends PagerAdapter {

    /**
     * The page count comes from this array, so adding a resource adds a page.
     */
    private static final int[] guideImages = {
            R.mipmap.guide_01
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches instantiateItem, which returns the inflated LinearLayout.
        container.removeView((LinearLayout) object);
    }


    @Override
    public int getCount() {
        return guideImages.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_first_start_image, null);
        SimpleDraweeView sdvFirstStart = linearLayout.findViewById(R.id.sdv_first_start);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithResourceId(guideImages[position])
                .build();
        sdvFirstStart.setImageRequest(imageRequest);
        container.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
