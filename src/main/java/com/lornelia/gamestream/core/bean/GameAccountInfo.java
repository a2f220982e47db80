/*
 * Holds one game and the account it is started with on the cloud host, as plain fields with bean
 * getters and setters. The two constructors fill only the game's configuration; account, product,
 * image, Steam and rent fields are filled later through setters. Parcelling goes through Gson:
 * writeToParcel writes the whole object as one JSON string and CREATOR parses it back, so the JSON
 * keys are the field names and only what Gson writes survives the trip. Expand describes one
 * expansion pack in expand_list.
 */
package com.lornelia.gamestream.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A game account and the game it starts on the cloud host (start mode, executable, window, keyboard,
 * Steam arguments, expansion packs); sent as JSON to the host's account assistant, and parcelled
 * as that JSON.
 */
public class GameAccountInfo implements INoProguard, Serializable, Parcelable {
    private int gcode;
    private String startflag;
    private String gamename;
    private String gexec;
    private String preexec;
    private String gWinTitle;
    private String gWinClass;
    private String keyboard;
    private String keyboard_txt;
    private String updateversion;
    private String processname;
    private String imgbg;
    private String imgicon;
    private int is_region;
    private int is_archives;
    private String app_key;
    private String game_postfix;
    private int startmode;
    /**
     * Both constructors set offical, while platform is only set through setPlatform and stays
     * false otherwise.
     */
    private boolean offical;
    private boolean platform;
    private String gaccount;
    /**
     * Like every other field, it goes into the parcel's JSON string whenever it is not null.
     */
    private String gpasswd;
    private String extra;
    private String productCode;
    private String product_name;
    /**
     * Kept as raw strings; nothing in this class parses them.
     */
    private String expire_time;
    private String use_date;
    private String steamArgs;
    private String steamGameArgs;
    private int forcePointMode;
    /**
     * Null unless setExpand_list is called or the parsed JSON holds the key; Gson writes each
     * Expand as a nested object.
     */
    private List<Expand> expand_list;
    /** Rent platform (gg_rent_info) game id and order, copied in by ServerConnectionManager.fillGameAccountInfo. */
    private int game_id;
    private String order;

    /**
     * Gson uses this no-argument constructor in createFromParcel, so fields missing from the JSON
     * keep their defaults of null, 0 or false.
     */
    public GameAccountInfo() {
    }

    /** A game from the product's configuration (no account yet). */
    public GameAccountInfo(int gcode, String startflag, String gamename, String gexec, String preexec,
                           String gWinTitle, String gWinClass, String processname, String updateversion,
                           String keyboard, boolean offical, int forcePointMode, int startmode,
                           int is_archives, String app_key) {
        // Arguments are positional and many are Strings: processname comes before updateversion,
        // and keyboard after both, unlike the field order, so swapping two of them still compiles.
        // The remaining fields stay null, 0 or false until their setters run.
        this.gcode = gcode;
        this.startflag = startflag;
        this.gamename = gamename;
        this.gexec = gexec;
        this.preexec = preexec;
        this.gWinTitle = gWinTitle;
        this.gWinClass = gWinClass;
        this.processname = processname;
        this.updateversion = updateversion;
        this.keyboard = keyboard;
        this.offical = offical;
        this.forcePointMode = forcePointMode;
        this.startmode = startmode;
        this.is_archives = is_archives;
        this.app_key = app_key;
    }

    /** The same, with the key alias list and the game name postfix. */
    public GameAccountInfo(int gcode, String startflag, String gamename, String gexec, String preexec,
                           String gWinTitle, String gWinClass, String processname, String updateversion,
                           String keyboard, boolean offical, int forcePointMode, int startmode,
                           int is_archives, String app_key, String keyboard_txt, String game_postfix) {
        // Delegating keeps the fifteen shared fields set in one place; only keyboard_txt and
        // game_postfix are added here, so passing null for both gives the same object as the
        // shorter constructor.
        this(gcode, startflag, gamename, gexec, preexec, gWinTitle, gWinClass, processname, updateversion,
                keyboard, offical, forcePointMode, startmode, is_archives, app_key);
        this.keyboard_txt = keyboard_txt;
        this.game_postfix = game_postfix;
    }

    public int getGcode() {
        return gcode;
    }

    public void setGcode(int gcode) {
        this.gcode = gcode;
    }

    public String getStartflag() {
        return startflag;
    }

    public void setStartflag(String startflag) {
        this.startflag = startflag;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGexec() {
        return gexec;
    }

    public void setGexec(String gexec) {
        this.gexec = gexec;
    }

    public String getPreexec() {
        return preexec;
    }

    public void setPreexec(String preexec) {
        this.preexec = preexec;
    }

    public String getgWinTitle() {
        return gWinTitle;
    }

    public void setgWinTitle(String gWinTitle) {
        this.gWinTitle = gWinTitle;
    }

    public String getgWinClass() {
        return gWinClass;
    }

    public void setgWinClass(String gWinClass) {
        this.gWinClass = gWinClass;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public String getKeyboard_txt() {
        return keyboard_txt;
    }

    public void setKeyboard_txt(String keyboard_txt) {
        this.keyboard_txt = keyboard_txt;
    }

    public String getUpdateversion() {
        return updateversion;
    }

    public void setUpdateversion(String updateversion) {
        this.updateversion = updateversion;
    }

    public String getProcessname() {
        return processname;
    }

    public void setProcessname(String processname) {
        this.processname = processname;
    }

    public String getImgbg() {
        return imgbg;
    }

    public void setImgbg(String imgbg) {
        this.imgbg = imgbg;
    }

    public String getImgicon() {
        return imgicon;
    }

    public void setImgicon(String imgicon) {
        this.imgicon = imgicon;
    }

    public int getIs_region() {
        return is_region;
    }

    public void setIs_region(int is_region) {
        this.is_region = is_region;
    }

    public int getIs_archives() {
        return is_archives;
    }

    public void setIs_archives(int is_archives) {
        this.is_archives = is_archives;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getGame_postfix() {
        return game_postfix;
    }

    public void setGame_postfix(String game_postfix) {
        this.game_postfix = game_postfix;
    }

    public int getStartmode() {
        return startmode;
    }

    public void setStartmode(int startmode) {
        this.startmode = startmode;
    }

    public boolean isOffical() {
        return offical;
    }

    public void setOffical(boolean offical) {
        this.offical = offical;
    }

    public boolean isPlatform() {
        return platform;
    }

    public void setPlatform(boolean platform) {
        this.platform = platform;
    }

    public String getGaccount() {
        return gaccount;
    }

    public void setGaccount(String gaccount) {
        this.gaccount = gaccount;
    }

    public String getGpasswd() {
        return gpasswd;
    }

    public void setGpasswd(String gpasswd) {
        this.gpasswd = gpasswd;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getSteamArgs() {
        return steamArgs;
    }

    public void setSteamArgs(String steamArgs) {
        this.steamArgs = steamArgs;
    }

    public String getSteamGameArgs() {
        return steamGameArgs;
    }

    public void setSteamGameArgs(String steamGameArgs) {
        this.steamGameArgs = steamGameArgs;
    }

    public int getForcePointMode() {
        return forcePointMode;
    }

    public void setForcePointMode(int forcePointMode) {
        this.forcePointMode = forcePointMode;
    }

    /**
     * Null when no list was set or the parsed JSON had none.
     */
    public List<Expand> getExpand_list() {
        return expand_list;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getExpand_list and in the next parcel.
     */
    public void setExpand_list(List<Expand> expand_list) {
        this.expand_list = expand_list;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds one string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson leaves out null fields but always writes primitives, so an instance with only gcode
        // 5 and gamename set becomes JSON with those two keys plus is_region, is_archives,
        // startmode, forcePointMode and game_id as 0 and offical and platform as false.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances; being
     * static, Gson leaves it out of the JSON.
     */
    public static final Creator<GameAccountInfo> CREATOR = new Creator<GameAccountInfo>() {
        @Override
        public GameAccountInfo createFromParcel(Parcel source) {
            // Reads back the single string written above; since Gson matches keys to field names,
            // a field renamed between write and read comes back with its default value.
            return new Gson().fromJson(source.readString(), GameAccountInfo.class);
        }

        @Override
        public GameAccountInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new GameAccountInfo[size];
        }
    };

    /** An expansion pack of the game: its type, goods id and start path. */
    public static class Expand implements INoProguard, Serializable {
        /**
         * Serializable like the outer class, so expansion packs do not block Java serialization of
         * a GameAccountInfo that holds them.
         */
        private int type;
        private int goods_id;
        private String start_path;

        /**
         * Expand has no setters, so the values fixed here are the ones Gson writes; when parsing,
         * Gson finds no no-argument constructor and fills the fields directly without running this
         * one.
         */
        public Expand(int type, int goods_id, String start_path) {
            this.type = type;
            this.goods_id = goods_id;
            this.start_path = start_path;
        }

        public int getType() {
            return type;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getStart_path() {
            return start_path;
        }
    }
}
