/*
 * Carries one received push as a fixed set of values: everything is set in the constructor, and
 * there are no setters.
 */
package com.braviza.publiclock.entity;

import java.util.Map;

/**
 * A push received while the app is open, posted on EventBus by PushService.
 */
public class PushInformation {

    private String title;

    private String summary;

    private Map<String, String> extraMap;

    private int openType;

    private String openActivity;

    private String openUrl;

    /**
     * The extra map is stored as passed, not copied, so later changes the caller makes to it show
     * through getExtraMap().
     */
    public PushInformation(String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        this.title = title;
        this.summary = summary;
        this.extraMap = extraMap;
        this.openType = openType;
        this.openActivity = openActivity;
        this.openUrl = openUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }
}
