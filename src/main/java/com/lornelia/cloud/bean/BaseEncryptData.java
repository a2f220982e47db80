/*
 * Holds a response pair of an en_w string and a data string, and counts the response successful
 * only when data is not empty.
 */
package com.lornelia.cloud.bean;

import com.lornelia.cloud.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class BaseEncryptData {
    /**
     * Gson maps the JSON key en_w onto this field.
     */
    @SerializedName("en_w")
    private String enW;
    private String data;

    public String getData() {
        return data;
    }

    public String getEnW() {
        return enW;
    }

    public boolean isSuccess() {
        return StringUtils.isNotEmpty(data) ;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEnW(String enW) {
        this.enW = enW;
    }
}
