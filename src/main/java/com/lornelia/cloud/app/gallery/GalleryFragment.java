/*
 * newInstance packs the pictures, start position, indicator flag and title into the fragment's
 * arguments. onCreateView binds the views with ButterKnife, reads the arguments back with empty
 * defaults and puts a GalleryAdapter on the ViewPager. It also keeps the "n/total" indicator in
 * step through a page listener. A tap on any picture finishes the host activity, and onDestroyView
 * releases the binding.
 */
package com.lornelia.cloud.app.gallery;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.adapter.GalleryAdapter;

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
        // With no arguments, an empty bundle is used, so every read below falls back to its
        // default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ArrayList<Uri> images = args.getParcelableArrayList(ARG_IMAGES);
        // A missing list becomes an empty one, so pages.size() and the adapter never see null.
        final ArrayList<Uri> pages = images == null ? new ArrayList<>() : images;
        TextView indicator = view.findViewById(R.id.gallery_tv_indicator);
        TextView title = view.findViewById(R.id.gallery_tv_title);
        title.setText(args.getString(ARG_TITLE));
        // Only a missing title hides the header; an empty string still leaves it visible.
        title.setVisibility(args.getString(ARG_TITLE) == null ? View.GONE : View.VISIBLE);
        // The indicator shows only when the flag is on (the default when the key is absent) and
        // there are at least two pictures.
        indicator.setVisibility(args.getBoolean(ARG_SHOW_INDICATOR, true) && pages.size() > 1 ? View.VISIBLE : View.GONE);
        mViewPager.setAdapter(new GalleryAdapter(pages, new GalleryAdapter.GalleryListener() {
            @Override
            public void onTap() {
                requireActivity().finish();
            }

            @Override
            public void onImageLoaded(int position) {
            }
        }));
        // Registered before setCurrentItem so a move to another page updates the text through
        // onPageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + pages.size());
            }
        });
        // Clamps the start page into range: position 7 with 3 pictures gives 2, and -1 gives 0.
        // With no pictures, min(x, -1) is -1 and max gives 0; the indicator would read "1/0", but
        // it is hidden.
        int position = Math.max(0, Math.min(args.getInt(ARG_POSITION, 0), pages.size() - 1));
        mViewPager.setCurrentItem(position);
        // Set directly because setCurrentItem reports no selection when the page is already
        // current, as with position 0.
        indicator.setText((position + 1) + "/" + pages.size());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never reached the bind, so there is nothing to release.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
