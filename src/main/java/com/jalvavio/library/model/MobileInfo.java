package com.jalvavio.library.model;

/**
 * 发送到服务器的手机信息
 */
public class MobileInfo {
    private String imsi;
    private String mobileNumber;
    private String mobileSystem;
    private String mobileType;
    private String deviceId;
    private int startCount;// 启动次数
    private int appType;
    private int bookId;
    private String versionName;// 当前版本名，如 1.0.0
    private String platform;

    public String getImsi() {
        return imsi;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getMobileSystem() {
        return mobileSystem;
    }

    public String getMobileType() {
        return mobileType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStartCount() {
        return startCount;
    }

    public int getAppType() {
        return appType;
    }

    public int getBookId() {
        return bookId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPlatform() {
        return platform;
    }
}
