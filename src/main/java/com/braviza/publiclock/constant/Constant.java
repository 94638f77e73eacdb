/*
 * Shared int request codes, each distinct so a returned result can be matched to the call that
 * asked for it, plus the API base address and a customer id.
 */
package com.braviza.publiclock.constant;

public class Constant {
    public static final int REQUEST_CODE_OPEN_BLUETOOTH = 1;
    public static final int REQUEST_CODE_GO_APP_GPS = 2;
    public static final int REQUEST_CODE_GO_APP_SETTING = 3;
    public static final int REQUEST_CODE_GO_SYSTEM_PHOTO = 4;

    public static final String HOST_API = "https://pub.vendor.example:8001/lock/";
    public static final String CUS_ID = "";
}
