/*
 * Pager tab title that grows by 8% and turns bold when selected, and reports content edges based
 * on the enlarged text width.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.content.Context;
import android.graphics.Rect;

import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTitleView extends SimplePagerTitleView {

    //缩放增量
    private final float scaleIncrement =0.08f ;

    public ScaleTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        //切换时重置状态（off）
        getPaint().setFakeBoldText(false);
        //恢复原大小
        setScaleX(1f);
        setScaleY(1f);
        // Redraw so the bold flag change on the paint appears.
        invalidate();
        super.onDeselected(index, totalCount);
    }

    @Override
    public void onSelected(int index, int totalCount) {
         //切换时改变状态（on）
        getPaint().setFakeBoldText(true);
        //变大
        setScaleX(1+scaleIncrement);
        setScaleY(1+scaleIncrement);
        invalidate();
        super.onSelected(index, totalCount);
    }

    @Override
    public int getContentLeft() {
        //放大后，LEFT有变化，需重新计算
        Rect bound = new Rect();
        // Text bounds come from the unscaled paint, so the width is enlarged by the same 8%
        // whether or not the tab is selected.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int textWidth= (int) (bound.width()*(1f+scaleIncrement));
        // Example: left 200, width 300 and text width 100 scaled to 108 give 350 - 54 = 296;
        // getContentRight gives 404.
        return getLeft() + getWidth() / 2 - (textWidth) / 2;
    }

    @Override
    public int getContentRight() {
        //放大后，RIGHT有变化，需重新计算
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int textWidth= (int) (bound.width()*(1f+scaleIncrement));
        return getLeft() + getWidth() / 2 + (textWidth) / 2;
    }

}
