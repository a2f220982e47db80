/*
 * Base presenter that keeps the attached MvpView and reads strings, colors and pixel sizes through
 * that view's context.
 */
package com.lornelia.cloud.app.testserver.widget;

import com.dalong.matisse.util.Dimens;

public class BasePresenter<V extends MvpView> implements ViewAttacher<V> {
    public V view;

    @Override
    public void attachView(V v) {
        this.view = v;
        // Runs after the field is set, so overrides can already use view.
        onViewAttached();
    }

    public void onViewAttached() {

    }



    public void onRefresh() {

    }


    public String getString(int resid) {
        if (view != null&&view.getContext()!=null)
            return view.getContext().getResources().getString(resid);
        // Falls back to an empty string when no view or context is attached.
        return "";
    }

    /**
     * Unlike getString, this and getColor assume an attached view with a context.
     */
    public int getDimensionSize(final int size) {

        return view.getContext().getResources().getDimensionPixelSize(Dimens.PX[size]);
    }

    public int getColor(int colorid){
        return view.getContext().getResources().getColor(colorid);
    }

}
