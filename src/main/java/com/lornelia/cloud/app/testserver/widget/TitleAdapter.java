/*
 * Navigator adapter that builds a scaling title tab for each server, labelled with its config
 * description, and reports taps by index. Each tab stores its index as the view tag and shares
 * this adapter as click listener; setTitles swaps the list and refreshes the navigator. No
 * indicator is drawn.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.dalong.matisse.util.Dimens;
import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.lornelia.cloud.R;
import com.lornelia.cloud.data.io.connection.SpeedListRes;

import java.util.List;

public class TitleAdapter extends CommonNavigatorAdapter implements View.OnClickListener {

    private List<SpeedListRes.ListResponse> titles;
    private final Context context;
    private final OnTitleClickListener listener;

    public TitleAdapter(Context context, List<SpeedListRes.ListResponse> list, OnTitleClickListener listener) {
        this.titles = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs.
        if (titles == null) {
            return 0;
        }
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ScaleTitleView simplePagerTitleView = new ScaleTitleView(context);
        simplePagerTitleView.setText(titles.get(index).getConfig_desc());
        // Same color for normal and selected, so selection shows only through scaling and bold
        // text.
        simplePagerTitleView.setNormalColor(Color.parseColor("#202020"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#202020"));
        // The index tag is what onClick reads back to report the position.
        simplePagerTitleView.setTag(index);
        simplePagerTitleView.setOnClickListener(this);
        if (index == 0) {
            //第一个左边要是是52
            simplePagerTitleView.setPadding(getDimensionSize(52), 0, getDimensionSize(40), 0);
        } else {
            // Every other tab uses the Dimens entry at index 40 on both sides.
            simplePagerTitleView.setPadding(getDimensionSize(40), 0, getDimensionSize(40), 0);
        }
        // Text size is a raw pixel value taken from the px30 dimension.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.px30));
        return simplePagerTitleView;
    }


    @Override
    public void onClick(final View v) {

        // Only title views created here carry an Integer tag, which the cast relies on.
        if (v instanceof SimplePagerTitleView && listener != null) {
            listener.onItemClick((Integer) v.getTag());
        }
    }


    public void setTitles(List<SpeedListRes.ListResponse> list) {
        this.titles = list;
        notifyDataSetChanged();
    }

    private int getDimensionSize(final int size) {

        return context.getResources().getDimensionPixelSize(Dimens.PX[size]);
    }

    public interface OnTitleClickListener {
        void onItemClick(int position);
    }
}
