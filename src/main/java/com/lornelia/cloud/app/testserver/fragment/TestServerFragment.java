/*
 * Shows server entries from a ListResponse in a two-column grid and asks for confirmation before
 * switching to one of them. Creating the view builds a TestServerPresenter, which registers itself
 * through setPresenter, and then wires up the adapter. Data can arrive through setListResponse
 * before or after that point, and both paths feed the adapter. A confirmed dialog passes the entry
 * to the presenter, and the presenter's success callback comes back through highlightIdc. The
 * inflated root view is cached, so a recreated view reuses it.
 */
package com.lornelia.cloud.app.testserver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.widget.GridSpacingDecoration;
import com.lornelia.cloud.app.testserver.widget.TestServerAdapter;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.data.io.connection.SpeedListRes;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.List;

public class TestServerFragment extends BaseFragment implements TestServerContract.View2 {
    /**
     * Bundle key under which newInstance stores the id and from which initViews reads it.
     */
    private static final String ARG_RES_ID = "testServerResId";
    @BindView(R.id.testserver_frag_recyclerview)
    RecyclerView mRecyclerView;

    private View rootView;
    private TestServerAdapter adapter;
    private TestServerContract.Presenter presenter;
    private HintDialog hintDialog;


    /**
     * Supplies the grid items and the resid sent with a selection. It is null until
     * setListResponse runs, and taps are ignored while it is null.
     */
    private SpeedListRes.ListResponse listResponse;

    public TestServerFragment() {
    }

    private void initViews() {
        String resId = getArguments().getString(ARG_RES_ID);

        // The presenter's constructor calls setPresenter on this fragment, so presenter is set
        // once this line returns. start reads getContext, so this must run while the fragment is
        // attached.
        new TestServerPresenter(this).start();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.px10),
                getResources().getDimensionPixelOffset(R.dimen.px10), 0, getResources().getDimensionPixelOffset(R.dimen.px20)));
        adapter = new TestServerAdapter(getContext());
        adapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, final int position) {
                // Taps that come too quickly, and taps made before any data has arrived, are
                // dropped.
                if (ActionThrottle.isTapTooFrequent() || listResponse == null) return;

                // Null items and the entry flagged is_default are not offered for switching.
                if (adapter.getItem(position) != null && !((SpeedListRes.IdcListResponse) adapter.getItem(position)).is_default()) {

                    final SpeedListRes.IdcListResponse item = (SpeedListRes.IdcListResponse) adapter.getItem(position);
                    // Both ids are sent as strings: the list's resid and the tapped entry's
                    // idc_id.
                    final SelectedIdcData data = new SelectedIdcData(String.valueOf(listResponse.getResid()), String.valueOf(item.getIdc_id()));
                    data.setTitle(item.getTitle());

                    // One dialog is reused across taps. Its listener is replaced on each tap, so a
                    // confirm always sends the data of the most recent tap.
                    if (hintDialog == null) {
                        hintDialog = new HintDialog(getContext());
                    }

                    hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                        @Override
                        public void onHintBtnClicked(int btnType) {
                            // Only button type 2 submits the selection; any other button type does
                            // nothing here.
                            if (btnType == 2) {
                                // The position comes from the tag set below, which is the tapped
                                // position.
                                presenter.selectIdc(data, (int) hintDialog.getTag());
                            }
                        }
                    });
                    // The tag is stored before show so the confirm callback sees this tap's
                    // position.
                    hintDialog.setTag(position);
                    // change_server is used as a format string, with the entry title as its
                    // argument.
                    hintDialog.setContentText(String.format(getString(R.string.change_server), item.getTitle()));
                    hintDialog.show();
                }

            }
        });

        // Picks up data that setListResponse delivered while adapter was still null.
        if(listResponse != null){
            adapter.setNewData(listResponse.getIdc_list());
        }
        mRecyclerView.setAdapter(adapter);
    }

    public static TestServerFragment newInstance(String resId) {
        Bundle bundle = new Bundle();

        TestServerFragment fragment = new TestServerFragment();
        bundle.putString(ARG_RES_ID, resId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view and its bindings are built once per fragment instance; later calls return the
        // same root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_testserver, container, false);
            ButterKnife.bind(this, rootView);

            initViews();
        } else {
            // A cached root can still be attached to its old container. It is detached here
            // because Android refuses to add a view that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        }
        return rootView;
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
        ToastUtil.getInstance().show(msg);
    }

    public void setListResponse(SpeedListRes.ListResponse listResponse) {
        this.listResponse = listResponse;
        // Before the view is created adapter is null, and initViews loads the stored list later.
        if (adapter != null && listResponse != null) {
            adapter.setNewData(listResponse.getIdc_list());
        }
    }

    /**
     * Redraws, by position, each row whose idc_id equals item's. The stored entry is not replaced,
     * so the redraw shows whatever the list already holds.
     */
    public void refreshIdc(SpeedListRes.IdcListResponse item) {
        if(this.listResponse != null){
            List<SpeedListRes.IdcListResponse> listRes = listResponse.getIdc_list();
            if(listRes !=null && listRes.size() !=0){
                for(int i = 0;i < listResponse.getIdc_list().size();i++){
                    SpeedListRes.IdcListResponse res  = (SpeedListRes.IdcListResponse) listResponse.getIdc_list().get(i);
                    if(res.getIdc_id() == item.getIdc_id()){
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }


    @Override
    public void setPresenter(TestServerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void highlightIdc(int index) {
        if (adapter != null) {
            // Selection state lives in the adapter; the call is ignored before the view exists.
            adapter.setSelectedPosition(index);
        }
    }

    @Override
    public void onDestroy() {
        // Lets the presenter dismiss its loading dialog and clear pending requests before the
        // fragment goes away.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
