/*
 * Holds one service group made of a string id, a service_name and a list of MineFeatureBean
 * entries.
 */
package com.lornelia.cloud.bean;

import java.util.List;

public class MineModuleBean {

    private String id;
    private String service_name;

    private List<MineFeatureBean> feature;

    /**
     * The list is exposed under the name Feat_list although the field is named feature; both the
     * getter and the setter work on that field.
     */
    public List<MineFeatureBean> getFeat_list() {
        return feature;
    }

    public String getId() {
        return id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setFeat_list(List<MineFeatureBean> feature) {
        this.feature = feature;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
