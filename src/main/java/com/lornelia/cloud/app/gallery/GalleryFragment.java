package com.lornelia.cloud.app.gallery;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.GlideUtils;

import java.util.ArrayList;

/**
 * The pictures of GalleryActivity, one page each, starting at the given position; the indicator
 * shows "n/total" and the title, when given, heads the pages.
 */
public class GalleryFragment extends Fragment {
    private static final String ARG_IMAGES = "images";
    private static final String ARG_POSITION = "position";
    private static final String ARG_SHOW_INDICATOR = "show_indicator";
    private static final String ARG_TITLE = "title";

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private Unbinder unbinder;

    public static GalleryFragment newInstance(ArrayList<Uri> images, int position, boolean showIndicator, String title) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_IMAGES, images);
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_SHOW_INDICATOR, showIndicator);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ArrayList<Uri> images = args.getParcelableArrayList(ARG_IMAGES);
        final ArrayList<Uri> pages = images == null ? new ArrayList<>() : images;
        TextView indicator = view.findViewById(R.id.gallery_tv_indicator);
        TextView title = view.findViewById(R.id.gallery_tv_title);
        title.setText(args.getString(ARG_TITLE));
        title.setVisibility(args.getString(ARG_TITLE) == null ? View.GONE : View.VISIBLE);
        indicator.setVisibility(args.getBoolean(ARG_SHOW_INDICATOR, true) && pages.size() > 1 ? View.VISIBLE : View.GONE);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View page, @NonNull Object object) {
                return page == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pager, int position) {
                ImageView image = new ImageView(pager.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> requireActivity().finish());
                pager.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                GlideUtils.loadAutoPlaceholder(pager.getContext(), pages.get(position), image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pager, int position, @NonNull Object object) {
                pager.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + pages.size());
            }
        });
        int position = Math.max(0, Math.min(args.getInt(ARG_POSITION, 0), pages.size() - 1));
        mViewPager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + pages.size());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
