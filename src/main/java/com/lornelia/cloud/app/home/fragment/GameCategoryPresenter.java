/*
 * A Leanback Presenter that inflates an item_gamelib_tab view for each row and fills its text with
 * a GameCategoryBeanNew's tag name. The ViewHolder finds the TextView once per inflated view, so
 * binding only sets text.
 */
package com.lornelia.cloud.app.home.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.GameCategoryBeanNew;

public class GameCategoryPresenter extends Presenter {
    private static final String TAG = "TitlePresenter";

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passes false for attachToRoot because Leanback adds the returned view to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gamelib_tab, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of any other type are skipped, so a reused holder keeps whatever text it had
        // before.
        if (item instanceof GameCategoryBeanNew) {//    显示标签title
            ((ViewHolder) viewHolder).titleView.setText(((GameCategoryBeanNew) item).getTag_name());
        }
    }

    /**
     * Nothing to release here, since binding only sets text.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }


    public static class ViewHolder extends Presenter.ViewHolder {
        private TextView titleView;

        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_gamelib_tab_tv);
        }
    }
}
