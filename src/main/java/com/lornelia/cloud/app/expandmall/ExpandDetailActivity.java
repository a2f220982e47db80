/*
 * Shows the detail page of one store extension item, identified by the "goodId" intent extra. A
 * WebView loads the item's description page from the API base URL, while the presenter fetches the
 * item record, which showExpandDetail turns into labels, buttons and a background image. The
 * fetched record is kept in goods and drives later actions. The buy button either opens the
 * service info screen for an owned item or asks the presenter to buy it, and the presenter reports
 * back through onBuyResult and onStartGameResult. initWebView must run before the page load so
 * that the cookies and page client are in place, and goods stays null until the first detail
 * arrives.
 */
package com.lornelia.cloud.app.expandmall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.expandmall.contract.ExpandDetailContract;
import com.lornelia.cloud.app.expandmall.presenter.ExpandDetailPresenter;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.app.webview.SysWebViewHolder;
import com.lornelia.cloud.bean.ExpandDetailBean;
import com.lornelia.cloud.components.ServiceHelper;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.event.ExpandPurchasedEvent;
import com.lornelia.cloud.net.api.ApiConfig;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.GlideUtils;
import com.lornelia.cloud.util.JsonUtil;
import com.lornelia.cloud.util.NetCache;
import com.lornelia.cloud.util.RxBus;
import com.lornelia.cloud.wiget.dialog.CountdownDialog;
import com.lornelia.cloud.wiget.view.DlScrollView;
import com.lornelia.dlbaselib.util.ToastUtil2;

import java.util.HashMap;
import java.util.Map;

public class ExpandDetailActivity extends BaseAcitivity<ExpandDetailPresenter> implements ExpandDetailContract.View2 {
    @BindView(R.id.wb_expand_detail)
    WebView wbExpandDetail;
    @BindView(R.id.sv_expand)
    DlScrollView svExpand;
    /**
     * Item record from the latest detail response. It is null until showExpandDetail runs, which
     * is why the buy button checks it before use.
     */
    private ExpandDetailBean.ListBean goods;
    @BindView(R.id.title_bar)
    DLTitleBar titleBar;
    @BindView(R.id.title_bar2)
    DLTitleBar titleBar2;
    @BindView(R.id.tv_archive)
    TextView tvArchive;
    @BindView(R.id.tv_expand_name)
    TextView tvExpandName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_expand_fire)
    TextView tvExpandFire;
    @BindView(R.id.tv_function)
    TextView tvFunction;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(com.lornelia.cloud.tv.R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_have_buy)
    TextView tvHaveBuy;
    @BindView(R.id.tv_buy_expand)
    TextView tvBuyExpand;
    @BindView(R.id.tv_start_game)
    TextView tvStartGame;
    @BindView(R.id.tv_type_des)
    TextView tvTypeDes;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.v_default)
    View vDefault;
    /**
     * Read from the "goodId" extra in initViews and used for the description URL, each detail
     * fetch and the buy request.
     */
    private String goodId;//商品ID
    private String goodsCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the @BindView fields and the @OnClick handler through
        // ExpandDetailActivity_ViewBinding, using this activity's decor view as the root.
        ButterKnife.bind(this);
    }

    /**
     * Prepares the description WebView with cookies, a page client and display settings.
     */
    private void initWebView() {
        // The cached cookie string is parsed as JSON into a name-to-value map and handed to
        // SysWebViewHolder, so the description request can carry the same cookies.
        String cookies = NetCache.INSTANCE.getCookies();
        Map<String, String> map = JsonUtil.fromJson(cookies, Map.class);
        SysWebViewHolder.setCookie(map);
        wbExpandDetail.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView itself follow every link inside the
                        // page instead of handing it to another app.
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The placeholder view covers the WebView until the first page finishes,
                        // then the two swap.
                        vDefault.setVisibility(View.GONE);
                        wbExpandDetail.setVisibility(View.VISIBLE);
                    }
                });
        WebSettings webSetting = wbExpandDetail.getSettings();
        //让WebView支持可以执行JavaScript脚本
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setSupportZoom(true);
        //将图片调整到适合webview的大小
        webSetting.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setDisplayZoomControls(true);
        webSetting.setDefaultFontSize(12);
        // setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expand_detail;
    }

    @Override
    protected void initEvent() {
        // Swaps the two title bars once the scroll offset passes 100. At y = 101 the second bar
        // shows and the first hides; at y = 100 or less the first shows.
        svExpand.setOnScrollChanged(new DlScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(int x, int y, int oldx, int oldy) {
                titleBar2.setVisibility(y > 100 ? View.VISIBLE : View.GONE);
                titleBar.setVisibility(y > 100 ? View.GONE : View.VISIBLE);
            }
        });
        titleBar2.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View view, int action, String text) {
                // Only action code 2 is handled, and it closes the screen; other codes are
                // ignored. Only titleBar2 gets a listener here.
                switch (action) {
                    case 2:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Must come before loadUrl so the cookies and page client apply to the first load.
        initWebView();
        goodId = getIntent().getStringExtra("goodId");
        // Example: with goodId "57" the request is the base URL followed by
        // gameExtensionDesc?goodsId=57. A missing extra puts the text "null" into the URL.
        wbExpandDetail.loadUrl(ApiConfig.getBaseUrl() + "gameExtensionDesc?goodsId=" + goodId);
        mPresenter.getExpandDetail(goodId);
    }

    /**
     * Presenter callback with a detail response; it stores the item and fills the header from it.
     * Ownership is read as getIs_own() == 1, and any other value counts as not owned.
     */
    @Override
    public void showExpandDetail(ExpandDetailBean expandDetailBean) {
        goods = expandDetailBean.getList();
        tvExpandName.setText(goods.getGoods_name());
        tvId.setText(String.valueOf(goods.getGoods_id()));
        tvExpandFire.setText(String.valueOf(goods.getTotal_heat()));
        tvBuyExpand.setText(goods.getIs_own() == 1 ? "启动游戏" : "立即领取");
        // The type selects the labels. Only type 4 also switches buttons: once the item is owned
        // it hides the buy button and shows the other two. For types 1 to 3 those visibilities are
        // left as they were.
        switch (goods.getType()) {
            case 1:
                tvTypeDes.setText("模组说明");
                tvFunction.setText("模组");
                break;
            case 2:
                tvTypeDes.setText("工具说明");
                tvFunction.setText("工具");
                break;
            case 3:
                tvTypeDes.setText("DLC说明");
                tvFunction.setText("DLC");
                break;
            case 4:
                tvTypeDes.setText("存档说明");
                tvFunction.setText("存档");
                tvBuyExpand.setVisibility(goods.getIs_own() == 1 ? View.GONE : View.VISIBLE);
                tvArchive.setVisibility(goods.getIs_own() == 1 ? View.VISIBLE : View.GONE);
                tvStartGame.setVisibility(goods.getIs_own() == 1 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
        tvApply.setText(goods.getGame_name());
        tvHaveBuy.setText(goods.getIs_own() == 1 ? "（已获得）" : "（未获得）");
        tvHaveBuy.setTextColor(goods.getIs_own() == 1 ? ContextCompat.getColor(mContext, R.color.cl_30ce89) : ContextCompat.getColor(mContext, R.color.cl_99));
        // The loaded bitmap is set as the view's background drawable, so it is stretched to the
        // view's bounds rather than scaled as image content.
        GlideUtils.loadBitmapCallback(mContext, goods.getGoods_bg_img(), ivBg, new GlideUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                ivBg.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        });
    }

    @Override
    public void onStartGameResult(boolean result) {
        if (result) {

            // The flag is stored before connecting, so it is already set when ServiceHelper starts
            // the connection for the item's product code.
            AppPrefs.putPrefApp("IS_FROM_EXPAND", true);
            ServiceHelper.getInstance().connect((AppCompatActivity) mContext, goods.getProduct_code());
        } else {
            ToastUtil2.show("激活失败");
        }
    }

    @Override
    public void onBuyResult(boolean result) {
        if (result) {
            // 购买成功
            mPresenter.getExpandDetail(goodId);
            new CountdownDialog(mContext).show();
            // Notifies other RxBus subscribers that a purchase happened.
            RxBus.getInstance().post(new ExpandPurchasedEvent());
            // Collects purchase properties: value, item id, title, type label and pay type code.
            Map<String, Object> map = new HashMap<>(5);
            // Pay type "4" comes from coin_type 1 and records a value of 0. Any other coin type
            // records the item price.
            map.put("total_value", getPayTypeCode().equals("4") ? 0 : goods.getPrice());
            map.put("item_id", String.valueOf(goods.getGoods_id()));
            map.put("title", goods.getGoods_name());
            switch (goods.getType()) {
                case 1:
                    map.put("title_type", "模组");
                    break;
                case 2:
                    map.put("title_type", "工具");
                    break;
                case 3:
                    map.put("title_type", "DLC");
                    break;
                case 4:
                    map.put("title_type", "存档");
                    break;
                default:
                    break;
            }

            map.put("type_pay", getPayTypeCode());
        }
    }

    /**
     * Maps the item's coin_type to a pay type string: 1 gives "4", 2 gives "3" and any other value
     * gives "2". Needs goods to be loaded.
     */
    private String getPayTypeCode() {
        int type = goods.getCoin_type();
        String mType;
        switch (type) {
            case 1:
                mType = "4";
                break;
            case 2:
                mType = "3";
                break;
            default:
                mType = "2";
                break;
        }
        return mType;
    }

    @OnClick({R.id.tv_archive, R.id.tv_buy_expand, R.id.tv_start_game})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_archive:

                break;
            case R.id.tv_buy_expand:
                // Until a detail response has arrived, a tap only retries the fetch instead of
                // buying.
                if (goods == null) {
                    mPresenter.getExpandDetail(goodId);
                } else {
                    // Owned items open the service info screen for the product code. Other items
                    // go to the presenter, whose answer arrives in onBuyResult.
                    if (goods.getIs_own() == 1) {
                        NewServiceInfoActivity.start(mContext, goods.getProduct_code(), true);

                    } else {
                        mPresenter.buyExpand(goodId);
                    }
                }
                break;
            case R.id.tv_start_game:
                // Opens the same screen as the owned branch of the buy button and reads goods
                // without a null check.
                NewServiceInfoActivity.start(mContext, goods.getProduct_code(), true);

                break;
        }
    }
}
