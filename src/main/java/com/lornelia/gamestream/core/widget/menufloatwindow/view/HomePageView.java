/*
 * Shows the control-panel home page as a horizontal RecyclerView of FloatMenuItems. The
 * constructor loads the list from key_floatmenu_homepage_items in the local or regular preference
 * store, chosen by isLocalMode. An empty stored value yields the defaults from DefaultCHPItems;
 * otherwise the value is parsed as JSON with Gson and icons are bound through MenuIconMapper. The
 * list is then written back to the store. A tap on an item passes that item's key code to
 * HomePageClickListener, and the customize button calls onHomeClick. refreshItems later rereads
 * the store and swaps a non-empty list into the adapter.
 */
package com.lornelia.gamestream.core.widget.menufloatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.menufloatwindow.HomePageAdapter;
import com.lornelia.gamestream.core.widget.menufloatwindow.HomePageClickListener;
import com.lornelia.gamestream.core.widget.menufloatwindow.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.DefaultCHPItems;
import com.lornelia.gamestream.core.widget.menufloatwindow.bean.FloatMenuItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The Homepage of control panel
 */
public class HomePageView extends LinearLayout {

    private final HomePageAdapter adapter;
    private HomePageClickListener clickListener;

    private final ImageView customizeButton;
    /**
     * This is the list the adapter shows. refreshItems replaces the reference and hands the new
     * list to the adapter through setItems.
     */
    private List<FloatMenuItem> items;

    public HomePageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dl_menu_view_homepage, this, true);

        customizeButton = findViewById(R.id.customize);

        items = new ArrayList<>();
        // loadItems reassigns items, so the ArrayList created above serves only as the input to
        // buildItems. It must run before the adapter is created so the adapter receives the loaded
        // list.
        loadItems();

        RecyclerView recyclerViewItems = findViewById(R.id.items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerViewItems.addItemDecoration(new SpaceItemDecoration(11, context));
        recyclerViewItems.setLayoutManager(layoutManager);

        adapter = new HomePageAdapter(getContext(), items);

        recyclerViewItems.setAdapter(adapter);
        // setHomePageClick must be called before any item is tapped, because clickListener starts
        // null. The lambda reads the items field when a tap happens, so after refreshItems it
        // indexes the new list.
        adapter.setOnItemClickListener((v, p) -> clickListener.onItemClick(items.get(p).getKeyCode()));
    }

    private void loadItems() {
        String cached;
        if (GameStreamActivity.isLocalMode) {
            cached = SPControllerLocal.getInstance().getString("key_floatmenu_homepage_items", "");
        } else {
            cached = SPController.getInstance().getString("key_floatmenu_homepage_items", "");
        }

        if (TextUtils.isEmpty(cached)) {
            // On first use nothing is stored, and the defaults are built into the empty list
            // created in the constructor.
            items = new DefaultCHPItems(getContext()).buildItems(items);
        } else {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            items = gson.fromJson(cached, new TypeToken<List<FloatMenuItem>>() {
            }.getType());
            // Every parsed list goes through bindMenuIcons before use, both here and in
            // refreshItems.
            MenuIconMapper.INSTANCE.bindMenuIcons(items);
        }

        // The list is written back even when it was just read from the store. After the first load
        // the stored string is therefore non-empty, and refreshItems has data to read.
        if (GameStreamActivity.isLocalMode) {
            SPControllerLocal.getInstance().setStringValue("key_floatmenu_homepage_items", JsonUtil.toJson(items));
        } else {
            SPController.getInstance().setStringValue("key_floatmenu_homepage_items", JsonUtil.toJson(items));
        }
    }

    public void setHomePageClick(HomePageClickListener clickListener) {
        this.clickListener = clickListener;
        // Both the item-tap lambda and this button call through the same listener, so setting it
        // once wires both.
        customizeButton.setOnClickListener(view -> clickListener.onHomeClick());
    }

    public void refreshItems() {
        String cached;
        if (GameStreamActivity.isLocalMode) {
            cached = SPControllerLocal.getInstance().getString("key_floatmenu_homepage_items", "");
        } else {
            cached = SPController.getInstance().getString("key_floatmenu_homepage_items", "");
        }

        if (!TextUtils.isEmpty(cached)) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            List<FloatMenuItem> tmp = gson.fromJson(cached, new TypeToken<List<FloatMenuItem>>() {
            }.getType());
            // A null or empty parsed list is ignored, and the view keeps showing its current
            // items.
            if (tmp != null && tmp.size() > 0) {
                if (this.items != null) {
                    // The previous list, which the adapter was given, is emptied before the new
                    // list is passed to the adapter with setItems.
                    this.items.clear();
                }
                this.items = tmp;
                MenuIconMapper.INSTANCE.bindMenuIcons(this.items);
                adapter.setItems(this.items);
            }
        }
    }


}
