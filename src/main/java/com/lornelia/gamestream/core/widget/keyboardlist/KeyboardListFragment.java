/*
 * Shows one tab of virtual keyboards in a two-column grid; the tab kind is the int passed to
 * newInstance. On creation it builds a KeyboardListPresenter, which sends the requests and hands
 * results back through the CustomKeyboardView callbacks such as showKeyboardList,
 * showKeyboardInfo, onRefreshEvent and onShowEvent. Paging state lives in page: it starts at 1,
 * grows after each paged list is shown, and is what loadMore requests next. Tapping a row fills
 * one shared KeyboardSelectedEvent and posts it on the default EventBus, and clearing the
 * selection posts the same object with position -1.
 */
package com.lornelia.gamestream.core.widget.keyboardlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.Tool;
import com.lornelia.gamestream.core.utils.TrackUtil;
import com.lornelia.gamestream.core.widget.toast.ToastHelper;
import com.lornelia.gamestream.core.widget.keyboard.keyboardevent.KeyboardRefreshEvent;
import com.lornelia.gamestream.core.widget.keyboardevent.KeyboardSelectedEvent;
import com.lornelia.gamestream.core.widget.keyboard.keyboardevent.KeyboardShowEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.IVKeyboardListBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardInfo;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKSpecialData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.VKeyboardMulitBean;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.SpacingItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.VKeyboardMultiAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyboardLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardListFragment extends Fragment implements KeyboardContract.CustomKeyboardView {
    private static final String ARG_TYPE = "type";
    /**
     * Tab kinds. The value read from the arguments decides which presenter call loadData makes,
     * whether load-more is wired, and how showKeyboardList places the results.
     */
    public static final int TYPE_OFFICIAL = 1;
    public static final int TYPE_COLLECT = 2;
    public static final int TYPE_MINE = 3;
    public static final int TYPE_RECENT = 4;
    public static final int TYPE_SEARCH = 5;
    public static final int TYPE_TEXT = 6;

    /**
     * Stays 0 when no arguments were set, and 0 matches no branch in loadData or
     * showKeyboardList's special cases.
     */
    private int type;
    protected KeyboardListPresenter presenter;
    protected VKeyboardMultiAdapter keyboardAdapter;
    private List<? extends IVKeyboardListBean> keyboardList;
    /**
     * One instance is reused for every post, with its info and position overwritten each time. It
     * is null until initViews runs, which is why refresh checks it.
     */
    protected KeyboardSelectedEvent selectionHolder;
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * A later page with at least this many items keeps load-more open, and a shorter one ends it.
     * For example, 5 items on page 2 calls loadMoreEnd. The value is also handed to
     * setLoadMoreView.
     */
    protected final int pageSize = 8;
    /**
     * Next page number to request. loadData(true) and the first search page reset it to 1, and
     * showKeyboardList raises it after a paged tab's result is shown.
     */
    private int page = 1;

    private View loadingView;
    private String searchKeyword;
    private String searchCategory;


    /**
     * The type goes into the arguments Bundle rather than a field so it survives the fragment
     * being recreated; initViews reads it back.
     */
    public static KeyboardListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        KeyboardListFragment fragment = new KeyboardListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the adapter highlight and tells subscribers nothing is selected by posting position
     * -1. The info from the last selection is left in the event.
     */
    public void refresh() {
        if (keyboardAdapter != null) {
            keyboardAdapter.clearSelection();
        }
        if(selectionHolder != null){
            selectionHolder.setPosition(-1);
            postSelectionEvent();
        }
    }


    public int getType() {
        return type;
    }

    /**
     * Needs rootView already inflated. The isAdded checks guard the calls that need a Context.
     * Load-more is wired for every tab except official and recent, which receive their whole list
     * at once.
     */
    private void setupRecyclerView() {

        recyclerView = rootView.findViewById(R.id.dl_virtual_keyboard_recycler);

        if (isAdded()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        if (isAdded()) {
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(CommonUtils.dip2px(getContext(), 2f));
            recyclerView.addItemDecoration(spacingItemDecoration);
        }
        keyboardAdapter = new VKeyboardMultiAdapter();
        if (isAdded()) {
            keyboardAdapter.setLikedIcon(Tool.getDLResourcesFragment(KeyboardListFragment.this, R.mipmap.dl_keyboard_love));
            keyboardAdapter.setUnlikedIcon(Tool.getDLResourcesFragment(KeyboardListFragment.this, R.mipmap.dl_keyboard_unlove));
            keyboardAdapter.setStepOnSelectedIcon(Tool.getDLResourcesFragment(KeyboardListFragment.this, R.mipmap.dl_keyboard_step));
            keyboardAdapter.setStepOnIcon(Tool.getDLResourcesFragment(KeyboardListFragment.this, R.mipmap.dl_keyboard_unstep));
        }
        if (type != TYPE_OFFICIAL && type != TYPE_RECENT) {
            keyboardAdapter.setLoadMoreView(new KeyboardLoadMoreView(), pageSize);
            keyboardAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        }
        // Rows whose item is null are ignored. Any other tap updates the highlight and then posts
        // the selection.
        keyboardAdapter.setOnItemClickListener((BaseQuickAdapter2.OnItemClickListener) (baseQuickAdapter, view, position) -> {

            if (baseQuickAdapter.getItem(position) == null) {
                return;
            }
            VKeyboardMultiAdapter mAdapter = (VKeyboardMultiAdapter) baseQuickAdapter;
            // Rows 0 and 1 are the text keyboard entry and the header that
            // showKeyboardList inserts. They get no highlight, but their data and position are
            // still sent below.
            if (TYPE_TEXT == type) {
                // 前两项为文字键盘和标题，不参与选中
                mAdapter.setSelectedPosition((position == 0 || position == 1) ? -1 : position);
                // On the text tab, a tap on row 0 whose data type is 4 also records a keyboard-use
                // tracking event with a fixed id and the localized "text keyboard" name.
                if (position == 0 && ((VKeyboardMulitBean) mAdapter.getItem(position)).getData() != null && ((VKeyboardMulitBean) mAdapter.getItem(position)).getData().getType() == 4) {
                    TrackUtil.trackUseKeyboard("-2", Tool.getDLStringFragment(KeyboardListFragment.this, com.lornelia.gamestream.core.R.string.dl_keyboard_word_keyboard, "文字键盘"), "1", null, null);
                }

            } else {
                mAdapter.setSelectedPosition(position);
            }
            // The same selectionHolder object is mutated and posted again, so a subscriber that
            // keeps a reference sees later changes.
            selectionHolder.setInfo(((VKeyboardMulitBean) mAdapter.getItem(position)).getData());
            selectionHolder.setPosition(position);
            postSelectionEvent();

        });

        recyclerView.setAdapter(keyboardAdapter);
    }

    private void postSelectionEvent() {
        EventBus.getDefault().post(selectionHolder);
    }

    /**
     * Order matters: type must be read before setupRecyclerView, because load-more wiring depends
     * on it, and the presenter must exist before any load call. The official tab loads its
     * categories with the spinner, and the text tab loads page 1 at once. The other tabs wait
     * until setUserVisibleHint reports them visible.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }

        presenter = new KeyboardListPresenter(this);
        presenter.initListeners();
        View loadingView = view.findViewById(R.id.dl_virtual_keyboard_loading);
        this.loadingView = loadingView;

        setupRecyclerView();

        selectionHolder = new KeyboardSelectedEvent<>();

        if (type == TYPE_OFFICIAL) {
            presenter.loadClassify(true);
        } else if (type == TYPE_TEXT) {
            loadData(true);
        }

    }

    /**
     * 更新最近使用的键盘缓存
     */
    private void updateRecentKeyboard(KeyboardInfo info) {
        if (info == null) {
            return;
        }
        //更新缓存
        List<KeyboardInfo> list = GSCache.getRecentKeyboardList();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 3 && list.get(i).getKey_id() == info.getKey_id()) {
                list.set(i, info);
                GSCache.putRecentKeyboardList(list);
                break;
            }
        }
    }


    /**
     * The inflated rootView is kept across view recreations and detached from its old parent
     * first, because a View can have only one parent. initViews therefore runs once per fragment
     * instance.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    /**
     * Lets the presenter unregister from the EventBus and cancel its pending requests.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Acts only once the view exists. Each time the tab becomes visible, the selection is cleared
     * and the data reloads from page 1; the recent tab reads the cache directly instead of making
     * a request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            refresh();
            if (TYPE_RECENT == type) {
                showKeyboardList(GSCache.getRecentKeyboardList());
            } else {
                loadData(true);
            }
        }
    }

    /**
     * Called by the adapter's load-more footer. The search tab repeats the stored keyword and
     * category at the current page.
     */
    public void loadMore() {
        if (type == TYPE_SEARCH) {
            this.search(this.searchKeyword, this.searchCategory, false);
        } else {
            loadData(false);
        }
    }

    /**
     * The spinner shows only for page 1. For example, after page 1 is shown page is 2, so
     * loadData(false) asks for page 2 without the spinner. The recent and search tabs have no
     * branch here. The official tab reloads its categories without the spinner whatever the page.
     */
    public void loadData(boolean isFirstPage) {
        if (isFirstPage) {
            page = 1;
        }

        boolean showLoading = page == 1;

        if (type == TYPE_MINE) {
            presenter.loadMyKeyboards(page, showLoading);
        } else if (type == TYPE_COLLECT) {
            presenter.loadCollectedKeyboards(page, showLoading);
        } else if (type == TYPE_OFFICIAL) {
            presenter.loadClassify(false);
        } else if (type == TYPE_TEXT) {
            presenter.loadOfficialKeyboards(page, showLoading);
        }
    }

    /**
     * 更新键盘信息
     */
    @Override
    public void showKeyboardInfo(KeyboardInfo info) {
        if (info == null || keyboardAdapter.getBeans() == null || keyboardAdapter.getBeans().size() < 1) {
            return;
        }
        List list = keyboardAdapter.getBeans();
        for (int i = 0; i < list.size(); i++) {
            KeyboardInfo keyboardInfo = (KeyboardInfo) list.get(i);
            if (keyboardInfo.getKey_id() == info.getKey_id()) {

                // On the collect tab, when both the row and the incoming info have is_collect 0,
                // the row is dropped and the selection cleared instead of being updated.
                if (TYPE_COLLECT == type && keyboardInfo.getIs_collect() == info.getIs_collect() && info.getIs_collect() == 0) {
                    //收藏列表中若变更为取消,则移除该数据
                    keyboardAdapter.getData().remove(i);
                    keyboardAdapter.notifyItemRemoved(i);
                    selectionHolder.setPosition(-1);
                    postSelectionEvent();
                    break;
                }

                if (keyboardInfo.getIs_like() != info.getIs_like()) {
                    keyboardInfo.setIs_like(info.getIs_like());
                    keyboardInfo.setZan_num(info.getZan_num());
                }
                if (keyboardInfo.getIs_cai() != info.getIs_cai()) {
                    keyboardInfo.setIs_cai(info.getIs_cai());
                    keyboardInfo.setCai_num(info.getCai_num());
                }
                if (keyboardInfo.getIs_collect() != info.getIs_collect()) {
                    keyboardInfo.setIs_collect(info.getIs_collect());
                }

                keyboardAdapter.notifyItemChanged(i);
                //查找最新缓存中的键盘列表是否包含该数据

                if (type != TYPE_RECENT) {
                    updateRecentKeyboard(info);
                }

                break;

            }
        }

    }

    /**
     * 更新删除键盘
     */
    @Override
    public void onRefreshEvent(KeyboardRefreshEvent event) {
        // Event type 1 removes the row at the event position and clears the
        // selection. Type 2 reloads from page 1. Other tabs ignore the event.
        if (TYPE_MINE == type) {
            // Clears the posted selection before the row is removed, then clears the adapter
            // highlight so no stale position stays marked.
            if (event.getType() == 1) {
                selectionHolder.setPosition(-1);
                postSelectionEvent();
                if (keyboardAdapter != null) {
                    keyboardAdapter.remove(event.getPosition());
                    keyboardAdapter.notifyItemChanged(event.getPosition());
                    keyboardAdapter.setSelectedPosition(-1);
                }
            }else if (event.getType() == 2){
                loadData(true);
            }
        }
    }

    /**
     * The recent tab's version of the type-1 removal in onRefreshEvent: it drops the row at the
     * event position and clears the selection. Every other tab returns at once.
     */
    @Override
    public void onShowEvent(KeyboardShowEvent event) {
        if (TYPE_RECENT != type) {
            return;
        }
        if (1 == event.getType()) {
            selectionHolder.setPosition(-1);
            postSelectionEvent();
            if (keyboardAdapter != null) {
                keyboardAdapter.remove(event.getPosition());
                keyboardAdapter.notifyItemChanged(event.getPosition());
                keyboardAdapter.setSelectedPosition(-1);
            }
        }

    }

    /**
     * 展示键盘数据列表
     */
    @Override
    public void showKeyboardList(List<? extends IVKeyboardListBean> lists) {
        //通知adapter更新数据
        if (type == TYPE_OFFICIAL) {
            keyboardAdapter.replaceWithType(16, lists);
            return;
        }

        if (type == TYPE_RECENT) {
            keyboardAdapter.setGroupedData(lists);
            return;
        }

        // Page 1 replaces the rows with view type 18, and later pages append to them.
        if (page == 1) {
            if (type == TYPE_TEXT) {
                // A null result becomes an empty list so the two special rows can still be
                // inserted. The keyboard-count request started here later fills row 1 through
                // showInfo.
                List<IVKeyboardListBean> tempLists = lists == null ? new ArrayList<IVKeyboardListBean>() : (List<IVKeyboardListBean>) lists;
                presenter.loadKeyboardNum();
                keyboardAdapter.replaceWithType(18, tempLists);
                // Inserted at 0 and then at 1 after the replace, so the server rows start at
                // position 2, which matches the click handler's skip of rows 0 and 1.
                keyboardAdapter.addItemAt(16, new VKSpecialData(1, Tool.getDLStringFragment(this, R.string.dl_keyboard_word_keyboard, "文字键盘"), Tool.getDLStringFragment(this, R.string.dl_keyboard_selectdialog_softboard_hint, "本键盘仅供输入账号密码和文字")), 0);
                keyboardAdapter.addItemAt(16, new VKSpecialData(2, Tool.getDLStringFragment(this, R.string.dl_keyboard_net_upload, "网友上传"), ""), 1);
            } else {
                keyboardAdapter.replaceWithType(18, lists);
            }
            // Turns load-more off when the first page does not fill the screen.
            keyboardAdapter.disableLoadMoreIfNotFullPage();
        } else {
            keyboardAdapter.addTypedData(18, lists);
            // 判断是否已加载完所有数据
            if (lists != null && lists.size() >= pageSize) {
                keyboardAdapter.loadMoreComplete();
            } else {
                keyboardAdapter.loadMoreEnd();
            }
        }
        // Reached for page 1 and for later pages alike, so page always points past the last page
        // shown.
        page++;
    }

    /**
     * A first-page search clears the highlight and any old rows, stores the keyword and category
     * for loadMore, and requests page 1 with the spinner. A later page reuses the current page
     * with no spinner.
     */
    public void search(String keywords, String category, boolean isFirstPage) {
        if (isFirstPage) {
            keyboardAdapter.setSelectedPosition(-1);
            if (keyboardAdapter.getData() != null && keyboardAdapter.getData().size() > 0) {
                keyboardAdapter.setNewData(null);
            }
            page = 1;
            searchKeyword = keywords;
            searchCategory = category;
            presenter.loadSearchKeyboards(keywords, category, 1, true);
        } else {
            presenter.loadSearchKeyboards(keywords, category, page, false);
        }
    }

    @Override
    public void hideLoading() {
        // Despite its name, this makes the loading view visible; the presenter calls it before
        // first-page requests.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInfo(String key_num) {
        // Writes the keyboard count into the tips of the header at row 1, which exists only on the
        // text tab.
        if (keyboardAdapter != null && TYPE_TEXT == type) {
            VKeyboardMulitBean bean = (VKeyboardMulitBean) keyboardAdapter.getItem(1);
            ((VKSpecialData) bean.getData()).setTips(key_num);
            keyboardAdapter.notifyItemChanged(1);
        }

    }

    @Override
    public void showToast(String Msg) {
        if (isAdded()) {
            ToastHelper.getInstance().show(getContext(), Msg);
        }

    }

    @Override
    public void dismissDialog() {
        // Hides the loading view; the presenter calls this for every list response, success or
        // failure.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Puts the load-more footer into its failed state; the presenter calls this when the mine,
        // collect or search lists fail.
        if (keyboardAdapter != null) {
            keyboardAdapter.loadMoreFail();
        }
    }

}
