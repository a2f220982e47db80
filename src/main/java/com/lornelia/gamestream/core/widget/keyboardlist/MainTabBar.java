/*
 * Builds a horizontal row of tab views in the given container, one inflated item per title, and
 * sizes each tab from its measured text width. A click only reports the tab index through
 * OnTabClickListener; the highlight changes only when selectTab is called. Selection is tracked
 * twice, in each VkMainTab's selected flag and in selectedIndex, and selectTab keeps them in step
 * by toggling the old and new tabs.
 */
package com.lornelia.gamestream.core.widget.keyboardlist;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.util.ViewUtils;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VkMainTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单切换板块
 */
public class MainTabBar {
    private Context context;
    private ViewGroup container;
    private OnTabClickListener tabListener;
    /**
     * Tab i is assumed to be container child i, which holds when the container starts empty.
     */
    private ArrayList<VkMainTab> tabs = new ArrayList<>();
    /**
     * 记录当前选中的条目
     */
    private int selectedIndex = 0;

    /**
     * Null titles give no tabs. Otherwise the first tab starts selected, which matches the initial
     * selectedIndex of 0.
     */
    public MainTabBar(Context context, ViewGroup container, List<String> tabTitles) {
        this.context = context;
        this.container = container;
        if (tabTitles != null)
            for (int i = 0; i < tabTitles.size(); i++) {
                tabs.add(new VkMainTab(tabTitles.get(i), i == 0));
            }
        addTabViews();
    }

    /**
     * 选中某一个tab条目
     *
     * @param newSelectItem
     */
    public void selectTab(int newSelectItem) {

        // Selecting the current tab again does nothing; -1 stands for no selection on either side.
        if (newSelectItem == selectedIndex) return;
        // Because updateTabState toggles state, the old tab is cleared and the new one is set; for
        // example, going from 0 to 2 turns tab 0 off and tab 2 on. An out-of-range index is still
        // stored, but no view changes.
        if (selectedIndex != -1)
            updateTabState(selectedIndex);
        selectedIndex = newSelectItem;
        if (selectedIndex != -1)
            updateTabState(selectedIndex);
    }

    private void updateTabState(int position) {
        if (position < 0 || position >= tabs.size()) return;
        // The state is flipped, not set, so this is only correct while exactly the tab at
        // selectedIndex is marked selected.
        boolean curState = !tabs.get(position).isSelected();
        if (container.getChildAt(position) instanceof ViewGroup) {
            ViewGroup item = (ViewGroup) container.getChildAt(position);
            for (int i = 0; i < item.getChildCount(); i++) {
                // Only a TextView in the first child slot gets resized: 15dp when selected, 14dp
                // otherwise. Every child gets the selected flag.
                if (i == 0 && item.getChildAt(i) instanceof TextView) {
                    TextView tv = (TextView) item.getChildAt(i);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, curState ? CommonUtils.dip2px(context, 15) : CommonUtils.dip2px(context, 14));
                }
                ((View) item.getChildAt(i)).setSelected(curState);
            }
        }
        tabs.get(position).setSelected(curState);
    }

    public void setTabListener(OnTabClickListener tabListener) {
        this.tabListener = tabListener;
    }

    private void addTabViews() {
        for (int i = 0; i < tabs.size(); i++) {
            // With a null parent, the root layout params from XML are dropped; containParams below
            // supply the width and height instead.
            View item = LayoutInflater.from(context).inflate(R.layout.dl_item_vkmain_tab, null);
            TextView tvTab = item.findViewById(R.id.dl_tv_tab);
            View vIndicator = item.findViewById(R.id.dl_view_indicator);

            //根据字体动态计算宽度
            Integer[] textContentSize = ViewUtils.getTextContentSize(tabs.get(i).getTab(), CommonUtils.dip2px(context, 15));
            // Tab width is the text width measured at 15dp plus 20dp, and the indicator is 30dp
            // narrower; for example, 100px of text at 2x density gives a 140px tab and an 80px
            // indicator.
            int tabW = textContentSize[0] + CommonUtils.dip2px(context, 20);
            int indiW = tabW - CommonUtils.dip2px(context, 30);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTab.getLayoutParams();
            params.width = tabW;
            tvTab.setLayoutParams(params);

            tvTab.setText(tabs.get(i).getTab());
            tvTab.setSelected(tabs.get(i).isSelected());
            vIndicator.setSelected(tabs.get(i).isSelected());
            params = (LinearLayout.LayoutParams) vIndicator.getLayoutParams();
            params.width = indiW;
            vIndicator.setLayoutParams(params);

            // A per-iteration copy lets each click listener report its own index.
            int finalI = i;
            item.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (tabListener != null) tabListener.onTabClick(finalI);
                }
            });
            LinearLayout.LayoutParams containParams =
                    new LinearLayout.LayoutParams(tabW, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(item, containParams);
        }
    }


    /**
     * 点击tab的回调监听
     */
    public interface OnTabClickListener {
        /**
         * position is the tab's index in the title list.
         */
        void onTabClick(int position);
    }
}
