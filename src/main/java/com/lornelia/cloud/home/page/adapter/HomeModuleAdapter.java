/*
 * Renders the home page as a list of modules, sending each HomeModuleBean from convert to one bind
 * method chosen by its item view type. Each bind method fills the module header (name text and tag
 * image). Most then build a nested RecyclerView with its own child adapter, whose clicks go to
 * HomeSectionUtils.jumpToProduct. Every list module except types 15 and 16 registers an
 * ExposureTracker under its service name; the tracker's callback either reports a card to
 * Analytics at once or caches its JSON in moduleGameCache and queues the key, which getDataMap
 * later drains. The type-15 hot-game module shares productList, hotGameAdapter, hotGameRecycler,
 * playingIndex and pendingPlayIndex with the public stopPlay, startPlay and setNeedPlay, which
 * callers use to pause and resume preview playback. The "change a batch" button pages through a
 * module's products with pageGames, which wraps around the end of the list.
 */
package com.lornelia.cloud.home.page.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.activity.MoreGameActivity;
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.HomeGameBean;
import com.lornelia.cloud.bean.HomeModuleBean;
import com.lornelia.cloud.event.CategorySelectEvent;
import com.lornelia.cloud.event.RefreshSteamAccountEevent;
import com.lornelia.cloud.exposure.Analytics;
import com.lornelia.cloud.exposure.ExposeHelper;
import com.lornelia.cloud.exposure.ExposureListener;
import com.lornelia.cloud.exposure.ExposureTracker;
import com.lornelia.cloud.extensions.ResourceUtilsKt;
import com.lornelia.cloud.home.HomeTabPagerAdapter;
import com.lornelia.cloud.home.adapter2.Home14Adapter;
import com.lornelia.cloud.home.adapter2.Home9Adapter;
import com.lornelia.cloud.home.adapter2.HomeGameGridAdapter;
import com.lornelia.cloud.home.adapter2.HomeGameHorizontalAdapter;
import com.lornelia.cloud.home.adapter2.HomeGameMarginAdapter;
import com.lornelia.cloud.home.adapter2.HomeGameSelectableAdapter;
import com.lornelia.cloud.home.adapter2.HomeGameTagMarginAdapter;
import com.lornelia.cloud.home.adapter2.HomeGameTagsAdapter;
import com.lornelia.cloud.home.adapter2.HomeGameTitleAdapter;
import com.lornelia.cloud.home.adapter2.HomeModelAdapter;
import com.lornelia.cloud.home.adapter2.Module16Adapter;
import com.lornelia.cloud.home.adapter2.Module17Adapter;
import com.lornelia.cloud.home.adapter2.HomeModule18Adapter;
import com.lornelia.cloud.home.adapter2.RoomAdapter;
import com.lornelia.cloud.util.ActionThrottle;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.HomeSectionUtils;
import com.lornelia.cloud.util.ListUtils;
import com.lornelia.cloud.util.ResourceUtils;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.util.StringUtils;
import com.lornelia.cloud.util.SteamUtils;
import com.lornelia.cloud.util.ViewUtils2;
import com.lornelia.cloud.util.display.DisplayUtil;
import com.lornelia.dlbaselib.adapter.BaseMultiItemAdapter;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter2;
import com.lornelia.dlbaselib.adapter.BaseViewHolder2;
import com.lornelia.dlbaselib.util.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.to.aboomy.pager2banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页多类型模块适配器，根据模块类型（1~18）渲染不同的 UI 布局.
 */
public class HomeModuleAdapter extends BaseMultiItemAdapter<HomeModuleBean, BaseViewHolder2> {

    /** 智能模块（type=17）最多展示的游戏数量，超出部分截断 */
    private static final int MAX_INTELLIGENT_GAMES = 6;

    /**
     * 存储所有曝光追踪器的映射，用于监听每个模块的游戏卡片滚动曝光.
     */
    Map<String, ExposureTracker> exposureTrackers = new HashMap<>();
    /**
     * 存储各模块已曝光游戏的 JSON 缓存，key 为 service_name.
     */
    Map<String, List<String>> moduleGameCache = new HashMap<>();
    /**
     * 背景图切换模块（type=4）中当前选中的游戏索引.
     */
    private int currentBannerIndex = 0;
    /** 待上报的模块 key 列表 */
    private final List<String> pendingExposureKeys = new ArrayList<>();
    /** 当前正在播放的热门游戏索引，-1 表示无 */
    private int playingIndex = -1;
    /** 热门游戏模块（type=15）在适配器中的位置 */
    private int hotLayoutPosition = -1;
    /** 记录待恢复播放的索引 */
    private int pendingPlayIndex = -1;
    /** 是否等待滚动稳定后再恢复播放 */
    private boolean scrollPending = false;
    /** 滚动回调次数计数器，用于判断滚动是否已稳定 */
    private int scrollCount = 0;

    /**
     * Product list of the most recent type-15 bind. playingIndex and pendingPlayIndex are
     * positions in this list, and startPlayingAt and stopPreviousPlaying index into it directly,
     * so the indexes lose their meaning once another bind replaces it.
     */
    private List<HomeGameBean> productList;
    /**
     * Replaced on every type-15 bind. stopPreviousPlaying notifies and releases through this field
     * rather than through its adapter parameter, so both must refer to the same adapter.
     */
    private RoomAdapter hotGameAdapter;
    /**
     * startPlayingAt does nothing while this is null, which is the case until a type-15 module has
     * been bound at least once.
     */
    private RecyclerView hotGameRecycler;
    /**
     * Stays null until a type-1 module binds, and is what isVoiceItemVisible measures.
     */
    private View currentItemView;
    private int unusedCounter = 0;

    /**
     * 构造函数，注册所有 18 种模块类型对应的布局 ID.
     *
     * @param data 首页模块数据列表
     */
    public HomeModuleAdapter(List<HomeModuleBean> data) {
        super(data);
        // Types 2, 3, 6, 7 and 10 share the item_home_module_2 layout. Every rv_game-based module
        // (types 2 to 10 and 14) looks up its list under that same id, which is the id
        // addExposeItem searches for.
        addItemType(1, R.layout.item_home_model_1);			// 单游戏大图
        addItemType(2, R.layout.item_home_module_2);			// 横向游戏列表
        addItemType(3, R.layout.item_home_module_2);			// 网格游戏列表
        addItemType(4, R.layout.item_home_module_4);			// 背景图切换
        addItemType(5, R.layout.item_home_module_5);			// 横向游戏列表
        addItemType(6, R.layout.item_home_module_2);			// 纵向游戏列表
        addItemType(7, R.layout.item_home_module_2);			// 纵向游戏列表
        addItemType(8, R.layout.item_home_module_8);			// 横向游戏列表
        addItemType(9, R.layout.item_home_module_9);			// 游戏列表
        addItemType(10, R.layout.item_home_module_2);			// 网格游戏列表（首项占满一行）
        addItemType(11, R.layout.item_home_module_11);		// 空模块（占位）
        addItemType(12, R.layout.item_home_module_12);		// 空模块（占位）
        addItemType(13, R.layout.item_home_module_13);		// 空模块（占位）
        addItemType(14, R.layout.item_home_module_14);		// 横向游戏列表
        addItemType(15, R.layout.item_home_module_15);		// 热门游戏（支持播放预览视频）
        addItemType(16, R.layout.item_home_module_16_2);		// Banner 横幅
        addItemType(17, R.layout.item_home_module_17);		// 智能模块
        addItemType(18, R.layout.item_home_module_18);		// 游戏库列表

    }

    /**
     * A type that is not registered here also has no case in convert's switch, so the default
     * layout is inflated but left unfilled.
     */
    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // 未知类型（-404）使用默认的空布局
        return -404 == layoutResId ? super.getItemView(R.layout.item_home_module_default, parent) :
                super.getItemView(layoutResId, parent);
    }

    /**
     * 初始化指定模块的曝光追踪器和缓存 List.
     *
     * @param key 模块的 service_name
     */
    private void initModuleExposure(String key) {
        // This runs on every bind, so each rebind replaces both the tracker and the cache list
        // under that key, and cached exposures for the key are dropped. Modules that share a
        // service name share one entry, and the latest bind wins. The offset is the stored
        // searchBarHeight, or 0 if it was never saved, and is the same value addExposeItem uses
        // for its visibility checks.
        exposureTrackers.put(key, ExposureTracker.create(key, AppPrefs.getPref("searchBarHeight", 0)));
        moduleGameCache.put(key, new ArrayList<>());
    }

    //模块14
    private void bindGameRowModule(BaseViewHolder2 holder, HomeModuleBean bean) {
        // A null bean, or a null or empty product list, returns before anything is touched, so a
        // recycled holder keeps whatever the previous bind put there. Every bind method except the
        // empty placeholders starts with the same guard.
        if (bean == null || bean.getProduct() == null || bean.getProduct().size() == 0) return;
        // setGone shows the view when its flag is true, as its use with isShowMore in
        // bindMoreButton shows. The header name and the tag image are each shown only when their
        // value is non-empty.
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(bean.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(bean.getPic_tag()));
        holder.setText(R.id.tv_module_name, bean.getService_name());
        //配置图片
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, bean.getPic_tag());
        // A fresh horizontal LinearLayoutManager is created on each bind, so a recycled list does
        // not keep scroll state from another module.
        RecyclerView rvGame = holder.getView(R.id.rv_game);
        LinearLayoutManager gameLayoutManager = new LinearLayoutManager(mContext);
        gameLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvGame.setLayoutManager(gameLayoutManager);
        // The tracker must be registered before bindExposureCallback, because getExposureTracker
        // returns null for a name that was never registered.
        initModuleExposure(bean.getService_name());
        // The exposure listener reads rvGame.getAdapter() only when an exposure fires, so it uses
        // whichever adapter is set by then, here the one set on the next lines.
        bindExposureCallback(getExposureTracker(bean.getService_name()), rvGame, bean);
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters = new Home14Adapter(bean.getProduct());
        rvGame.setAdapter(baseQuickAdapters);
        baseQuickAdapters.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // position indexes the data the Home14Adapter currently holds, which is this
                // module's product list.
                HomeGameBean homeGameBean = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, bean.getService_name(), homeGameBean);
            }
        });
    }

    //模块15
    private void bindHotGameModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0) {
            return;
        }
        // Saved from the holder's layout position at bind time and returned by getPlayPosition. It
        // is not updated if the module moves later.
        hotLayoutPosition = holder.getLayoutPosition();//记录热门游戏所在位置
        // Both indexes are reset because the product list is about to change. An index from an
        // earlier list would otherwise be reused by startPlay or stopPreviousPlaying.
        playingIndex = -1;
        pendingPlayIndex = -1;
        productList = module.getProduct();
        // Falls back to a fixed title when service_name is empty. The tag image is shown only when
        // pic_tag is non-empty.
        holder.setText(R.id.tv_module_name, TextUtils.isEmpty(module.getService_name()) ?
                "热游抢先看" : module.getService_name());
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(module.getPic_tag()));
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, module.getPic_tag());
        hotGameRecycler = holder.getView(R.id.rv_hot_game);
        // Horizontal and not reversed, so adapter position 0 is the leftmost card. The scroll
        // listener's cast of the layout manager depends on this type.
        hotGameRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        hotGameAdapter = new RoomAdapter(productList);
        hotGameRecycler.setAdapter(hotGameAdapter);
        // LinearSnapHelper settles a fling on the card nearest the centre, so scrolling ends with
        // one card aligned.
        SnapHelper snapHelper = new LinearSnapHelper();
        // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView already
        // has an OnFlingListener. A rebind onto the same RecyclerView would hit that, because the
        // previous attach left its listener in place, so clearing it first is required.
        hotGameRecycler.setOnFlingListener(null); // 确保没有冲突
        // Clears every scroll listener, including the snap helper's and the playback listener from
        // earlier binds. Without this, listeners would pile up on each rebind and several would
        // start and stop playback at once.
        hotGameRecycler.clearOnScrollListeners();
        snapHelper.attachToRecyclerView(hotGameRecycler);
        hotGameRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Playback changes only when scrolling settles, not on each frame, so a card that
                // merely passes through the middle is not started.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止后播放第一个完全可见的项
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItem >= 0 && firstVisibleItem != playingIndex) {
                        // Stopping must come first: stopPreviousPlaying acts on the current
                        // playingIndex, which startPlayingAt then overwrites with the new card.
                        stopPreviousPlaying(hotGameAdapter, productList);
                        startPlayingAt(firstVisibleItem, hotGameAdapter, productList);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled callbacks are counted only while setNeedPlay(true) is in effect.
                // For example, after setNeedPlay(true), the second onScrolled call resets
                // both fields and resumes playback. Outside that window scrollCount stays 0, so
                // nothing is restored.
                if (scrollPending) {
                    scrollCount++;
                }
                if (scrollCount > 1) {
                    scrollPending = false;
                    scrollCount = 0;
                    // 滚动稳定后恢复播放
                    startPlay();
                }
            }
        });


    }

    //模块16
    private void bindBannerModule(BaseViewHolder2 holder, HomeModuleBean mTModuleBean) {
        if (mTModuleBean == null || mTModuleBean.getProduct() == null || mTModuleBean.getProduct().size() == 0)
            return;

        holder.setText(R.id.tv_module_name, TextUtils.isEmpty(mTModuleBean.getService_name()) ? "新游推荐" : mTModuleBean.getService_name());
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(mTModuleBean.getPic_tag()));
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, mTModuleBean.getPic_tag());
        Banner banner = holder.getView(R.id.banner);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Height scales with screen width at a 360:267 ratio. For example, a 1080 px wide screen
        // gives 1080 * 267 / 360 = 801 px. Multiplying before dividing keeps the integer result
        // exact for widths divisible by 360.
        layoutParams.height = ScreenUtils.getScreenWidth(mContext) * 267 / 360;
        Module16Adapter banner1Adapter = new Module16Adapter(mTModuleBean.getProduct(), mContext);
        banner.setAdapter(banner1Adapter);
        banner.setClipChildren(false);
        // Autoplay is off, so pages change only when the user swipes.
        banner.setAutoPlay(false);
        // The first value scales with width like the height does: 1080 px gives 1080 * 80 / 360 =
        // 240 px. The second value is 0 dp converted to pixels.
        banner.setPageMargin(ScreenUtils.getScreenWidth(mContext) * 80 / 360, DisplayUtil.dp2px(mContext, 0.0f));
        // Page transitions take 800 ms.
        banner.setPagerScrollDuration(800L);

        banner1Adapter.setOnItemClickListener(new Module16Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position from Module16Adapter is used directly as an index into the module's
                // product list, so the two must stay in the same order.
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, mTModuleBean.getService_name(), mTModuleBean.getProduct().get(position));
            }
        });
        banner.setOuterPageChangeListener(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The scroll-state and scroll-offset callbacks only call through to the base
                // class. onPageSelected is the only one that changes anything.
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the adapter's selected position in step with the page the banner settles
                // on.
                banner1Adapter.setSelectedPosition(position);
            }
        });
    }

    //模块17
    private void bindIntelligentModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0) return;
        // Falls back to a fixed title when service_name is empty.
        holder.setText(R.id.tv_module_name, TextUtils.isEmpty(module.getService_name()) ? "智能模块" : module.getService_name());
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(module.getPic_tag()));
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, module.getPic_tag());
        RecyclerView rvIntelligent = holder.getView(R.id.rv_intelligent_module);
        // Three columns, so the six-game cap lays out as at most two rows of three.
        rvIntelligent.setLayoutManager(new GridLayoutManager(mContext, 3));
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> module17Adapter;
        // subList returns a view of the product list, not a copy. If product_show_num is positive
        // and no larger than the product count, bindChangeButton below replaces this data with the
        // first product_show_num products. In that case the cap of six applies only when
        // product_show_num is 0 or larger than the list.
        if (module.getProduct().size() > MAX_INTELLIGENT_GAMES) {
            // 最多只取6个
            module17Adapter = new Module17Adapter(module.getProduct().subList(0, MAX_INTELLIGENT_GAMES));
        } else {
            module17Adapter = new Module17Adapter(module.getProduct());
        }
        rvIntelligent.setAdapter(module17Adapter);
        initModuleExposure(module.getService_name());
        bindExposureCallback(getExposureTracker(module.getService_name()), rvIntelligent, module);
        module17Adapter.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // position indexes the adapter's current data, which can be the capped view or a
                // page set by the change button, so the cast reads whatever is on screen.
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, module.getService_name(), (HomeGameBean) adapter.getData().get(position));
            }
        });
        bindChangeButton(holder, module, module17Adapter);
        // The "more" button is always shown for type 17. In bindMoreButton, by contrast,
        // visibility depends on is_show_more_btn.
        holder.setGone(R.id.rl_more, true);
        holder.getView(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too close together are ignored, so a double tap does not open
                // MoreGameActivity twice.
                if (ActionThrottle.isTapTooFrequent()) {
                    return;
                }
                // The whole module, with its full product list rather than only the displayed
                // games, is serialised to JSON and passed under "more_game_data".
                String jsonContent = GsonHelper.getGson().toJson(module);
                Intent intent = new Intent(mContext, MoreGameActivity.class);
                intent.putExtra("more_game_data", jsonContent);
                mContext.startActivity(intent);

                Map<String, String> params = new HashMap<>();
                params.put("type", ResourceUtils.getFormattedString(R.string.see_more));
                params.put("service_mode", module.getService_name());
            }
        });
    }

    //模块18
    private void bindLibraryModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0) return;
        // Falls back to a fixed title when service_name is empty.
        holder.setText(R.id.tv_module_name, TextUtils.isEmpty(module.getService_name()) ? "新游推荐" : module.getService_name());
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(module.getPic_tag()));
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, module.getPic_tag());

        RecyclerView mRecyclerView = holder.getView(R.id.my_game_lib_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Items are laid out horizontally with a fresh manager on each bind, like the other row
        // modules.
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> libraryModuleAdapter = new HomeModule18Adapter(module.getProduct());
        mRecyclerView.setAdapter(libraryModuleAdapter);

        // The RecyclerView is passed as parent only for layout parameters. attachToRoot is false
        // because the adapter adds the footer itself.
        View footView = LayoutInflater.from(mContext).inflate(R.layout.item_item_home_module_18_foot, mRecyclerView, false);
        libraryModuleAdapter.addFooterView(footView, -1, 0);
        // A tap on the footer opens HomePageActivityNew on the tab at
        // HomeTabPagerAdapter.cloudTabIndex and reports the tab location through
        // StatisticsReporter.
        footView.setOnClickListener((view) -> {
            HomePageActivityNew.launch(mContext, false, HomeTabPagerAdapter.cloudTabIndex);
            StatisticsReporter.reportTabLocation(9);
        });
        initModuleExposure(module.getService_name());
        bindExposureCallback(getExposureTracker(module.getService_name()), mRecyclerView, module);
        // This uses child-view clicks rather than item clicks, so only the two child ids handled
        // below react. A click on any other child id falls through the switch and does nothing.
        libraryModuleAdapter.setOnItemChildClickListener(new BaseQuickAdapter2.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter2 adapter, View view, int position) {
                // getItem looks up the adapter's current data at the clicked position.
                HomeGameBean bean = (HomeGameBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.item_module_18_pic_ll:
                        HomeSectionUtils.INSTANCE.jumpToProduct(mContext, module.getService_name(), bean);
                        break;
                    case R.id.item_module_18_bind_steam_ll:
                        // On success, a RefreshSteamAccountEevent is posted on the default
                        // EventBus so subscribers can reload account state, and the binding is
                        // reported. The error callback is empty, so a failed authorisation leaves
                        // the view as it was.
                        SteamUtils.authorizeSteamProxy(mContext, new SteamUtils.ResultCallback<Object>() {
                            @Override
                            public void success(@Nullable Object data) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshSteamAccountEevent());
                                //上报绑定lift埋点
                                StatisticsReporter.reportBindingLift(true, 3);
                            }

                            @Override
                            public void error(int errorCode, @NonNull String errorDes) {

                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 模块2：横向游戏列表.
     * 支持"换一批"和"更多"按钮.
     */
    private void bindGameListModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0) {
            return;
        }
        // Unlike most modules, this one never sets the tag image's visibility; it only loads the
        // image. Whatever visibility the layout or a previous bind left stays in place.
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(module.getService_name()));
        holder.setText(R.id.tv_module_name, module.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, module.getPic_tag());
        RecyclerView rvGame = holder.getView(R.id.rv_game);
        LinearLayoutManager gameLayoutManager = new LinearLayoutManager(mContext);
        gameLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvGame.setLayoutManager(gameLayoutManager);
        // Only the adapter class differs from the type-14 row, which sets up its RecyclerView the
        // same way.
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters = new HomeGameHorizontalAdapter(module.getProduct());
        rvGame.setAdapter(baseQuickAdapters);
        initModuleExposure(module.getService_name());
        bindExposureCallback(getExposureTracker(module.getService_name()), rvGame, module);

        baseQuickAdapters.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeGameBean homeGameBean = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, module.getService_name(), homeGameBean);
            }
        });
        // Runs after setAdapter, so bindChangeButton's setNewData updates the list already shown.
        // It may cut the display down to the first product_show_num games.
        bindChangeButton(holder, module, baseQuickAdapters);
        // Type 2 gets both buttons, which share the header area with rl_change and view_space.
        bindMoreButton(holder, module);
    }

    //模块3
    private void bindGridGameModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0) return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(module.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(module.getPic_tag()));
        holder.setText(R.id.tv_module_name, module.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, module.getPic_tag());
        RecyclerView rvGame = holder.getView(R.id.rv_game);
        // A fixed three-column grid. With 7 products, for example, the rows hold 3, 3 and 1.
        rvGame.setLayoutManager(new GridLayoutManager(mContext, 3));
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters_model = new HomeGameGridAdapter(module.getProduct());
        rvGame.setAdapter(baseQuickAdapters_model);
        initModuleExposure(module.getService_name());
        bindExposureCallback(getExposureTracker(module.getService_name()), rvGame, module);
        baseQuickAdapters_model.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeGameBean homeGameBean = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, module.getService_name(), homeGameBean);
            }
        });
        // Like type 2, the grid can be cut to one page and paged with the change button.
        bindChangeButton(holder, module, baseQuickAdapters_model);
        bindMoreButton(holder, module);
    }

    //模块4
    private void bindBackgroundModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0) return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(module.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(module.getPic_tag()));
        holder.setText(R.id.tv_module_name, module.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, module.getPic_tag());
        // The background uses the first product's bg_img, or its product_main_image when bg_img is
        // empty. This matches the selection starting at index 0.
        if (StringUtils.isEmpty(module.getProduct().get(0).getBg_img())) {
            GlideUtils.loadNoAnimationTarget(mContext, holder.getView(R.id.iv_background), module.getProduct().get(0).getProduct_main_image());
        } else {
            GlideUtils.loadNoAnimationTarget(mContext, holder.getView(R.id.iv_background), module.getProduct().get(0).getBg_img());
        }
        RecyclerView rvGame = holder.getView(R.id.rv_game);
        LinearLayoutManager gameLayoutManager = new LinearLayoutManager(mContext);
        gameLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvGame.setLayoutManager(gameLayoutManager);
        HomeGameSelectableAdapter baseQuickAdapters_model_selectAble = new HomeGameSelectableAdapter(module.getProduct());
        // A one-element array lets the anonymous listener change the selection, because Java
        // lambdas and inner classes can only capture effectively final locals.
        final int[] selectedIndex = {0};
        rvGame.setAdapter(baseQuickAdapters_model_selectAble);
        initModuleExposure(module.getService_name());
        bindExposureCallback(getExposureTracker(module.getService_name()), rvGame, module);
        baseQuickAdapters_model_selectAble.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                // A tap on the card that is already selected opens it. A tap on any other card
                // only selects it and swaps the background, so opening a newly chosen game takes
                // two taps.
                if (selectedIndex[0] == position) {
                    HomeSectionUtils.INSTANCE.jumpToProduct(mContext, module.getService_name(), (HomeGameBean) baseQuickAdapters_model_selectAble.getData().get(position));
                    return;
                }
                // The selection is kept per bind and starts at product 0, matching the background
                // a fresh bind shows.
                selectedIndex[0] = position;
                // Same fallback as the initial background: bg_img if present, otherwise
                // product_main_image, now for the tapped product.
                if (StringUtils.isEmpty(module.getProduct().get(position).getBg_img())) {
                    GlideUtils.loadNoAnimationTarget(mContext, holder.getView(R.id.iv_background), module.getProduct().get(position).getProduct_main_image());
                } else {
                    GlideUtils.loadNoAnimationTarget(mContext, holder.getView(R.id.iv_background), module.getProduct().get(position).getBg_img());
                }
                // The adapter is told the new selection so it can redraw the highlighted card.
                baseQuickAdapters_model_selectAble.setSelectedPosition(position);
            }
        });
    }

    //模块5
    private void bindPlainGameModule(BaseViewHolder2 holder, HomeModuleBean bean) {
        if (bean == null || bean.getProduct() == null || bean.getProduct().size() == 0) return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(bean.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(bean.getPic_tag()));
        holder.setText(R.id.tv_module_name, bean.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, bean.getPic_tag());
        RecyclerView rvGame = holder.getView(R.id.rv_game);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvGame.setLayoutManager(linearLayoutManager);

        // Only the adapter class differs from the other horizontal rows. This module has no change
        // or more button.
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters_model_noBg = new HomeGameMarginAdapter(bean.getProduct());
        rvGame.setAdapter(baseQuickAdapters_model_noBg);
        initModuleExposure(bean.getService_name());
        bindExposureCallback(getExposureTracker(bean.getService_name()), rvGame, bean);
        baseQuickAdapters_model_noBg.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeGameBean homeGameBean = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, bean.getService_name(), homeGameBean);
            }
        });
    }

    //模块6
    private void bindVerticalGameModule(BaseViewHolder2 holder, HomeModuleBean bean) {
        if (bean == null || bean.getProduct() == null || bean.getProduct().size() == 0)
            return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(bean.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(bean.getPic_tag()));
        holder.setText(R.id.tv_module_name, bean.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, bean.getPic_tag());
        RecyclerView rvGame = holder.getView(R.id.rv_game);
        // A LinearLayoutManager with no orientation given is vertical, so the games stack inside
        // the module.
        rvGame.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters_title = new HomeGameTitleAdapter(bean.getProduct());
        rvGame.setAdapter(baseQuickAdapters_title);
        initModuleExposure(bean.getService_name());
        bindExposureCallback(getExposureTracker(bean.getService_name()), rvGame, bean);
        baseQuickAdapters_title.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeGameBean homeGameBean = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, bean.getService_name(), homeGameBean);
            }
        });
    }

    //模块7
    private void bindTabbedGameModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0) return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(module.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(module.getPic_tag()));
        holder.setText(R.id.tv_module_name, module.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, module.getPic_tag());
        RecyclerView rvGame = holder.getView(R.id.rv_game);

        rvGame.setLayoutManager(new LinearLayoutManager(mContext));
        // A vertical list like type 6, but with the tags adapter.
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters_model_noBg = new HomeGameTagsAdapter(module.getProduct());
        rvGame.setAdapter(baseQuickAdapters_model_noBg);

        initModuleExposure(module.getService_name());
        bindExposureCallback(getExposureTracker(module.getService_name()), rvGame, module);
        baseQuickAdapters_model_noBg.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeGameBean homeGameBean = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, module.getService_name(), homeGameBean);
            }
        });
        // Type 7 gets a "more" button but no change button, so all products are always listed.
        bindMoreButton(holder, module);
    }

    //模块8
    private void bindSimpleRowModule(BaseViewHolder2 holder, HomeModuleBean bean) {
        if (bean == null || bean.getProduct() == null || bean.getProduct().size() == 0) return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(bean.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(bean.getPic_tag()));
        holder.setText(R.id.tv_module_name, bean.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, bean.getPic_tag());
        RecyclerView rvGame = holder.getView(R.id.rv_game);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvGame.setLayoutManager(linearLayoutManager);

        // Another horizontal row, this time with the tag-margin adapter and no buttons.
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters_model = new HomeGameTagMarginAdapter(bean.getProduct());
        rvGame.setAdapter(baseQuickAdapters_model);

        initModuleExposure(bean.getService_name());
        bindExposureCallback(getExposureTracker(bean.getService_name()), rvGame, bean);
        baseQuickAdapters_model.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeGameBean game = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, bean.getService_name(), game);
            }
        });
    }

    //模块9
    private void bindSelectableModule(BaseViewHolder2 holder, HomeModuleBean mTModuleBean) {
        if (mTModuleBean == null || mTModuleBean.getProduct() == null || mTModuleBean.getProduct().size() == 0)
            return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(mTModuleBean.getService_name()));
        holder.setText(R.id.tv_module_name, mTModuleBean.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, mTModuleBean.getPic_tag());
        // No layout manager is set in this method, so the list depends on one provided by the
        // layout file or left by an earlier bind. addExposeItem's visibility filters apply only to
        // linear or grid managers.
        RecyclerView rvGame = holder.getView(R.id.rv_game);

        // The adapter is typed as HomeModelAdapter, so the click handler below reads HomeGameBean
        // items from it without a cast.
        HomeModelAdapter baseQuickAdapters = new HomeModelAdapter(mTModuleBean.getProduct());
        rvGame.setAdapter(baseQuickAdapters);
        initModuleExposure(mTModuleBean.getService_name());
        bindExposureCallback(getExposureTracker(mTModuleBean.getService_name()), rvGame, mTModuleBean);
        baseQuickAdapters.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, mTModuleBean.getService_name(), baseQuickAdapters.getData().get(position));
            }
        });
    }

    /**
     * 绑定模块12，空模块占位类型.
     */
    private void bindEmptyModuleB(BaseViewHolder2 holder, HomeModuleBean bean) {
        // 空占位
    }

    /**
     * 绑定模块11，空模块占位类型.
     */
    private void bindEmptyModuleA(BaseViewHolder2 holder, HomeModuleBean bean) {
        // 空占位
    }

    /**
     * 绑定模块13，空模块占位类型.
     */
    private void bindEmptyModuleC(BaseViewHolder2 holder, HomeModuleBean bean) {
        // 空占位
    }

    /**
     * 绑定模块10，首项占满一行的网格游戏列表.
     *
     * @param holder 模块 ViewHolder
     * @param bean   模块数据
     */
    private void bindHeaderGridModule(BaseViewHolder2 holder, HomeModuleBean bean) {
        if (bean == null || bean.getProduct() == null || bean.getProduct().size() == 0) return;
        holder.setGone(R.id.tv_module_name, !TextUtils.isEmpty(bean.getService_name()));
        holder.setGone(R.id.iv_module_name, !TextUtils.isEmpty(bean.getPic_tag()));
        holder.setText(R.id.tv_module_name, bean.getService_name());
        ImageView imageView = holder.getView(R.id.iv_module_name);
        GlideUtils.loadNoAnimationTarget(mContext, imageView, bean.getPic_tag());

        RecyclerView rvGame = holder.getView(R.id.rv_game);
        // The manager is kept in a local so the span lookup below can be attached to it.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        rvGame.setLayoutManager(mLayoutManager);
        BaseQuickAdapter2<HomeGameBean, BaseViewHolder2> baseQuickAdapters_model_noBanner = new Home9Adapter(bean.getProduct());
        rvGame.setAdapter(baseQuickAdapters_model_noBanner);
        initModuleExposure(bean.getService_name());
        bindExposureCallback(getExposureTracker(bean.getService_name()), rvGame, bean);
        // 第一项占三列
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans all three columns and every other card takes one. With 7
                // products, for example, the rows hold 1, 3 and 3.
                return position == 0 ? 3 : 1;
            }
        });

        baseQuickAdapters_model_noBanner.setOnItemClickListener(new BaseQuickAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter2 adapter, View view, int position) {
                HomeGameBean homeGameBean = (HomeGameBean) adapter.getData().get(position);
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, bean.getService_name(), homeGameBean);
            }
        });
        // Type 10 has a "more" button but no change button.
        bindMoreButton(holder, bean);
    }

    /**
     * 绑定模块1，单游戏模块（大图展示）.
     *
     * @param holder 模块 ViewHolder，包含游戏预览图和文字信息
     * @param module 模块数据
     */
    private void bindSingleGameModule(BaseViewHolder2 holder, HomeModuleBean module) {
        if (module == null || module.getProduct() == null || module.getProduct().size() == 0)
            return;
        // The last bound type-1 view is kept for isVoiceItemVisible. With several type-1
        // modules, only the latest one is checked.
        currentItemView = holder.itemView;
        HomeGameBean game = module.getProduct().get(0);
        // The tag is shown when either flag is 1. is_often takes precedence: it shows the
        // often-used string on a fixed green background, and only otherwise are the server's
        // superscript text and colour used.
        holder.setGone(R.id.tv_tag, 1 == game.is_often() || 1 == game.is_show_superscript());
        if (1 == game.is_often()) {
            HomeSectionUtils.INSTANCE.setTitleBackground(holder.getView(R.id.tv_tag), ResourceUtilsKt.getResFormatted(R.string.module_tag_often_use), "#30CE89");
        } else if (1 == game.is_show_superscript()) {
            HomeSectionUtils.INSTANCE.setTitleBackground(holder.getView(R.id.tv_tag), game.getSuperscript_text(), game.getSuperscript_bg_color());
        }
        // The title id comes from another module's R class. It resolves only if the type-1 layout
        // declares a view with that id.
        holder.setText(com.dalong.matisse.R.id.tv_title, game.getProduct_name());
        holder.setText(R.id.tv_desc, game.getDesc());
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_picture);
        // With setAutoPlayAnimations(true), Fresco starts an animated main image as soon as it is
        // loaded. Plain images display normally.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(game.getProduct_main_image())
                .build();
        simpleDraweeView.setController(controller);
        // Only the picture opens the game. The title and description have no click handler here.
        holder.getView(R.id.iv_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeSectionUtils.INSTANCE.jumpToProduct(mContext, module.getService_name(), game);
            }
        });
    }

    /**
     * 模块2、3、17 的"换一批"按钮绑定.
     * <p>
     * 点击后通过 pageGames() 翻页逻辑切换下一批游戏.
     */
    private void bindChangeButton(BaseViewHolder2 holder, HomeModuleBean module, BaseQuickAdapter2 adapter) {
        // The button is shown only when the page size is positive and smaller than the product
        // count. For example, 6 products with show_num 3 show the button, while 3 products with
        // show_num 3 hide it.
        boolean show = module.getProduct_show_num() > 0 && module.getProduct_show_num() < module.getProduct().size();
        holder.setGone(R.id.rl_change, show);
        holder.setGone(R.id.view_space, show);

        // The bound here is <=, so when show_num equals the product count the list is still set to
        // the full-length subList and a listener is attached to the hidden button. When show_num
        // is 0 or larger than the list, the adapter keeps its data and no listener is set in this
        // call.
        if (module.getProduct_show_num() > 0 && module.getProduct_show_num() <= module.getProduct().size()) {
            adapter.setNewData(module.getProduct().subList(0, module.getProduct_show_num()));
            holder.getView(R.id.rl_change).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page counter lives on the bean, so it survives rebinds of the same bean.
                    // A rebind still shows page 0 at first, but the next tap continues from the
                    // stored page plus one.
                    int page = module.getCurrentPage();
                    module.setCurrentPage(page + 1);
                    // pageGames is reached only inside the positive show_num branch, so its
                    // divisions by product_show_num never see 0.
                    adapter.setNewData(pageGames(module.getProduct(), module.getProduct_show_num(), module.getCurrentPage()));
                    Map<String, String> params = new HashMap<>();
                    params.put("type", ResourceUtils.getFormattedString(R.string.change_a_batch));
                    params.put("service_mode", module.getService_name());
                }
            });
        }
    }


    private List<HomeGameBean> pageGames(List<HomeGameBean> oldList, int product_show_num, int page) {
        // 是否能整除，不能则要循环拼接剩余
        List<HomeGameBean> newList;
        // Callers guarantee a non-empty list and a positive page size. When the size divides
        // evenly, pages cycle exactly. With 6 products and 3 per page, there are 2 pages, so page
        // 1 starts at (1 % 2) * 3 = 3 and shows items 3 to 5, and page 2 wraps to start 0.
        if (oldList.size() % product_show_num == 0) {
            // This parses as (page % pageCount) * product_show_num, because % and * have equal
            // precedence and group left to right.
            int startIndex = page % (oldList.size() / product_show_num) * product_show_num; //开始位置
            newList = oldList.subList(startIndex, startIndex + product_show_num); //截取数据
        } else {
            // Uneven sizes page linearly until a page would run past the end. With 7 products and
            // 3 per page, page 1 shows items 3 to 5.
            int startIndex = page * product_show_num;//开始位置
            int endIndex = startIndex + product_show_num;//结束位置
            if (endIndex > oldList.size()) {
                newList = new ArrayList<>();//拼接后的list
                // For 7 products, 3 per page, page 2: the end is 9 and 9 % 7 = 2, so 2 items come
                // from the front. countOne = 3 - 2 = 1 item comes from the tail, giving items 6, 0
                // and 1.
                int remainderCount = endIndex % oldList.size();//余下的数量
                if (remainderCount > product_show_num) {//余下的数量大于一页数据时，取模后重新计算起始位置
                    // For page 3: the end is 12 and 12 % 7 = 5, which is more than 3, so it
                    // becomes 5 % 3 = 2. Since 2 + 3 = 5 ≤ 7, the result is the plain slice of
                    // items 2 to 4.
                    remainderCount %= product_show_num;
                    int endIndex_2 = remainderCount + product_show_num;
                    if (endIndex_2 <= oldList.size()) {
                        return oldList.subList(remainderCount, endIndex_2);
                    }
                }
                int countOne = product_show_num - remainderCount;//从集合尾部开始截取的数量
                // The tail slice is added before the head slice, so a wrapped page lists the last
                // items first. On page 4, for example, the end is 15, 15 % 7 = 1, and the result
                // is items 5, 6 and 0.
                newList.addAll(oldList.subList(oldList.size() - countOne, oldList.size()));
                newList.addAll(oldList.subList(0, remainderCount));
            } else {
                // Slices taken with subList are views of the product list. The wrapped case builds
                // a new ArrayList instead.
                newList = oldList.subList(startIndex, endIndex); //截取数据
            }
        }
        return newList;
    }

    /**
     * 根据模块名称获取对应的曝光追踪器实例.
     *
     * @param module 模块的 service_name，用于定位对应的 ExposureTracker
     * @return ExposureTracker，未找到返回 null
     */
    private ExposureTracker getExposureTracker(String module) {
        // A linear scan that gives the same result as exposureTrackers.get for a non-null name. A
        // null name throws NullPointerException at equals rather than matching a null key.
        for (String key : exposureTrackers.keySet()) {
            if (module.equals(key)) {
                return exposureTrackers.get(key);
            }
        }
        return null;
    }

    /**
     * 获取指定模块当前已曝光的游戏列表.
     *
     * @param module 模块名称
     * @return 已曝光游戏 JSON 列表，未找到返回 null
     */
    private List<String> getModuleGameList(String module) {
        // Same lookup as getExposureTracker, over the cache. bindExposureCallback adds to the
        // returned list directly, so the module must have been registered by initModuleExposure.
        for (String key : moduleGameCache.keySet()) {
            if (module.equals(key)) {
                return moduleGameCache.get(key);
            }
        }
        return null;
    }

    /**
     * 清空指定模块的已曝光游戏列表，准备下次重新追踪.
     *
     * @param module 模块名称
     */
    private void clearModuleGameList(String module) {
        // A name with no cache entry is ignored. The list object is cleared in place, so any map
        // returned earlier by getDataMap that holds this list empties too.
        for (String key : moduleGameCache.keySet()) {
            if (module.equals(key)) {
                moduleGameCache.get(key).clear();
            }
        }
    }

    /**
     * 获取所有待上报的已曝光数据，并在获取后清空待上报的 key 列表.
     *
     * @return 待上报的已曝光数据 Map，key 为模块名，value 为该模块已曝光的游戏 JSON 列表
     */
    public Map<String, List<String>> getDataMap() {
        // The map holds the live cache lists, not copies. Queued keys with no cache entry are
        // skipped, and cached lists whose key was not queued since the last call are left out.
        Map<String, List<String>> result = new HashMap<>();
        for (String key : pendingExposureKeys) {
            if (moduleGameCache.containsKey(key)) {
                result.put(key, moduleGameCache.get(key));
            }
        }
        // Only the queue is cleared, not the cached lists. The same game JSON stays in a module's
        // list and is returned again the next time its key is queued, until addExposeItem or a
        // rebind empties the list.
        pendingExposureKeys.clear();
        return result;
    }

    /**
     * 刷新指定模块的曝光（根据 searchBarHeight 过滤不可见的列表）.
     *
     * @param position   模块 item 在 RecyclerView 中的位置
     * @param moduleName 模块名称
     */
    public void addExposeItem(int position, String moduleName) {
        // Only modules whose list uses the rv_game id are handled. Types 15, 17 and 18 name their
        // lists differently, so this lookup does not reach them.
        RecyclerView rvGame = (RecyclerView) getViewByPosition(position, R.id.rv_game);
        if (rvGame == null) {
            return;
        }
        // 过滤水平RecyclerView topbar上方的游戏
        if (rvGame.getLayoutManager() instanceof LinearLayoutManager &&
                ((LinearLayoutManager) rvGame.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL &&
                !ExposeHelper.isHorizontalVisible(rvGame, AppPrefs.getPref("searchBarHeight", 0))) {
            return;
        }
        // 过滤Grid RecyclerView topbar上方的游戏
        if (rvGame.getLayoutManager() instanceof GridLayoutManager &&
                !ExposeHelper.isGridVisible(rvGame, AppPrefs.getPref("searchBarHeight", 0))) {
            return;
        }

        // 清空该模块已曝光的游戏列表
        clearModuleGameList(moduleName);
        // 刷新曝光
        getExposureTracker(moduleName).refresh(true, true);
    }

    /**
     * 暂停热门游戏模块中当前正在播放的项，并记录其索引以便恢复.
     */
    public void stopPlay() {
        // When nothing is playing, this returns at once and any previously saved pendingPlayIndex
        // is kept for startPlay.
        if (playingIndex < 0) return;
        stopPreviousPlaying(hotGameAdapter, productList);
        // The index is saved before playingIndex is reset to -1. Without the reset,
        // startPlay would pass the same index to startPlayingAt, which skips any index
        // equal to playingIndex, and playback would not resume.
        pendingPlayIndex = playingIndex;
        playingIndex = -1;
    }

    /**
     * 恢复播放.
     * 优先恢复之前记录的播放项，如果没有记录则从第一条开始.
     */
    public void startPlay() {
        // With no saved index, playback restarts from the first card. stopPlay and
        // startPlayingAt both set pendingPlayIndex, so this fallback only applies before anything
        // has played since the last type-15 bind.
        if (pendingPlayIndex < 0) {
            // Both branches do nothing unless a type-15 module has been bound, because
            // startPlayingAt checks the adapter, the list and hotGameRecycler.
            startPlayingAt(0, hotGameAdapter, productList);
        } else {
            startPlayingAt(pendingPlayIndex, hotGameAdapter, productList);
        }
    }

    @Override
    protected void convert(BaseViewHolder2 helper, HomeModuleBean item) {
        int id = helper.getItemViewType();
        String bindString = id + "";
        // There is no default case, so a view type outside 1 to 18 binds nothing. Types 11 to 13
        // call methods with empty bodies, so their layouts show only their static content.
        switch (helper.getItemViewType()) {
            case 1:// 单游戏模块（大图展示）
                bindSingleGameModule(helper, item);
                break;
            case 2:// 横向游戏列表
                bindGameListModule(helper, item);
                break;
            case 3:// 网格游戏列表
                bindGridGameModule(helper, item);
                break;
            case 4:// 背景图切换
                bindBackgroundModule(helper, item);
                break;
            case 5:// 横向游戏列表
                bindPlainGameModule(helper, item);
                break;
            case 6:// 纵向游戏列表
                bindVerticalGameModule(helper, item);
                break;
            case 7:// 纵向游戏列表（带"更多"按钮）
                bindTabbedGameModule(helper, item);
                break;
            case 8:// 横向游戏列表
                bindSimpleRowModule(helper, item);
                break;
            case 9:// 游戏列表
                bindSelectableModule(helper, item);
                break;
            case 10:// 网格游戏列表（首项占满一行）
                bindHeaderGridModule(helper, item);
                break;
            case 11:// 空模块（占位）
                bindEmptyModuleA(helper, item);
                break;
            case 12:// 空模块（占位）
                bindEmptyModuleB(helper, item);
                break;
            case 13:// 空模块（占位）
                bindEmptyModuleC(helper, item);
                break;
            case 14:// 横向游戏列表
                bindGameRowModule(helper, item);
                break;
            case 15:// 热门游戏
                bindHotGameModule(helper, item);
                break;
            case 16:// Banner 横幅
                bindBannerModule(helper, item);
                break;
            case 17:// 智能模块
                bindIntelligentModule(helper, item);
                break;
            case 18:// 游戏库列表
                bindLibraryModule(helper, item);
                break;
        }
    }

    /**
     * 为模块2、3、7、10 绑定"更多"按钮跳转逻辑.
     *
     * @param holder 模块 ViewHolder
     * @param module 模块数据，包含跳转链接和分类 ID
     */
    private void bindMoreButton(BaseViewHolder2 holder, HomeModuleBean module) {
        // Value 2 opens a category and value 3 opens a web page. Any other value hides the button.
        boolean isShowMore = 2 == module.is_show_more_btn() || 3 == module.is_show_more_btn();
        holder.setGone(R.id.rl_more, isShowMore);

        // The click listener is attached even when the button is hidden, and it checks the flag
        // again on each tap, so it follows any change to the bean's value.
        holder.getView(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (2 == module.is_show_more_btn()) {
                    // 发送分类选择事件
                    RxBus.getInstance().postSticky(new CategorySelectEvent(module.getMore_category_id()));
                    Map<String, String> params = new HashMap<>();
                    params.put("trigger_number", "55");
                    params.put("alter_string", mContext.getString(R.string.tab_game_title));
                } else if (3 == module.is_show_more_btn()) {
                    // 打开 web 页面
                    WebViewActivity.startActivity(mContext, "", module.getShow_more_link());
                }

                Map<String, String> params = new HashMap<>();
                params.put("type", ResourceUtils.getFormattedString(R.string.see_more));
                params.put("service_mode", module.getService_name());
            }
        });

    }

    /**
     * 判断单游戏模块（type=1）的 item 是否可见.
     *
     * @param offset 顶部偏移量
     */
    public boolean isVoiceItemVisible(int offset) {
        // Both the horizontal and the vertical visibility checks must pass with the same top
        // offset. Only the last bound type-1 view is tested.
        return ExposeHelper.isHorizontalVisible(currentItemView, offset) && ExposeHelper.isVerticalVisible(currentItemView, offset);
    }

    /**
     * 绑定游戏卡片上的"直播 / 关注"标识.
     * 如果用户已关注该游戏则显示"已关注"，否则根据 liveCount 显示直播数.
     *
     * @param holder 游戏卡片 ViewHolder
     * @param bean   游戏 Bean，使用其 attention 和 liveCount 字段
     */
    public static void bindLiveFlag(BaseViewHolder2 holder, HomeGameBean bean) {
        // Static, so the child card adapters can call it with their own holders. The card layout
        // must provide the three ids looked up here.
        LinearLayout llLiveContainer = holder.getView(R.id.ll_game_live_container);
        ImageView liveFlagIcon = holder.getView(R.id.iv_game_live_flag);
        TextView liveFlagName = holder.getView(R.id.tv_game_live_flag);

        // 显示'直播'icon 和是否关注标识
        if (bean.getAttention() == 1) {
            // 优先显示'已关注'
            ViewUtils2.setVisible(true, llLiveContainer);
            // The text view is treated as optional in the card layout. The container and icon are
            // handed to ViewUtils2 without a null check.
            if (liveFlagName != null) {
                liveFlagName.setText(R.string.live_flag_attention);
            }
            ViewUtils2.show(liveFlagIcon);
        } else if (bean.getLiveCount() != 0) {
            // 再显示'n人在直播'
            ViewUtils2.setVisible(true, llLiveContainer);
            if (liveFlagName != null) {
                liveFlagName.setText(ResourceUtils.getFormattedString(R.string.live_flag_live_count, bean.getLiveCount()));
            }
            ViewUtils2.show(liveFlagIcon);
        } else {
            // With no attention and a live count of 0, the container is hidden.
            ViewUtils2.setVisible(false, llLiveContainer);
        }
    }

    /**
     * 设置是否等待滚动稳定后再恢复热门游戏的播放.
     *
     * @param toScroll true 表示等待滚动稳定
     */
    public void setNeedPlay(Boolean toScroll) {
        // The Boolean parameter is unboxed into a boolean field, so passing null throws
        // NullPointerException.
        scrollPending = toScroll;
    }

    public int getPlayPosition() {
        // This is -1 until a type-15 module binds. Afterwards it is that module's layout position
        // at its last bind.
        return hotLayoutPosition;
    }

    /**
     * 播放当前 item 的游戏预览视频.
     *
     * @param newIndex    要播放的索引位置
     * @param mAdapter    RoomAdapter 实例
     * @param productList 游戏数据集合
     */
    private void startPlayingAt(int newIndex, RoomAdapter mAdapter, List<HomeGameBean> productList) {
        // These guards make the call do nothing before any type-15 bind, or when its product list
        // is empty.
        if (mAdapter == null) return;
        if (ListUtils.isEmpty(productList)) return;
        if (hotGameRecycler == null) return;
        // index 有效性判断
        if (newIndex >= 0 && newIndex != playingIndex) {
            String logMessage = "newIndex===" + newIndex;
            // The product is marked as loading and its card is rebound with notifyItemChanged, so
            // the adapter sees the flag set to 1.
            productList.get(newIndex).setObs_play_loading(1);
            mAdapter.notifyItemChanged(newIndex);
            playingIndex = newIndex;
            // Both indexes move together: playingIndex blocks a repeated start of the same card,
            // and pendingPlayIndex lets startPlay resume here after stopPlay.
            pendingPlayIndex = newIndex;
        }
    }

    /**
     * 停止并释放上一条正在播放的预览视频.
     *
     * @param adapter     RoomAdapter 实例
     * @param productList 游戏数据集合
     */
    private void stopPreviousPlaying(RoomAdapter adapter, List<HomeGameBean> productList) {
        if (adapter == null) return;
        if (ListUtils.isEmpty(productList)) return;
        // playingIndex is not reset here. stopPlay resets it to -1 itself, and the scroll listener
        // overwrites it through startPlayingAt.
        if (playingIndex >= 0) {
            String logMessage = "end上一条==" + playingIndex;
            // The flag goes back to 0 and the card is rebound before releasePlayer is called.
            productList.get(playingIndex).setObs_play_loading(0);
            hotGameAdapter.notifyItemChanged(playingIndex);
            hotGameAdapter.releasePlayer();
        }


    }

    /**
     * 绑定游戏列表的滚动曝光回调.
     * 非特殊曝光直接上报；否则将曝光游戏加入缓存，并按需记录待上报的模块 key.
     *
     * @param tracker 该模块的曝光追踪器
     * @param rvGame  游戏列表 RecyclerView
     * @param bean    模块数据，游戏 JSON 序列化后作为上报内容
     */
    private void bindExposureCallback(@org.jetbrains.annotations.NotNull ExposureTracker tracker, RecyclerView rvGame, HomeModuleBean bean) {
        // The tracker must not be null. A service name that initModuleExposure never registered
        // makes getExposureTracker return null, and the attach call then throws.
        tracker.attach(rvGame, new ExposureListener() {
            @Override
            public void onExposed(int exposureIndex, String moduleName, boolean isSpecial, boolean scrollFlag) {
                // Non-special exposures are reported at once with the module id and name. Special
                // ones are only cached as JSON until they are drained. exposureIndex is used as an
                // index into the data the list's adapter currently shows.
                Object game = ((BaseQuickAdapter2) rvGame.getAdapter()).getData().get(exposureIndex);
                if (!isSpecial) {
                    // The first argument 2, the card's JSON, the module id and the service name
                    // are passed through as they are.
                    Analytics.getInstance().track(2, GsonHelper.getGson().toJson(game), String.valueOf(bean.getId()), bean.getService_name());
                } else {
                    // The cache list is looked up by the name the tracker reports, so that name
                    // must match a key that initModuleExposure registered.
                    getModuleGameList(moduleName).add(GsonHelper.getGson().toJson(game));// 添加曝光游戏数据
                    // 记录待上报的key
                    if (scrollFlag) {
                        // A key is queued only for scroll-driven exposures. It can be queued
                        // several times; getDataMap removes the duplicates.
                        pendingExposureKeys.add(moduleName);
                    }
                }
            }
        });
    }
}
