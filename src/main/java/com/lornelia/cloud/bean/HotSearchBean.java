package com.lornelia.cloud.bean;

import java.util.List;

/**
 * HotSearchBean: the hot search words shown in the search bar.
 */
public class HotSearchBean {
    private List<String> names;

    public List<String> getNames() {
        return names;
    }
}
