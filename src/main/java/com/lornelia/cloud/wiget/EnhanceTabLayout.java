/*
 * A FrameLayout that wraps a Material TabLayout and adds its own indicator view, a text tag and
 * scaling of the selected tab. setupWithViewPager links the tabs to a ViewPager and registers
 * listeners. Page scrolling moves the indicator between tab centers by the scroll fraction. Tab
 * selection scales the chosen tab up and the previous one back to 1. Scrolling the tab strip while
 * the pager is idle keeps the indicator under the selected tab. Tab centers are cached per index
 * in tabCenters, and text size and bold text are set by reflection on private fields.
 */
package com.lornelia.cloud.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.lornelia.cloud.R;
import com.lornelia.cloud.log.Logger;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.cloud.util.StringUtils;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class EnhanceTabLayout extends FrameLayout {

    private TabLayout tabLayout;
    private View indicatorView;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorColor;
    private int normalTextColor;
    private int selectedTextColor;
    private int tabTextSize;
    /**
     * 默认{@link TabLayout#MODE_SCROLLABLE}
     */
    private int tabMode;
    /**
     * Extra scale added to 1 for the selected tab; for example, 0.2 scales it to 1.2. At the
     * default of 0 the tab stays at 1 and is never bolded.
     */
    private float baseScale = 0;
    /**
     * Last ViewPager scroll state; the tab strip's scroll listener moves the indicator only when
     * this is SCROLL_STATE_IDLE.
     */
    private int scrollState;

    private int lastSelectedPosition;
    /**
     * With -1 and 0 as the start values, no index lies strictly between them, so getTabView
     * returns every existing tab until the first selection change.
     */
    private int lastUnselectedPosition = -1;
    /**
     * Set by the first settled page scroll and never reset, so the tab of the initial page is
     * scaled a single time.
     */
    private boolean scaleApplied;
    private OnPageSelectedListener pageSelectedListener;

    private SparseArray<Float> tabCenters;

    private TextView tagView;
    private String tagText;
    private boolean textBold;

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = 21)
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EnhanceTabLayout);
        // Attributes are read by index, so 0 to 8 must follow the attribute order of the
        // EnhanceTabLayout styleable. Unset attributes take these defaults, such as a 1px high,
        // 0px wide indicator and 14sp text.
        indicatorColor = typedArray.getColor(0,context.getResources().getColor(R.color.colorAccent));
        normalTextColor = typedArray.getColor(6, Color.parseColor("#666666"));
        selectedTextColor = typedArray.getColor(4,context.getResources().getColor(R.color.colorAccent));
        indicatorHeight = typedArray.getDimensionPixelSize(1,1);
        indicatorWidth = typedArray.getDimensionPixelSize(2,0);
        tabTextSize = typedArray.getDimensionPixelSize(7,ScreenUtils.spToPx(14.0F));
        tabMode = typedArray.getInt(8,TabLayout.MODE_AUTO);
        baseScale = typedArray.getFloat(3,0);
        textBold = typedArray.getBoolean(5,false);
        typedArray.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.enhance_tab_layout, this, true);
        tagView = view.findViewById(R.id.viewTag);
        tabLayout = view.findViewById(R.id.enhance_tab_view);
        tabLayout.setTabTextColors(normalTextColor, selectedTextColor);
        applyTabTextSize();
        // Only MODE_FIXED is kept; every other value, including the MODE_AUTO default, becomes
        // MODE_SCROLLABLE.
        tabLayout.setTabMode(tabMode == TabLayout.MODE_FIXED ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        indicatorView = view.findViewById(R.id.tab_item_indicator);
        indicatorView.getLayoutParams().width = indicatorWidth;
        indicatorView.getLayoutParams().height = indicatorHeight;
        indicatorView.setBackgroundColor(indicatorColor);
        tabCenters = new SparseArray<>();
    }


    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Only stores the text; updateTagView shows it on the next page scroll, whereas setTagText
     * updates the tag view at once.
     */
    public void setTabHide(String tagText) {
        this.tagText = tagText;
    }

    public void setupWithViewPager(@NonNull ViewPager viewPager) {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //设置指示器移动
                updateIndicator(position, positionOffset);
                updateTagView();
                //设置一次缩放
                if (!scaleApplied && positionOffset == 0) {
                    // Runs once, on the first scroll callback with a zero offset, so the tab of
                    // the page shown at startup gets the selected scale before any selection
                    // event.
                    View tabView = getTabView(position);
                    scaleTab(tabView, baseScale + 1);
                    scaleApplied = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                if (pageSelectedListener != null){
                    pageSelectedListener.onPageSelected(position);
                }
                Logger.logValue(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // View.setOnScrollChangeListener needs API 23, so on older versions the indicator is not
        // realigned when only the tab strip scrolls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                        // Centers the indicator under the selected tab and subtracts the strip's
                        // scroll; for example, center 250, width 20 and scrollX 40 give 250 - 10 -
                        // 40 = 200.
                        indicatorView.setTranslationX(getTabCenterX(tabLayout.getSelectedTabPosition()) - indicatorView.getWidth() / 2.0f - scrollX);
                    }
                }
            });
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before getTabView runs, so the selected tab sits on the
                // edge of the skipped range and not inside it.
                lastSelectedPosition = tab.getPosition();
                scaleTab(getTabView(tab.getPosition()), baseScale + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                lastUnselectedPosition = tab.getPosition();
                scaleTab(getTabView(tab.getPosition()), 1);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * 获取某个tab的中心x坐标
     */
    private float getTabCenterX(int position) {
        // Centers stay cached for the life of the view. A stored 0 counts as absent, so a tab
        // whose center is 0, such as one not yet laid out, is measured again on each call.
        if (tabCenters.get(position, 0f) != 0f) {
            return tabCenters.get(position);
        }
        final TabLayout.Tab tab = tabLayout.getTabAt(position);
        final View tabView = tab == null ? null : tab.view;
        if (tabView != null) {
            float centerX = (tabView.getLeft() + tabView.getRight()) / 2.0f;
            tabCenters.put(position, centerX);
            return centerX;
        }
        return 0;
    }

    /**
     * 更新指示器的位置
     */
    public void updateIndicator(int position, float positionOffset) {
        indicatorView.setVisibility(VISIBLE);
        // 进行线性变化
        float zoomX = getTabCenterX(position);
        float diffX = getTabCenterX(position + 1) - zoomX;
        // Interpolates linearly between two tab centers and converts to a visible x; for example,
        // centers 100 and 250, offset 0.4, width 20 and scroll 0 give 100 + 150 * 0.4 - 10 = 150.
        float translationX = zoomX + diffX * positionOffset - indicatorView.getWidth() / 2.0f - tabLayout.getScrollX();
        indicatorView.setTranslationX(translationX);
    }

    /**
     * Returns null for positions strictly between the last unselected and last selected indices;
     * with 1 and 4 it skips 2 and 3 but returns 1 and 4. Out-of-range positions also give null,
     * which scaleTab ignores.
     */
    private View getTabView(int position) {
        int min = Math.min(lastUnselectedPosition, lastSelectedPosition);

        if (!(position > min && position < Math.max(lastUnselectedPosition, lastSelectedPosition))) {
            //只缩放当前选中或者需要取消缩放的TabView，
            return position < 0 || position >= tabLayout.getTabCount() ? null : tabLayout.getTabAt(position) == null ? null : tabLayout.getTabAt(position).view;
        }
        return null;

    }

    private void scaleTab(View tabView, float scale) {
        if (tabView != null) {
            tabView.setScaleX(scale);
            tabView.setScaleY(scale);
            // Bold follows the scale, so only tabs scaled above 1 are bolded.
            setTextBold(tabView,scale > 1);
        }
    }

    private void setTextBold(View tabView,boolean isBold) {
        if (!textBold)return;
        try {
            // getDeclaredField searches only the tab view's own class for a field named textView;
            // if that field is absent, the exception is printed and the text keeps its weight.
            Field field = tabView.getClass().getDeclaredField("textView");
            field.setAccessible(true);
            TextView tv = (TextView) field.get(tabView);
            if (tv != null) {
                tv.getPaint().setFakeBoldText(isBold);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tab字体大小
     */
    private void applyTabTextSize() {
        // Writes the TabLayout's private float field tabTextSize by reflection. Only the runtime
        // class of tabLayout is searched, and on any failure the TabLayout keeps its own text
        // size.
        try {
            @SuppressLint("SoonBlockedPrivateApi")
            Field f = tabLayout.getClass().getDeclaredField("tabTextSize");
            f.setAccessible(true);
            f.set(tabLayout, (float) tabTextSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTagText(String tagText) {
        if (tagView != null) {
            if (StringUtils.isEmpty(tagText)){
                tagView.setVisibility(GONE);
            }else {
                tagView.setVisibility(VISIBLE);
            }
            tagView.setText(tagText);
        }
    }

    private void updateTagView() {
        // Acts only while the tag is hidden and setTabHide has stored text, so the tag is not
        // repositioned once it is shown.
        if (tagView.getVisibility() == GONE && !StringUtils.isEmpty(tagText)) {
            try {
                if (tabLayout.getTabCount() > 1){
                    tagView.setText(tagText);
                    View view = tabLayout.getTabAt(0).view;
                    // Offsets the tag by the first tab's right edge plus two thirds of it, in
                    // integer math; for example, a right edge of 120 gives 120 + 80 = 200.
                    int x = (view.getRight() + view.getRight() * 2 / 3);
                    tagView.setTranslationX(x);
                    // Visibility is set last, so any exception above leaves the tag hidden and the
                    // next scroll tries again.
                    tagView.setVisibility(VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener){
        this.pageSelectedListener = listener;
    }

    public interface OnPageSelectedListener{
        void onPageSelected(int position);
    }
}
