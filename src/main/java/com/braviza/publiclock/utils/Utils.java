/*
 * Assorted Android helpers used across screens: status bar icon colour and height, view margins,
 * hiding the keyboard, location provider state, the Wi-Fi MAC address, package version, the
 * password rule, and the text for error codes. The methods keep no state between calls.
 * getErrorValue reads its strings through the application instance, not through a Context passed
 * in.
 */
package com.braviza.publiclock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.braviza.publiclock.R;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 状态栏图标颜色
     * @param isWhite true: white bar, so the icons are drawn dark
     */
    public static void StatusBarLightMode(Activity activity, boolean isWhite) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M), so older versions keep their
        // default icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decorView = activity.getWindow().getDecorView();
        // Added to the current flags: initToolbar has just set the layout flags.
        int flags = decorView.getSystemUiVisibility();
        // OR and AND-NOT change only this bit, so the other flags already set survive.
        if (isWhite) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 设置View的外边距(px)
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Layout params that carry no margins are left untouched, and the call then does nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Changing the params object alone does not relayout; requestLayout applies the new
            // margins.
            view.requestLayout();
        }
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension resource. When it is not found the id is 0 and the height
        // returned is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 点击输入框以外的地方时关闭键盘
     * @param focused the view holding focus, may be null
     */
    public static void hideKeyboard(Activity activity, View focused, MotionEvent event) {
        if (!(focused instanceof EditText)) return;
        int[] location = new int[2];
        // Both sides use screen coordinates: the field's rect from getLocationOnScreen and the
        // touch from getRawX and getRawY. A field at (40, 300) sized 200×50 covers x 40..240 and y
        // 300..350, so a tap at (100, 500) lies outside and hides the keyboard.
        focused.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + focused.getWidth(), location[1] + focused.getHeight());
        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, hence the check.
            if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * 关闭键盘
     */
    public static void hideSoftInputFromWindow(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * GPS或网络定位是否打开
     */
    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return false;
        // True if either provider is on, so network-only location also counts.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * wlan0的MAC地址; Android's own placeholder when the system hides it
     */
    public static String getDeviceMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used, and all others are skipped.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) continue;
                byte[] address = networkInterface.getHardwareAddress();
                // When wlan0 has no address the search stops and falls through to the placeholder
                // below.
                if (address == null || address.length == 0) break;
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) mac.append(':');
                    // %02X on a Byte prints the unsigned value, so -85 gives "AB", and bytes {2,
                    // -85} join as "02:AB".
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when there is no wlan0 or when listing the interfaces throws.
        return "02:00:00:00:00:00";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and null in getVersionName, stand for package info that was not found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 密码规则(R.string.password_rule): 6-16位, 字母和数字都要有
     */
    public static boolean checkPassword(String password) {
        // The two lookaheads each require a digit and an ASCII letter somewhere in the text. The
        // character class then allows only those, 6 to 16 long. "abc123" passes, "abcdef" fails
        // for lack of a digit, and "abc_12" fails on the underscore.
        return password != null && password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    }

    /**
     * The message for a server or status code.
     */
    public static String getErrorValue(int code) {
        int resId;
        switch (code) {
            // -1 is also the code DownloadFirmwareUtil passes to onFailure, so a failed download
            // maps to the network message.
            case -1:
                resId = R.string.error_code_network;
                break;
            case 0:
                resId = R.string.error_code_0;
                break;
            case 203:
                resId = R.string.error_code_203;
                break;
            case 205:
                resId = R.string.error_code_205;
                break;
            case 206:
                resId = R.string.error_code_206;
                break;
            case 207:
                resId = R.string.error_code_207;
                break;
            case 301:
                resId = R.string.error_code_301;
                break;
            case 305:
                resId = R.string.error_code_305;
                break;
            case 306:
            // 306 and 310 share one message.
            case 310:
                resId = R.string.error_code_310;
                break;
            case 311:
                resId = R.string.error_code_311;
                break;
            case 312:
                resId = R.string.error_code_312;
                break;
            case 501:
                resId = R.string.error_code_501;
                break;
            case 502:
                resId = R.string.error_code_502;
                break;
            default:
                // Any code not listed gets the generic unknown text.
                resId = R.string.error_code_unknown;
                break;
        }
        // Needs the application instance to exist, and the text comes from its resources in the
        // current locale.
        return PublicLockApplication.getAppInstance().getString(resId);
    }
}
