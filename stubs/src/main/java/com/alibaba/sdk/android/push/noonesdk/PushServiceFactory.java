package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for PushServiceFactory of the Aliyun push SDK (com.alibaba.sdk.android.push), which is
 * served from Aliyun's own repository, not Maven Central: init makes the app's one push service.
 */
public class PushServiceFactory {

    private static CloudPushService cloudPushService;

    public static void init(Context context) {
        cloudPushService = new CloudPushService(context);
    }

    public static CloudPushService getCloudPushService() {
        return cloudPushService;
    }
}
