package com.lornelia.cloud.bean;

/**
 * The answer of a city change.
 */
public class ModifyCityBean {

    private String birth_city;

    public String getBirth_city() {
        return birth_city;
    }
}
