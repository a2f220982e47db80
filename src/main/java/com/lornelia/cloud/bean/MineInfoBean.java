/*
 * Holds account and profile values: name, contact and invite strings, counts such as bean,
 * coupon_nums and integral, display flags, avatar images, two MonthCardInfo cards, durations, VIP
 * values and a list of MineModuleBean services. It is a plain holder with getters and setters and
 * no logic, so int fields read as 0 and object fields as null until set. The service list nests
 * further, since each MineModuleBean carries its own feature list.
 */
package com.lornelia.cloud.bean;

import java.util.List;

public class MineInfoBean {

    private String uname;
    private String nickname;
    private String phone;
    private String email;
    private String invite_code;
    /**
     * Integer counters; an absent value leaves 0, which a caller cannot tell apart from a real
     * zero.
     */
    private int bean;
    private int coupon_nums;
    private int integral;
    /**
     * These three flags, like is_youth_model and is_real_name, are ints rather than booleans, and
     * this class puts no range on them.
     */
    private int identity_auth_btn;   //是否显示身份验证
    private int identity_youth_btn;  //是否显示青少年模式
    private int limit_youth_btn;     //青少年模式限制
    private String avatar;
    private String avatar_background;
    private String header_frame;
    /**
     * Both cards share the MonthCardInfo type and are set independently; either may be null.
     */
    private MonthCardInfo month_card;
    private MonthCardInfo fast_queue_card;
    private int is_youth_model;
    private int is_real_name;//是否实名认证
    /**
     * Duration values are plain ints with no unit fixed by this class.
     */
    private int free_duration;//免费时长
    private int total_duration;//总时长
    private int growth;
    /**
     * vip_status and vip_grade are stored independently; nothing here checks that one is set
     * together with the other.
     */
    private int vip_status;
    private int vip_grade;
    private String game_signature;

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_background() {
        return avatar_background;
    }

    public String getGame_signature() {
        return game_signature;
    }

    public int getVip_grade() {
        return vip_grade;
    }

    public int getVip_status() {
        return vip_status;
    }

    public int getFree_duration() {
        return free_duration;
    }

    public int getGrowth() {
        return growth;
    }

    public int getTotal_duration() {
        return total_duration;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public MonthCardInfo getFast_queue_card() {
        return fast_queue_card;
    }

    public String getHeader_frame() {
        return header_frame;
    }

    public MonthCardInfo getMonth_card() {
        return month_card;
    }

    /**
     * Declared after the getters but part of the same object; each entry is a MineModuleBean with
     * its own feature list.
     */
    private List<MineModuleBean> service_list;

    /**
     * is_real_name is an int; no constants for its values are defined here, so callers compare it
     * against the values they expect.
     */
    public void setIs_real_name(int is_real_name) {
        this.is_real_name = is_real_name;
    }

    public int getIs_real_name() {
        return is_real_name;
    }

    public int getIs_youth_model() {
        return is_youth_model;
    }

    public void setIs_youth_model(int is_youth_model) {
        this.is_youth_model = is_youth_model;
    }

    public int getCoupon_nums() {
        return coupon_nums;
    }

    public String getEmail() {
        return email;
    }

    public int getIdentity_auth_btn() {
        return identity_auth_btn;
    }

    public int getIdentity_youth_btn() {
        return identity_youth_btn;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public int getBean() {
        return bean;
    }

    public int getLimit_youth_btn() {
        return limit_youth_btn;
    }

    public int getIntegral() {
        return integral;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object's data.
     */
    public List<MineModuleBean> getService_list() {
        return service_list;
    }

    public String getUname() {
        return uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_background(String avatar_background) {
        this.avatar_background = avatar_background;
    }

    public void setCoupon_nums(int coupon_nums) {
        this.coupon_nums = coupon_nums;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFast_queue_card(MonthCardInfo fast_queue_card) {
        this.fast_queue_card = fast_queue_card;
    }

    public void setFree_duration(int free_duration) {
        this.free_duration = free_duration;
    }

    public void setGame_signature(String game_signature) {
        this.game_signature = game_signature;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public void setHeader_frame(String header_frame) {
        this.header_frame = header_frame;
    }

    public void setIdentity_auth_btn(int identity_auth_btn) {
        this.identity_auth_btn = identity_auth_btn;
    }

    public void setIdentity_youth_btn(int identity_youth_btn) {
        this.identity_youth_btn = identity_youth_btn;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setLimit_youth_btn(int limit_youth_btn) {
        this.limit_youth_btn = limit_youth_btn;
    }

    public void setMonth_card(MonthCardInfo month_card) {
        this.month_card = month_card;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Stores the given list by reference, not a copy.
     */
    public void setService_list(List<MineModuleBean> service_list) {
        this.service_list = service_list;
    }

    public void setTotal_duration(int total_duration) {
        this.total_duration = total_duration;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVip_grade(int vip_grade) {
        this.vip_grade = vip_grade;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }
}
