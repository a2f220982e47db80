/*
 * MVP base fragment that obtains its presenter through GenericUtils each time the view is created,
 * attaches itself as the presenter's view and detaches before the view is destroyed. It also keeps
 * a lazily created TaskQueue: addActionQueue enqueues actions and exeNextAction drains them. The
 * BaseView methods are empty defaults.
 */
package com.lornelia.cloud.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornelia.cloud.components.TaskQueue;
import com.lornelia.cloud.base.BaseView;
import com.lornelia.cloud.util.GenericUtils;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public abstract class BaseMvpFragment<T extends MvpPresenter> extends BaseFragment2 implements BaseView {

    protected T mPresenter;

    /**
     * Created on the first enqueue; until then exeNextAction returns without doing anything.
     */
    private TaskQueue mActionQueue;

    protected void addActionQueue(TaskQueue.Task action) {
        if (mActionQueue == null) {
            mActionQueue = new TaskQueue();
        }
        mActionQueue.enqueue(action);
    }

    protected void exeNextAction() {
        if (mActionQueue == null) return;
        // Delegates to TaskQueue.drain; queued actions run only when a subclass calls this.
        mActionQueue.drain();
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            // Detaching before super.onDestroyView stops the presenter from holding the view while
            // the views are torn down.
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh presenter is built on every view creation, so a recreated view gets a new
        // instance; the cast to T is unchecked, and a null result leaves nothing attached.
        mPresenter = (T) GenericUtils.getGenericInstance(this, 0);

        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void showloading(String msg) {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public int getShowState() {
        return 0;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String msg, View.OnClickListener listener) {

    }

    @Override
    public void showNetError(String msg, View.OnClickListener listener) {

    }

    @Override
    public void finishLoading() {

    }

    @Override
    public void showPromptDialog(String msg) {

    }

    @Override
    public void hidePromptDialog() {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public PromptDialog getLoadingDialog() {
        return null;
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmptyState() {
        return false;
    }

    @Override
    public int getPage() {
        return 0;
    }
}
