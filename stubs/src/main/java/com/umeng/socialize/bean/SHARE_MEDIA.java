package com.umeng.socialize.bean;

/**
 * Stand-in for SHARE_MEDIA of the Umeng share SDK (com.umeng.socialize), whose artifacts need app
 * keys and the WeChat SDK. The share platforms, each with the package of the app that takes the
 * share.
 */
public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here; Umeng's enum lists many more platforms.
     */
    WEIXIN("com.tencent.mm");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
