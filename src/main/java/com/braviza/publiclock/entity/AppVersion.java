/*
 * Holds the update offer parsed from the server's JSON; Gson fills each field from its snake_case
 * key, and url from the key "url".
 */
package com.braviza.publiclock.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The newest app version the server offers. isForced "2" means the update can't be put off.
 */
public class AppVersion {

    /**
     * Kept as text, so compare it as a number only after parsing it: as strings, "10" sorts before
     * "9".
     */
    @SerializedName("version_code")
    private String versionCode;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("update_content")
    private String updateContent;

    @SerializedName("is_forced")
    private String isForced;

    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getIsForced() {
        return isForced;
    }

    public String getUrl() {
        return url;
    }
}
