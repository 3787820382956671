/*
 * Plain mutable holder of five String values (id, downloadUrl, updataInfo, optional, isHomePage),
 * filled by the constructor and exposed through matching getters and setters without checks.
 * optional and isHomePage are kept as text rather than booleans, so callers compare their string
 * values and must allow for null.
 */
package com.elrirel.citiproject.bean;

public class CPOpenLoadAppBean {
    private String id;

    private String downloadUrl;
    private String updataInfo;
    private String optional;
    private String isHomePage;

    /**
     * Arguments are positional and all Strings, so their order must match the field order.
     */
    public CPOpenLoadAppBean(String id, String downloadUrl, String updataInfo, String optional, String isHomePage) {
        this.id = id;
        this.downloadUrl = downloadUrl;
        this.updataInfo = updataInfo;
        this.optional = optional;
        this.isHomePage = isHomePage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdataInfo() {
        return updataInfo;
    }

    public void setUpdataInfo(String updataInfo) {
        this.updataInfo = updataInfo;
    }

    public String getOptional() {
        return optional;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    public String getIsHomePage() {
        return isHomePage;
    }

    public void setIsHomePage(String isHomePage) {
        this.isHomePage = isHomePage;
    }
}
