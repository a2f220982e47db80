package com.lornelia.cloud.bean;

import java.util.List;

/**
 * The expansion items of a product split by whether they have a saved archive.
 */
public class ExpandArchiveBean {

    private List<ArchiveListBean> archive_list;
    private List<ArchiveListBean> not_archive_list;

    public List<ArchiveListBean> getArchive_list() {
        return archive_list;
    }

    public List<ArchiveListBean> getNot_archive_list() {
        return not_archive_list;
    }

    /**
     * One expansion item: id, name and type.
     */
    public static class ArchiveListBean {

        private int goods_id;
        private String goods_name;
        private int type;
        private String start_path;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getType() {
            return type;
        }

        public String getStart_path() {
            return start_path;
        }
    }
}
