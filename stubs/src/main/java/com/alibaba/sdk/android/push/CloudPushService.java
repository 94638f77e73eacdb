package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for CloudPushService of the Aliyun push SDK (com.alibaba.sdk.android.push), which is
 * served from Aliyun's own repository, not Maven Central. Registering gives this install a device
 * id, kept in its own preferences, and answers onSuccess. There is no push channel here: a push
 * handed to {@link #deliver(Intent)} is started on the intent service that was set, as the channel
 * would start it.
 */
public class CloudPushService {

    private final Context context;
    private Class<? extends AliyunMessageIntentService> intentService;

    public CloudPushService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> intentService) {
        this.intentService = intentService;
    }

    public void register(Context context, CommonCallback callback) {
        SharedPreferences preferences = preferences();
        if (!preferences.contains("deviceId")) {
            preferences.edit().putString("deviceId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        // This stub answers onSuccess every time and never calls onFailed, with no server
        // involved; the SDK's register contacts Aliyun's push servers and reports failures through
        // onFailed.
        callback.onSuccess("success");
    }

    /** The id registering gave this install, or "" before it registered. */
    public String getDeviceId() {
        return preferences().getString("deviceId", "");
    }

    /** The push channel's side: starts a push intent on the intent service that was set. */
    public void deliver(Intent push) {
        if (intentService != null) context.startService(new Intent(push).setClass(context, intentService));
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
    }
}
