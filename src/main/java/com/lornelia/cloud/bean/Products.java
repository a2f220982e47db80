/*
 * Describes one product with codes, ids, a name, pictures, an intro, a list tag, the LCType,
 * LIsChecked, LCid and LUse values, queue and overnight flags, a list of
 * ServiceInfo.ServiceMealInfo entries and an optional ExtraConfigureBean holding a title colour.
 * Identity rests on productcode alone: equals and hashCode read only that field, so two Products
 * with the same code count as the same item in sets, maps and list lookups, whatever their other
 * fields hold.
 */
package com.lornelia.cloud.bean;

import androidx.annotation.Nullable;

import com.lornelia.cloud.util.StringUtils;

import java.util.List;

public class Products {


    /**
     * inQueue and showOvernight are plain flags that read false until set; they play no part in
     * equality.
     */
    private boolean inQueue;
    private String productcode;
    private String pic_service_list;
    private String pic_service_main;
    private String name;
    private String intro;
    private String service_code;
    private String productid;
    private int LCType;
    private boolean LIsChecked;
    private int LCid;
    private int LUse;
    private boolean showOvernight;
    private String list_tag;
    private ExtraConfigureBean extra_configure;

    /**
     * Meal entries of type ServiceInfo.ServiceMealInfo; null until set.
     */
    private List<ServiceInfo.ServiceMealInfo> info;

    /**
     * Any object that is not a Products, including null, gives false because instanceof is false
     * for null; otherwise StringUtils.equals compares the two product codes.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Products)) {
            return false;
        }
        return StringUtils.equals(productcode, ((Products) obj).getProductcode());
    }

    /**
     * Kept consistent with equals: equal codes give equal hashes, and a null code hashes to 0.
     */
    @Override
    public int hashCode() {
        return productcode == null ? 0 : productcode.hashCode();
    }

    public boolean isInQueue() {
        return inQueue;
    }

    public void setInQueue(boolean inQueue) {
        this.inQueue = inQueue;
    }

    public String getList_tag() {
        return list_tag;
    }

    public void setList_tag(String list_tag) {
        this.list_tag = list_tag;
    }

    public int getLCType() {
        return LCType;
    }

    public int getLCid() {
        return LCid;
    }

    public int getLUse() {
        return LUse;
    }

    public String getName() {
        return name;
    }

    public String getPic_service_list() {
        return pic_service_list;
    }

    public String getPic_service_main() {
        return pic_service_main;
    }

    public String getProductcode() {
        return productcode;
    }

    public ExtraConfigureBean getExtra_configure() {
        return extra_configure;
    }

    public void setExtra_configure(ExtraConfigureBean extra_configure) {
        this.extra_configure = extra_configure;
    }

    /**
     * Its only constructor takes title_color, so the class has no no-argument constructor.
     */
    public static class ExtraConfigureBean {
        private String title_color;

        public ExtraConfigureBean(String title_color) {
            this.title_color = title_color;
        }

        public String getTitle_color() {
            return title_color;
        }

        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }
    }

    public String getProductid() {
        return productid;
    }

    public boolean isLIsChecked() {
        return LIsChecked;
    }

    public String getService_code() {
        return service_code;
    }

    public List<ServiceInfo.ServiceMealInfo> getInfo() {
        return info;
    }

    public String getIntro() {
        return intro;
    }

    public void setLCType(int LCType) {
        this.LCType = LCType;
    }

    public void setLCid(int LCid) {
        this.LCid = LCid;
    }

    public void setLIsChecked(boolean LIsChecked) {
        this.LIsChecked = LIsChecked;
    }

    public void setLUse(int LUse) {
        this.LUse = LUse;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic_service_list(String pic_service_list) {
        this.pic_service_list = pic_service_list;
    }

    public void setPic_service_main(String pic_service_main) {
        this.pic_service_main = pic_service_main;
    }

    /**
     * Changing the code after the object has been placed in a HashSet or HashMap changes its hash,
     * so later lookups can miss it.
     */
    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    /**
     * Stores the given list by reference.
     */
    public void setInfo(List<ServiceInfo.ServiceMealInfo> info) {
        this.info = info;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isShowOvernight() {
        return showOvernight;
    }

    public void setShowOvernight(boolean showOvernight) {
        this.showOvernight = showOvernight;
    }

}
