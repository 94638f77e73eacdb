/*
 * Shows toasts through one reused Toast, so a new message replaces the current one instead of
 * queueing behind it. Calls from the main looper show at once, and calls from other threads are
 * posted to the handler passed in.
 */
package com.braviza.publiclock.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.braviza.publiclock.ui.module.application.PublicLockApplication;

/**
 * Toast Helper
 */
public class ToastHelper {

    // Toast 只显示一个, 防止重复弹出不停
    private Toast mToast;

    private Handler mUiHandler;

    /**
     * Initialised before the constructor body runs. It is used only to resolve string resources.
     */
    private PublicLockApplication application = PublicLockApplication.getAppInstance();

    /**
     * The empty toast is created here but not shown, hence the lint suppression. Later calls only
     * change its text and duration.
     */
    @SuppressLint("ShowToast")
    public ToastHelper(@NonNull Context context, @NonNull Handler uiHandler) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        this.mUiHandler = uiHandler;
    }

    public void showShortToast(@StringRes int resId) {
        showShortToast(application.getString(resId));
    }

    /**
     * A null message is ignored. Off the main thread, the work is posted to mUiHandler.
     */
    public void showShortToast(String msg) {
        if (msg == null) {
            return;
        }
        if (checkIfUIThread()) {
            showToast(msg, Toast.LENGTH_SHORT);
        } else {
            mUiHandler.post(() -> showToast(msg, Toast.LENGTH_SHORT));
        }
    }

    public void showLongToast(@StringRes int resId) {
        showLongToast(application.getString(resId));
    }

    public void showLongToast(String msg) {
        if (msg == null) {
            return;
        }
        if (checkIfUIThread()) {
            showToast(msg, Toast.LENGTH_LONG);
        } else {
            mUiHandler.post(() -> showToast(msg, Toast.LENGTH_LONG));
        }
    }

    /**
     * Compares the calling thread's looper with the main looper; a thread without a looper counts
     * as not the UI thread.
     */
    private boolean checkIfUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Must run on the thread the handler serves, since it touches the shared Toast.
     */
    private void showToast(@NonNull String msg, int length) {
        mToast.setDuration(length);
        mToast.setText(msg);
        mToast.show();
    }

}
