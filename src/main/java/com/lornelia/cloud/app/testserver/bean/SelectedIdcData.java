package com.lornelia.cloud.app.testserver.bean;

/**
 * The IDC a user picks on the test-server page: its region (resid) and the IDC id, sent as JSON
 * in select_idc.
 */
public class SelectedIdcData {
    private String resid;
    private String idc_id;

    public SelectedIdcData(String resid, String idc_id) {
        this.resid = resid;
        this.idc_id = idc_id;
    }

    public String getResid() {
        return resid;
    }

    public String getIdc_id() {
        return idc_id;
    }
}
