/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks registered in init, and keeps the last started BaseActivity weakly for callers that
 * need a context. When the count falls to zero the app is marked as in background and a 30-second
 * timer is posted; an activity starting before it fires cancels it. When it fires, the Bluetooth
 * manager is closed and initialised again with the application. getInstance returns one lazily
 * built instance.
 */
package com.braviza.publiclock.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.braviza.publiclock.ui.base.BaseActivity;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;

import java.lang.ref.WeakReference;

/**
 * @description 管理Activity状态
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Turned true when the last started activity stops; in this class only setBackstage changes it
     * back, so later starts keep cancelling the timer.
     */
    private boolean isBackstage;
    private WeakReference<BaseActivity> weakReference;
    /**
     * Started minus stopped activities, e.g. A starts (1), B starts (2), A stops (1), B stops (0),
     * which begins the countdown.
     */
    private int activityNumber;
    private Handler handler;
    private Runnable runDisconnect = () -> {
        // 关闭蓝牙连接
        BleManager.getInstance().close();
        // Opened again at once, so that Bluetooth works when the app comes back.
        BleManager.getInstance().init(PublicLockApplication.getAppInstance());
        // Clears anything else still queued on this handler so no second disconnect stays pending.
        handler.removeCallbacksAndMessages(null);
    };

    // 获取后台状态
    public boolean isBackstage() {
        return isBackstage;
    }

    // 设值后台状态
    public void setBackstage(boolean backstage) {
        isBackstage = backstage;
    }

    // 获取当前Activity上下文
    public Context getContext() {
        // Throws instead of returning null when no BaseActivity has started yet or the last one
        // has been collected.
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        } else {
            throw new NullPointerException("context is null");
        }
    }

    // 获取当前Activity
    public BaseActivity getActivity() {
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        } else {
            throw new NullPointerException("activity is null");
        }
    }

    public void init(PublicLockApplication application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof BaseActivity) {
            // Only BaseActivity subclasses replace the reference; other activities still count but
            // leave the previous one in place.
            weakReference = new WeakReference<>((BaseActivity) activity);
        }
        if (isBackstage) {
            // Removes the pending disconnect, so coming back within 30 seconds keeps the Bluetooth
            // connection.
            stopCountDownDisconnect();
        }
        activityNumber++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityNumber--;
        if (activityNumber == 0) {
            isBackstage = true;
            startCountDownDisconnect();
        }
    }

    // 进入后台30秒后断开蓝牙连接
    private void startCountDownDisconnect() {
        // A fresh Handler on each move to background, bound to the calling thread's looper, which
        // for lifecycle callbacks is the main thread.
        handler = new Handler();
        // 30 * 1000 ms is a 30-second delay.
        handler.postDelayed(runDisconnect, 30 * 1000);
    }

    private void stopCountDownDisconnect() {
        handler.removeCallbacks(runDisconnect);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final ActivityManager INSTANCE = new ActivityManager();
    }
}
