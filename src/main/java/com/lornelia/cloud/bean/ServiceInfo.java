/*
 * Holds the detail record for one service offering: text and picture fields, a list of priced
 * options (ServiceMealInfo), a list of per-game settings (GameLabel), extra display configuration
 * (ExtraConfigureBean) and a pop-up (ServiceInfoAd). Every member is a plain field with a getter
 * and setter that store and return values without copying, so lists handed in or out are shared
 * with the caller. Most values, even count- and price-like ones, are kept as text, and nothing
 * here parses them. The only logic is in GameLabel, whose getters replace null or empty values
 * with fixed defaults, and in setGame_postfix, which returns this.
 */
package com.lornelia.cloud.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of goods
 */
public class ServiceInfo {
    private String intro;
    private String desc;
    private String available_time;
    /**
     * Priced options for this offering; null until set, and the list passed to setInfo is the same
     * object getInfo later returns.
     */
    private List<ServiceMealInfo> info;
    private String rent_account_tips;
    private String roll_over;
    private String name;
    private List<ServiceInfoFun> productFunc;
    private String productcode;
    private String pic_service_main;
    /**
     * Picture entries kept as plain strings; null until set.
     */
    private List<String> pic_service_info;
    private String resid;
    private String is_steam_deck;
    /**
     * Primitive int, so an object whose value was never set reports 0, which cannot be told apart
     * from an explicit 0.
     */
    private int service_type;
    private String service_code;
    private String is_account_helper;
    private String game_postfix;
    private String office_helper_status;
    private String productId;
    private List<GameLabel> gameList;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle null or empty itself.
     */
    private String gameAccountTotal;//Number of game accounts
    /**
     * Null until set; ExtraConfigureBean has a single constructor that needs a title color.
     */
    private ExtraConfigureBean extra_configure;
    private ServiceInfoAd popUpInfo;

    public String getIntro() {
        return intro;
    }

    public String getDesc() {
        return desc;
    }

    public String getAvailable_time() {
        return available_time;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object.
     */
    public List<ServiceMealInfo> getInfo() {
        return info;
    }

    public String getRent_account_tips() {
        return rent_account_tips;
    }

    public String getRoll_over() {
        return roll_over;
    }

    public String getName() {
        return name;
    }

    public List<ServiceInfoFun> getProductFunc() {
        return productFunc;
    }

    public String getProductcode() {
        return productcode;
    }

    public String getPic_service_main() {
        return pic_service_main;
    }

    public List<String> getPic_service_info() {
        return pic_service_info;
    }

    public String getResid() {
        return resid;
    }

    public String getIs_steam_deck() {
        return is_steam_deck;
    }

    public int getService_type() {
        return service_type;
    }

    public String getService_code() {
        return service_code;
    }

    public String getIs_account_helper() {
        return is_account_helper;
    }

    public String getProductId() {
        return productId;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAvailable_time(String available_time) {
        this.available_time = available_time;
    }

    public void setInfo(List<ServiceMealInfo> info) {
        this.info = info;
    }

    public void setRent_account_tips(String rent_account_tips) {
        this.rent_account_tips = rent_account_tips;
    }

    public void setRoll_over(String roll_over) {
        this.roll_over = roll_over;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductFunc(List<ServiceInfoFun> productFunc) {
        this.productFunc = productFunc;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public void setPic_service_main(String pic_service_main) {
        this.pic_service_main = pic_service_main;
    }

    public void setPic_service_info(List<String> pic_service_info) {
        this.pic_service_info = pic_service_info;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public void setIs_steam_deck(String is_steam_deck) {
        this.is_steam_deck = is_steam_deck;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public void setIs_account_helper(String is_account_helper) {
        this.is_account_helper = is_account_helper;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * One priced option of the offering; apart from LIsChoosed, every field is a String, including
     * price, orprice, num and credits, so any arithmetic needs the caller to parse them.
     */
    public static class ServiceMealInfo {
        private String available_time;
        private String attr_name;
        private String deduct_mode;
        private String num;
        private String gid;
        private String productId;
        private String orprice;
        private String resource_code;
        private String experi_rule;
        private String allot_rule_code;
        private String price;
        private String credits;
        private String product_vip;
        private String product_attr_code;
        /**
         * The only non-String field of the option; it starts false, and setLIsChoosed can flip it
         * on an entry taken from the info list.
         */
        private boolean LIsChoosed;

        public String getAvailable_time() {
            return available_time;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public String getDeduct_mode() {
            return deduct_mode;
        }

        public String getNum() {
            return num;
        }

        public String getGid() {
            return gid;
        }

        public String getProductId() {
            return productId;
        }

        public String getOrprice() {
            return orprice;
        }

        public String getResource_code() {
            return resource_code;
        }

        public String getExperi_rule() {
            return experi_rule;
        }

        public String getAllot_rule_code() {
            return allot_rule_code;
        }

        public String getPrice() {
            return price;
        }

        public String getCredits() {
            return credits;
        }

        public String getProduct_vip() {
            return product_vip;
        }

        public String getProduct_attr_code() {
            return product_attr_code;
        }

        public boolean isLIsChoosed() {
            return LIsChoosed;
        }

        public void setAvailable_time(String available_time) {
            this.available_time = available_time;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public void setDeduct_mode(String deduct_mode) {
            this.deduct_mode = deduct_mode;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setOrprice(String orprice) {
            this.orprice = orprice;
        }

        public void setResource_code(String resource_code) {
            this.resource_code = resource_code;
        }

        public void setExperi_rule(String experi_rule) {
            this.experi_rule = experi_rule;
        }

        public void setAllot_rule_code(String allot_rule_code) {
            this.allot_rule_code = allot_rule_code;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public void setProduct_vip(String product_vip) {
            this.product_vip = product_vip;
        }

        public void setProduct_attr_code(String product_attr_code) {
            this.product_attr_code = product_attr_code;
        }

        public void setLIsChoosed(boolean LIsChoosed) {
            this.LIsChoosed = LIsChoosed;
        }
    }


    public String getOffice_helper_status() {
        return office_helper_status;
    }

    public void setOffice_helper_status(String office_helper_status) {
        this.office_helper_status = office_helper_status;
    }

    /**
     * Unlike the other setters, which return void, this one returns the same object, so calls can
     * be chained, e.g. info.setGame_postfix(p).getGame_postfix() returns p.
     */
    public ServiceInfo setGame_postfix(String game_postfix) {
        this.game_postfix = game_postfix;
        return this;
    }

    public String getGame_postfix() {
        return game_postfix;
    }

    /**
     * Settings for one game entry in gameList; most fields are text, and four getters below return
     * a default instead of null or empty.
     */
    public static class GameLabel{
        private int force_pointer_mode;
        private String g_mark;
        private String id;
        private String g_name;
        private String g_remark;
        private String g_path;
        private String g_path_pre;
        private String process_name;
        private String g_window_title;
        private String g_window_class;
        private String app_key;
        private String status;
        private String order;
        private String version;
        private String key_id;
        private String s_mark;
        private String steam_startup_param;
        private String steam_game_param;
        private String key_model_left;
        private String key_model_right;
        /**
         * These three initial values hold on a freshly built object, and their getters apply the
         * same values again if a later set stores null or an empty string.
         */
        private String is_somatosensory = "1";//体感模式开关 默认1开启
        private String is_somatosensory_model = "0";//体感模式开关对应的模式名
        private String somatosensory_key_model = "1";//体感模式灵敏度
        /**
         * Starts at 1 but has no fallback in its getter, so whatever setTouch_mode stores,
         * including 0 or other numbers, is returned as is.
         */
        private int touch_mode = 1;// 同自定义键盘的 1是可视化  0 是在线
        /**
         * Starts at 0; like touch_mode, the getter returns the stored int unchanged.
         */
        private int is_archive = 0 ; // 是否是存档游戏 0否 1是
        private String archive_id ; // 对应的存档id
        /**
         * start_mode and force_pointer_mode have no initializer, so they read 0 until set.
         */
        private int start_mode ;

        public int getForce_pointer_mode() {
            return force_pointer_mode;
        }

        public void setForce_pointer_mode(int force_pointer_mode) {
            this.force_pointer_mode = force_pointer_mode;
        }

        public int getStart_mode() {
            return start_mode;
        }

        public void setStart_mode(int start_mode) {
            this.start_mode = start_mode;
        }

        public String getArchive_id() {
            return archive_id;
        }

        public void setArchive_id(String archive_id) {
            this.archive_id = archive_id;
        }

        public int getIs_archive() {
            return is_archive;
        }

        public void setIs_archive(int is_archive) {
            this.is_archive = is_archive;
        }

        public String getSteam_startup_param() {
            return steam_startup_param;
        }

        public void setSteam_startup_param(String steam_startup_param) {
            this.steam_startup_param = steam_startup_param;
        }

        public String getS_mark() {
            return s_mark;
        }

        public void setS_mark(String s_mark) {
            this.s_mark = s_mark;
        }

        public String getKey_id() {
            return key_id;
        }

        public void setKey_id(String key_id) {
            this.key_id = key_id;
        }

        /**
         * Declared as ArrayList rather than List; null until set, and the getter returns the same
         * list object.
         */
        private ArrayList<String> keyboard_txt;
        public String getG_mark() {
            return g_mark;
        }

        public void setG_mark(String g_mark) {
            this.g_mark = g_mark;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKey_model_left() {
            // Returns "" when the stored value is null or empty, so callers always get a non-null
            // string; e.g. after setKey_model_left(null) this returns "".
            return TextUtils.isEmpty(key_model_left)?"":key_model_left;
        }

        public void setKey_model_left(String key_model_left) {
            this.key_model_left = key_model_left;
        }

        public String getKey_model_right() {
            // Same rule as the left key model: null or empty becomes "".
            return TextUtils.isEmpty(key_model_right)?"":key_model_right;
        }

        public void setKey_model_right(String key_model_right) {
            this.key_model_right = key_model_right;
        }

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public String getG_remark() {
            return g_remark;
        }

        public void setG_remark(String g_remark) {
            this.g_remark = g_remark;
        }

        public String getG_path() {
            return g_path;
        }

        public void setG_path(String g_path) {
            this.g_path = g_path;
        }

        public String getProcess_name() {
            return process_name;
        }

        public void setProcess_name(String process_name) {
            this.process_name = process_name;
        }

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

        public String getG_window_title() {
            return g_window_title;
        }

        public void setG_window_title(String g_window_title) {
            this.g_window_title = g_window_title;
        }

        public String getG_window_class() {
            return g_window_class;
        }

        public void setG_window_class(String g_window_class) {
            this.g_window_class = g_window_class;
        }

        public String getG_path_pre() {
            return g_path_pre;
        }

        public void setG_path_pre(String g_path_pre) {
            this.g_path_pre = g_path_pre;
        }

        public String getIs_somatosensory() {
            // TextUtils.isEmpty is true for null and "", so either yields "1"; any other stored
            // text, such as "0", is returned unchanged.
            return TextUtils.isEmpty(is_somatosensory)?"1":is_somatosensory;
        }

        public void setIs_somatosensory(String is_somatosensory) {
            this.is_somatosensory = is_somatosensory;
        }

        public String getIs_somatosensory_model() {
            // Null or empty falls back to "0", the same value the field starts with.
            return TextUtils.isEmpty(is_somatosensory_model)?"0":is_somatosensory_model;
        }

        public void setIs_somatosensory_model(String is_somatosensory_model) {
            this.is_somatosensory_model = is_somatosensory_model;
        }

        public String getSomatosensory_key_model() {
            // Null or empty falls back to "1", the same value the field starts with.
            return TextUtils.isEmpty(somatosensory_key_model)?"1":somatosensory_key_model;
        }

        public void setSomatosensory_key_model(String somatosensory_key_model) {
            this.somatosensory_key_model = somatosensory_key_model;
        }

        public String getSteam_game_param() {
            return steam_game_param;
        }

        public void setSteam_game_param(String steam_game_param) {
            this.steam_game_param = steam_game_param;
        }

        public int getTouch_mode() {
            return touch_mode;
        }

        public void setTouch_mode(int touch_mode) {
            this.touch_mode = touch_mode;
        }

        public ArrayList<String> getKeyboard_txt() {
            return keyboard_txt;
        }

        public void setKeyboard_txt(ArrayList<String> keyboard_txt) {
            this.keyboard_txt = keyboard_txt;
        }
    }

    public List<GameLabel> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameLabel> gameList) {
        this.gameList = gameList;
    }

    /**
     * Display settings that come with the offering; both values are kept as text and not checked.
     */
    public static class ExtraConfigureBean {
        /**
         * 	  "extra_configure": {
         *    "title_color": "#fff1a7",
         *    "server_background_pic": "**"
         *
         *       }
         */
        private String title_color;
        private String server_background_pic;

        /**
         * The only constructor; it sets title_color and leaves server_background_pic null until
         * setServer_background_pic is called.
         */
        public ExtraConfigureBean(String title_color) {
            this.title_color = title_color;
        }

        public String getTitle_color() {
            return title_color;
        }

        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }

        public String getServer_background_pic() {
            return server_background_pic;
        }

        public void setServer_background_pic(String server_background_pic) {
            this.server_background_pic = server_background_pic;
        }
    }

    public ExtraConfigureBean getExtra_configure() {
        return extra_configure;
    }

    public void setExtra_configure(ExtraConfigureBean extra_configure) {
        this.extra_configure = extra_configure;
    }

    public String getGameAccountTotal() {
        return gameAccountTotal;
    }

    public void setGameAccountTotal(String gameAccountTotal) {
        this.gameAccountTotal = gameAccountTotal;
    }

    public ServiceInfoAd getPopUpInfo() {
        return popUpInfo;
    }

    public void setPopUpInfo(ServiceInfoAd popUpInfo) {
        this.popUpInfo = popUpInfo;
    }
}
