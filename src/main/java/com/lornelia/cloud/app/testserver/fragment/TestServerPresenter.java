/*
 * Sends the user's server choice to the backend and reports the outcome to the page. The view is
 * held weakly, the loading dialog is created in start, and each request joins a
 * CompositeDisposable that onDestroy clears. selectIdc checks that the view is attached and a
 * network is available, shows the dialog, and posts the selection. On success it highlights the
 * position and shows the server's message as a toast. Every error path dismisses the dialog.
 */
package com.lornelia.cloud.app.testserver.fragment;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.connection.BcApi;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.callbacks.mvp.BaseView;
import com.lornelia.cloud.error.ApiException2;
import com.lornelia.cloud.api.error.GatewayApiException;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.ApiHolder;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.PartnerHelper;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TestServerPresenter implements TestServerContract.Presenter {
    /**
     * Held weakly so that a pending request does not keep a destroyed fragment alive; every use
     * must handle get returning null.
     */
    private final WeakReference<TestServerContract.View2> viewRef;
    private LoadingDialog loadingDialog;
    private final CompositeDisposable disposables;
    private final BcApi api;


    public TestServerPresenter(TestServerContract.View2 root) {
        this.viewRef = new WeakReference<>(root);
        // Registers with the view here, so constructing the presenter is enough to connect both
        // sides.
        root.setPresenter(this);
        disposables = new CompositeDisposable();
        api = ApiHolder.INSTANCE.getBcApi();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseView getView() {
        return viewRef.get();
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        // Cleared, not disposed: the pager adds this fragment again after destroying it.
        if (disposables != null) {
            disposables.clear();
        }
    }


    @Override
    public void start() {
        // Needs a live context, so it must be called while the view is attached; selectIdc relies
        // on this dialog existing.
        loadingDialog = new LoadingDialog(viewRef.get().getContext());
    }

    @Override
    public void selectIdc(SelectedIdcData jsonData, final int position) {
        if (!isViewAttached() || jsonData == null) return;
        // With no active network the user sees the net_err text and no request is made. A null
        // context skips this check.
        if (viewRef.get().getContext() != null && !NetworkUtil.isActiveNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showToast(viewRef.get().getContext().getString(R.string.net_err));
            return;
        }
        loadingDialog.show();

        // Capacity 3 holds the two keys. The selection travels as its Gson JSON under select_idc.
        HashMap<String, String> body = new HashMap<>(3);
        body.put("select_idc", GsonHelper.getGson().toJson(jsonData));
        body.put("param_pub", PartnerHelper.getEncodedPartnerInfo());
        // Tracked so that onDestroy can drop the subscription together with its callbacks.
        disposables.add(RxUtils.subscribeResponse(api.singleSpeedSet(body), new CommonSubscriber<ResponseResult<Object>>() {
            // HTTP and gateway errors show the exception message as a toast; other failures only
            // dismiss the dialog.
            @Override
            protected void handHttpExceptionResponse(ApiException2 e) {
                super.handHttpExceptionResponse(e);
                dismissLoading();
                ToastUtil.getInstance().show(e.getMessage());

            }

            @Override
            protected void handleGatewayApiException(GatewayApiException e) {
                super.handleGatewayApiException(e);
                dismissLoading();
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            protected void handleOtherException(Throwable e) {
                super.handleOtherException(e);
                dismissLoading();
            }

            @Override
            public void onNext(@NonNull ResponseResult<Object> responseResult) {
                // Dismisses the dialog first, then stops quietly if the fragment has been
                // collected.
                dismissLoading();
                TestServerContract.View2 view = viewRef.get();
                if (view == null) return;
                view.highlightIdc(position);
                view.showToast(responseResult.getMsg());
            }

        }));
    }


    @Override
    public boolean isViewAttached() {
        // Returns false once the view has been collected, and selectIdc then returns early.
        return viewRef != null && viewRef.get() != null;
    }
}
