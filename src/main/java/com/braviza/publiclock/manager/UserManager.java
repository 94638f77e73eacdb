/*
 * Keeps the signed-in user's session data and app flags in shared preferences through PrefUtil,
 * reading and writing the store on every call instead of caching values. Every accessor goes
 * through getContext, so init must be called with a context that is still reachable before any
 * getter or setter, or a NullPointerException is thrown. Only the password is stored encrypted by
 * AESUtils and decrypted on read.
 */
package com.braviza.publiclock.manager;

import android.content.Context;

import com.braviza.publiclock.constant.SharedPrefsKey;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.PrefUtil;

import java.lang.ref.WeakReference;

/**
 * @usage 维护用户与登录状态
 */
public class UserManager {

    // 全局上下文
    private WeakReference<Context> mContext;

    public Context getContext() {
        if (mContext != null && mContext.get() != null) {
            return mContext.get();
        } else {
            throw new NullPointerException("context is null");
        }
    }

    // 全局上下文初始化
    public void init(Context context) {
        // The context is held weakly and is not kept alive by this class; once it is collected
        // every accessor throws.
        mContext = new WeakReference<>(context);
    }

    private UserManager() {

    }

    public static UserManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    // 获取通行证token
    public String getAccessToken() {
        // Returns an empty string, not null, when nothing has been stored.
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_KEY_ACCESS_TOKEN, "");
    }

    // 设值通行证token
    public void setAccessToken(String accessToken) {
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_ACCESS_TOKEN, accessToken);
    }

    // 获取刷新token
    public String getRefreshToken() {
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_KEY_REFRESH_TOKEN, "");
    }

    // 设值刷新token
    public void setRefreshToken(String refreshToken) {
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_REFRESH_TOKEN, refreshToken);
    }

    // 获取用户id
    public int getUid() {
        // Returns 0 when no user id has been saved.
        return PrefUtil.getIntValue(getContext(), SharedPrefsKey.PREF_KEY_USER_ID, 0);
    }

    // 设值用户id
    public void setUid(int uid) {
        PrefUtil.setIntValue(getContext(), SharedPrefsKey.PREF_KEY_USER_ID, uid);
    }

    // 获取账号
    public String getAccount() {
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_KEY_ACCOUNT, "");
    }

    // 设值账号
    public void setAccount(String account) {
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_ACCOUNT, account);
    }

    // 获取密码
    public String getPassword() {
        // Kept encrypted; nothing stored (or nothing readable) reads as no password.
        String password = AESUtils.decryptString(PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_KEY_PASSWORD, ""));
        return password == null ? "" : password;
    }

    // 设值密码
    public void setPassword(String password) {
        // Stored as the encryptStringWithoutVectors output, which getPassword turns back with
        // decryptString; a value that fails to decrypt reads back as empty.
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_PASSWORD, AESUtils.encryptStringWithoutVectors(password));
    }

    // 获取设备id
    public String getDeviceID() {
        return PrefUtil.getStringValue(getContext(), SharedPrefsKey.PREF_KEY_DEVICE_ID, "");
    }

    // 设值设备id
    public void setDeviceID(String deviceID) {
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_DEVICE_ID, deviceID);
    }

    // 获取是否为指导页面
    public boolean getIsGuide() {
        // Defaults to true, so it reports true until setIsGuide(false) has been stored.
        return PrefUtil.getBooleanValue(getContext(), SharedPrefsKey.PREF_KEY_IS_GUIDE, true);
    }

    // 设值是否为指导页面
    public void setIsGuide(boolean isGuide) {
        PrefUtil.setBooleanValue(getContext(), SharedPrefsKey.PREF_KEY_IS_GUIDE, isGuide);
    }

    // 获取是否为第一次启动
    public boolean getIsFirst() {
        // Defaults to true on a fresh store, so it reports true until setIsFirst(false) is
        // written.
        return PrefUtil.getBooleanValue(getContext(), SharedPrefsKey.PREF_KEY_IS_FIRST, true);
    }

    // 设值是否为第一次启动
    public void setIsFirst(boolean isFirst) {
        PrefUtil.setBooleanValue(getContext(), SharedPrefsKey.PREF_KEY_IS_FIRST, isFirst);
    }

    // 退出登录
    public void logout() {
        // Only these two keys are overwritten; account, user id, refresh token, device id and the
        // guide and first-run flags keep their values.
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_PASSWORD, "");
        PrefUtil.setStringValue(getContext(), SharedPrefsKey.PREF_KEY_ACCESS_TOKEN, "");
    }

}
