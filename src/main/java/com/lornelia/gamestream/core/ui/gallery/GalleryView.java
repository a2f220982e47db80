/*
 * Lets GalleryPresenter install the page adapter at a start index and reach the screen's toolbar
 * and pager; GalleryActivity implements it.
 */
package com.lornelia.gamestream.core.ui.gallery;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lornelia.base.IBaseView;

public interface GalleryView extends IBaseView {

    void setAdapter(PagerAdapter adapter, int startPosition);

    Toolbar getToolbar();

    ViewPager getViewPager();
}
