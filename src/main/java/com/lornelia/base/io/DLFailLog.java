/*
 * Records one failed request. The type is fixed when the record is made, and the class, function,
 * url, tag and throwable are filled in afterwards through setters, each staying null until set.
 */
package com.lornelia.base.io;

/**
 * 接口请求失败的记录: which request (class, function, url, tag) failed with which throwable.
 * type tells the kind of failure (1 = request failed).
 */
public class DLFailLog {
    /**
     * Final and set only by the constructor, so a record keeps the kind it was created with.
     */
    private final int type;
    private String className;
    private String functionName;
    private String url;
    private String tag;
    /**
     * May stay null when the failure has no throwable to record.
     */
    private Throwable throwable;

    public DLFailLog(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
