package com.lornelia.cloud.bean;

import java.util.List;

/**
 * ExpandMallTypeBean: the expansion-mall item types (filter choices).
 */
public class ExpandMallTypeBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One type: its id and display name. */
    public static class ListBean {
        private int type_id;
        private String type_name;

        public ListBean(int type_id, String type_name) {
            this.type_id = type_id;
            this.type_name = type_name;
        }

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
