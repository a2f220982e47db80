// Stands in for MagicIndicator's CommonNavigator (JitPack library, not served): a row of the title
// views its adapter makes; the selected one is told onSelected, the others onDeselected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout titles;
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        titles = new LinearLayout(context);
        scroll.addView(titles);
        addView(scroll);
    }

    /**
     * Ignored in this stub; the library uses it to make the indicator follow touch scrolling.
     */
    public void setFollowTouch(boolean followTouch) {
    }

    public void setReselectWhenLayout(boolean reselectWhenLayout) {
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        titles.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((android.view.View) adapter.getTitleView(getContext(), i));
        }
        onPageSelected(Math.max(selected, 0));
    }

    public void onPageSelected(int position) {
        selected = position;
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
