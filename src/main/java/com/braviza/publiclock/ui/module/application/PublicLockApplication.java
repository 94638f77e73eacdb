/*
 * Builds the process-wide services once in onCreate and exposes them through the static instance.
 * These are the main-thread handler and toast helper, the user, activity and Bluetooth managers,
 * one Retrofit client with Gson and RxJava 2 support, and the push registration, whose device id
 * is stored in UserManager. Everything is null until onCreate has run, so code that runs earlier
 * cannot use getAppInstance(). The Retrofit base URL, from the publiclock.api property or
 * Constant.HOST_API, must end in '/', or build() throws.
 */
package com.braviza.publiclock.ui.module.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.manager.ActivityManager;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.serivce.PushService;
import com.braviza.publiclock.ui.base.ToastHelper;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: sets up the shared toast, the managers, Bluetooth, the server client and push.
 */
public class PublicLockApplication extends Application {

    private static PublicLockApplication appInstance;

    private Handler handler;
    private ToastHelper toastHelper;
    private Retrofit retrofit;

    public static PublicLockApplication getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ToastHelper reads the instance in a field initialiser, so it is set first.
        appInstance = this;
        // The handler uses the main looper, so runOnUIThread reaches the UI thread from any
        // thread.
        handler = new Handler(Looper.getMainLooper());
        toastHelper = new ToastHelper(this, handler);

        // The managers are set up before push registration, because its success callback writes
        // into UserManager.
        UserManager.getInstance().init(this);
        ActivityManager.getInstance().init(this);
        BleManager.getInstance().init(this);

        // The server address can be set through the system property publiclock.api (tests point
        // it at a stand-in server).
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("publiclock.api", Constant.HOST_API))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter());

        // Pushes go to PushService; the device id push gives is kept for the gesture check.
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.setPushIntentService(PushService.class);
        // register() answers asynchronously; until onSuccess runs, or if registration never
        // succeeds, the stored device id is left as it was.
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The id is read from the push service itself, not from the response text.
                UserManager.getInstance().setDeviceID(pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e("push register failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    public ToastHelper getToastHelper() {
        return toastHelper;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    // Push device id as UserManager stores it; empty until push registers.
    public String getPushDeviceId() {
        return UserManager.getInstance().getDeviceID();
    }

    public void runOnUIThread(Runnable runnable) {
        // Posts even when already on the main thread, so the runnable always runs later, never
        // inline.
        handler.post(runnable);
    }

}
