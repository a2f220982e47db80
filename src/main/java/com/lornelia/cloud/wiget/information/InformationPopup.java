/*
 * Shows a popup two-thirds of the screen tall that lists information articles for one category,
 * ten per page, with pull-to-refresh off and load-more on. Building the popup wires the list and
 * immediately requests page 1. Each load-more raises page and requests again, and loadingMore
 * decides whether the response is appended to or replaces the adapter's items. Items without an
 * image get the default URL, and tapping an item opens WebViewActivity at contentPublishUrl plus
 * the item id. Pending requests are held in disposables, which dismiss clears.
 */
package com.lornelia.cloud.wiget.information;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.Data;
import com.lornelia.cloud.bean.InformationBean;
import com.lornelia.cloud.comment.adapter.BlackInformationAdapter;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.ScreenUtils;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.UserGameApi;
import com.lornelia.cloud.util.display.DisplayUtil;
import com.lornelia.cloud.wiget.popup.BasePopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class InformationPopup extends BasePopup {

    /**
     * clear disposes in-flight requests but leaves the container usable for later ones.
     */
    private CompositeDisposable disposables;
    private String category;
    private String defaultImageUrl;
    private BlackInformationAdapter adapter;
    /**
     * Replaced by each response's list; the adapter keeps the accumulated items.
     */
    private List<Data> data = new ArrayList<>();
    /**
     * True only during a load-more. It picks append over replace and decides whether a failure
     * rolls page back.
     */
    private boolean loadingMore;
    /**
     * One-based. The load-more handler raises it before each request, and a failed load-more lowers it again.
     */
    private int page = 1;
    private Context context;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    public InformationPopup(Context context, String category, String defaultImageUrl) {
        super(context, R.layout.pop_service_information);
        this.context = context;
        this.category = category;
        this.defaultImageUrl = defaultImageUrl;
        // -1 is MATCH_PARENT.
        setWidth(-1);
        setOutsideTouchable(false);
        // Two thirds of the screen height, e.g. 1280 for a 1920px screen.
        setHeight(DisplayUtil.screenHeight / 3 * 2);
        initView();
    }

    // Requests the current page; appends to the list while loading more, otherwise replaces it
    private void initPopup() {
        disposables.add(UserGameApi.getGameInformation(category, page, 10).compose(RxUtils.applyIoMain()).subscribeWith(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull Object beans) {
                refreshLayout.finishLoadMore();
                // The response arrives untyped, so it is written back to JSON and read again as an
                // InformationBean.
                InformationBean bean = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(beans), InformationBean.class);
                data = bean.getData();
                for (Data item : data) {
                    if (StringUtils.isEmpty(item.getImg_url())) {
                        item.setImg_url(defaultImageUrl);
                    }
                }
                if (loadingMore) {
                    adapter.addData(data);
                } else {
                    adapter.setNewData(data);
                }
                // More pages remain while last_page exceeds page. With last_page 3, pages 1 and 2
                // keep load-more on; page 3 turns it off and adds the no-more-data footer.
                refreshLayout.setEnableLoadMore(bean.getLast_page() > page);
                if (bean.getLast_page() > page) {
                    adapter.removeAllFooterView();
                } else {
                    adapter.setFooterView(createEmptyFooter());
                }
                // Cleared after a response is delivered, or after a failed request.
                loadingMore = false;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Reports a failed load. Only a load-more failure undoes its page++, so the next
                // attempt asks for the same page; a failed first load keeps page at 1.
                refreshLayout.finishLoadMore(false);
                if (loadingMore) {
                    page--;
                }
                loadingMore = false;
            }
        }));
    }

    @Override
    public void dismiss() {
        // Disposing pending requests first stops their callbacks from touching the views after the
        // popup closes.
        disposables.clear();
        super.dismiss();
    }

    private View createEmptyFooter() {
        TextView footer = new TextView(context);
        footer.setText(context.getResources().getString(R.string.no_more_data));
        footer.setTextSize(12f);
        footer.setTextColor(context.getResources().getColor(R.color.cl_c4c4c4));
        footer.setGravity(Gravity.CENTER);
        // setTextSize(float) takes sp; the padding puts 8dp above the text and 50dp below it.
        footer.setPadding(0, ScreenUtils.dpToPx(8f), 0, ScreenUtils.dpToPx(50f));
        return footer;
    }


    private void initView() {
        if (disposables==null){
            disposables=new CompositeDisposable();
        }

        refreshLayout = (SmartRefreshLayout) findView(R.id.srl_information);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BlackInformationAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(data);


        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // The local name shadows the field. It reads from the adapter's own list, which holds
            // every appended page, so the position matches the row on screen.
            Data data = (Data) adapter.getData().get(position);
            WebViewActivity.startActivity(context, data.getTitle(), AppConstants.contentPublishUrl + data.getId());
        });


        // Runs with loadingMore false, so page 1 replaces the empty list set above.
        initPopup();




        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The flag is set before the request so the response appends and a failure rolls
                // page back.
                loadingMore = true;
                page++;
                initPopup();
            }
        });
    }

}
