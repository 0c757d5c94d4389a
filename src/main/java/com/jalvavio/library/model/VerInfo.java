package com.jalvavio.library.model;

/**
 * 服务器上的新版本信息
 */
public class VerInfo {
    private String version;
    private String versionName;
    private String url;
    private String description;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
