package com.alibaba.sdk.android.push;

/**
 * Stand-in for CommonCallback of the Aliyun push SDK (com.alibaba.sdk.android.push), which is
 * served from Aliyun's own repository, not Maven Central: the answer to a push service call.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
