package com.lornelia.cloud.bean;

import java.util.List;

/**
 * HomeModuleList: the modules of the home page.
 */
public class HomeModuleList {
    private List<HomeModuleBean> list;

    public List<HomeModuleBean> getList() {
        return list;
    }
}
