package com.lornelia.cloud.bean;

import com.lornelia.dlbaselib.adapter.entity.SettingMenuListener;

import java.util.List;

/**
 * A module of the home page: its id, title, title picture and layout type (web_service_type, also
 * the adapter item type), its games, and the "more" button settings. currentPage is the client's
 * paging position inside the module; is_bind_steam/steam_count describe the Steam module (type 18).
 */
public class HomeModuleBean implements SettingMenuListener {

    private int id;
    private String service_name;
    private String pic_tag;
    private String bg_img;
    private int web_service_type;
    private List<HomeGameBean> product;
    private int product_show_num;
    private int is_show_more_btn;
    private String show_more_link;
    private String more_category_id;
    private int attention;
    private int liveCount;
    private int is_bind_steam;
    private int steam_count;
    private int currentPage;

    @Override
    public int getItemType() {
        return web_service_type;
    }

    public int getId() {
        return id;
    }

    public String getService_name() {
        return service_name;
    }

    public String getPic_tag() {
        return pic_tag;
    }

    public String getBg_img() {
        return bg_img;
    }

    public int getWeb_service_type() {
        return web_service_type;
    }

    public List<HomeGameBean> getProduct() {
        return product;
    }

    public int getProduct_show_num() {
        return product_show_num;
    }

    public int is_show_more_btn() {
        return is_show_more_btn;
    }

    public String getShow_more_link() {
        return show_more_link;
    }

    public String getMore_category_id() {
        return more_category_id;
    }

    public int getAttention() {
        return attention;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public int getIs_bind_steam() {
        return is_bind_steam;
    }

    public int getSteam_count() {
        return steam_count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
