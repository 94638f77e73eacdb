package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for WXCallbackActivity of the Umeng share SDK (com.umeng.socialize), the activity
 * WeChat calls back after a share. The stand-in ShareAction reports its result itself, so
 * there is nothing to pass on and the activity closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
