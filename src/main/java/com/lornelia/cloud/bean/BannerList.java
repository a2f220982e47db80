package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The banners of a slot (home, game list, remote computer ...).
 */
public class BannerList {

    private List<BannerBean> list;

    public List<BannerBean> getList() {
        return list;
    }
}
