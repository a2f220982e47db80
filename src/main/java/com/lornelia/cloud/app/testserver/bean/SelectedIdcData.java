package com.lornelia.cloud.app.testserver.bean;

/**
 * The IDC a user picks on the test-server page: its region (resid), the IDC id and its title, sent
 * as JSON in select_idc.
 */
public class SelectedIdcData {
    private String resid;
    private String idc_id;
    private String title;

    public SelectedIdcData(String resid, String idc_id) {
        this.resid = resid;
        this.idc_id = idc_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
