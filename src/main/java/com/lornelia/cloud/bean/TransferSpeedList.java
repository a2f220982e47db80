/*
 * Lists relay servers, each a Bean with its id, machine room id and name, domain, inner and real
 * addresses and plain and SSL ports. No field has a setter.
 */
package com.lornelia.cloud.bean;

import java.util.ArrayList;

/**
 * The relay servers of the remote-computer connection to measure.
 */
public class TransferSpeedList {

    private ArrayList<Bean> list;

    public ArrayList<Bean> getList() {
        return list;
    }

    /**
     * One relay server: id, machine room id and name, domain, addresses and ports.
     */
    public static class Bean {

        /**
         * The numeric fields are Integer rather than int, so a value never set is null, not 0, and
         * unboxing such a value into an int throws NullPointerException.
         */
        private Integer id;
        private Integer idcid;
        private String name;
        private String domain;
        private String innerip;
        private String realip;
        private Integer port;
        private Integer port_ssl;

        public Integer getId() {
            return id;
        }

        public Integer getIdcid() {
            return idcid;
        }

        public String getName() {
            return name;
        }

        public String getDomain() {
            return domain;
        }

        public String getInnerip() {
            return innerip;
        }

        public String getRealip() {
            return realip;
        }

        public Integer getPort() {
            return port;
        }

        public Integer getPort_ssl() {
            return port_ssl;
        }
    }
}
