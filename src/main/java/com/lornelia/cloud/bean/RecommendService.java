package com.lornelia.cloud.bean;

import java.util.List;

/**
 * A recommended service and its products, cached by AppCache and looked up by service code.
 */
public class RecommendService {

    private String service_code;
    private List<Products> proList;

    public String getService_code() {
        return service_code;
    }

    public List<Products> getProList() {
        return proList;
    }
}
