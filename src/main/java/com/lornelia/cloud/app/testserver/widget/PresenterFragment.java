/*
 * Fragment base that builds its presenter by reflection in onCreate and attaches itself as the
 * view, after onAttach has stored the Context that getContext returns. It also offers UI-thread
 * helpers that finish the load-more and refresh widgets, and resource lookups through that
 * Context.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalong.matisse.util.Dimens;

import java.lang.reflect.ParameterizedType;

public abstract class PresenterFragment<V extends MvpView, P extends BasePresenter<V>>
        extends Fragment implements MvpView {
    public P presenter;
    protected LoadMoreView loadMoreView;
    protected RefreshView refreshView;
    private Context context;

    /**
     * Reads the second type argument (P) of the direct generic superclass and instantiates it with
     * its no-arg constructor; a subclass that does not declare concrete type arguments directly,
     * or a P without an accessible no-arg constructor, ends up with null.
     */
    private P createPresenter() {
        try {
            return ((Class<P>) (
                            (ParameterizedType) getClass().getGenericSuperclass()
                    ).getActualTypeArguments()[1]
            ).newInstance();
        } catch (Exception e) {

        }
        return null;
    }

    public void setLoadMoreFinished(final Boolean success) {
        // Needs an attached Activity; the widget update is posted to the UI thread, so callers may
        // invoke this from a background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //加载完成
                if (loadMoreView != null)
                    loadMoreView.finishLoadMore(success);
            }
        });
    }

    public int getColor(int colorId){
        return getContext().getResources().getColor(colorId);
    }


    @Override
    public Context getContext() {
        // Returns the Context saved in onAttach, so it is null before attachment.
        return context;
    }

    public int getDimensionSize(final int size) {

        return getContext().getResources().getDimensionPixelSize(Dimens.PX[size]);
    }

    public void finishRefreshAndLoad(final boolean success) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //加载完成
                if (loadMoreView != null)
                    loadMoreView.finishLoadMore(true);
                if (refreshView != null) {
                    refreshView.finishRefresh(success);

                }

            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Without a presenter the fragment still runs, but presenter stays null.
        if (presenter != null)
            presenter.attachView((V) this);
    }


    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
