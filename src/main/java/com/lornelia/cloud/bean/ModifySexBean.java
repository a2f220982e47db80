package com.lornelia.cloud.bean;

/**
 * The answer of a gender change.
 */
public class ModifySexBean {

    private String gender;

    public String getGender() {
        return gender;
    }
}
