/*
 * Wraps one list row for an adapter: the row type, fixed at construction, is returned through
 * SettingMenuListener.getItemType, and the row's content sits in one of several optional payload
 * fields. All payloads start null. The class does not check which payload has been set against the
 * type.
 */
package com.lornelia.cloud.bean;

import com.lornelia.dlbaselib.adapter.entity.SettingMenuListener;

import java.util.List;

public class ServiceItemBean implements SettingMenuListener {
    /**
     * Final and set only by the constructor, so a row keeps the same item type for its whole life.
     */
    private final int type;
    private ListBean<ServiceRecommendedBean> serviceRecommendBean; // 大家都在租用
    private ListBean<DurationRankBean> durationRankBeanListBean; // 时长排行榜
    private ListBean<BannerBean> serviceBannerBean; // banner
    private InformationBean informationBean; // 信息展示
    private ServiceInfoNew serviceInfoNew;
    /**
     * Null until set; the getter returns the same list object that was passed in.
     */
    private List<CommentsListBean> commentsListBeans;

    public ServiceItemBean(int type) {
        this.type = type;
    }

    public List<CommentsListBean> getCommentsListBeans() {
        return commentsListBeans;
    }

    public void setCommentsListBeans(List<CommentsListBean> commentsListBeans) {
        this.commentsListBeans = commentsListBeans;
    }

    public ServiceInfoNew getServiceInfoNew() {
        return serviceInfoNew;
    }

    public void setServiceInfoNew(ServiceInfoNew serviceInfoNew) {
        this.serviceInfoNew = serviceInfoNew;
    }

    public ListBean<BannerBean> getServiceBannerBean() {
        return serviceBannerBean;
    }

    public void setServiceBannerBean(ListBean<BannerBean> serviceBannerBean) {
        this.serviceBannerBean = serviceBannerBean;
    }

    public InformationBean getInformationBean() {
        return informationBean;
    }

    public void setInformationBean(InformationBean informationBean) {
        this.informationBean = informationBean;
    }


    public ListBean<DurationRankBean> getDurationRankBeanListBean() {
        return durationRankBeanListBean;
    }

    public void setDurationRankBeanListBean(ListBean<DurationRankBean> durationRankBeanListBean) {
        this.durationRankBeanListBean = durationRankBeanListBean;
    }

    public ListBean<ServiceRecommendedBean> getServiceRecommendBean() {
        return serviceRecommendBean;
    }

    public void setServiceRecommendBean(ListBean<ServiceRecommendedBean> serviceRecommendBean) {
        this.serviceRecommendBean = serviceRecommendBean;
    }


    /**
     * Returns the value given to the constructor unchanged.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
