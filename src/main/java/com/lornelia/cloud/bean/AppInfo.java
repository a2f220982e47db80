package com.lornelia.cloud.bean;

/**
 * An application package to download and install: its id, package name and download URL.
 */
public class AppInfo {

    private String id;
    private String package_name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
