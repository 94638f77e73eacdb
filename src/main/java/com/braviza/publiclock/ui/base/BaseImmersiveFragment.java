/*
 * Base fragment for screens hosted in a BaseImmersiveActivity. When it becomes visible again it
 * asks the host to show any pending push dialog. It can show or hide the host's toolbar. It hands
 * API results to the host so they are handled in one place, and falls back to its own toast and
 * loading dismissal when the host is gone or finishing.
 */
package com.braviza.publiclock.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.start.StartPageActivity;
import com.braviza.publiclock.utils.FragmentUtil;
import com.braviza.publiclock.utils.Utils;

public abstract class BaseImmersiveFragment extends BaseFragment {

    protected AlertDialog alertDialog;

    protected Dialog dialog;

    /**
     * Checks the host's visible fragment, not this one, against the login, start and gesture
     * exclusions. showPushDialog does nothing when no push is pending.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            BaseImmersiveActivity baseActivity = (BaseImmersiveActivity) getActivity();
            if (baseActivity != null) {
                if (!(baseActivity instanceof StartPageActivity || baseActivity instanceof LoginActivity)) {//登录和启动页面不处理
                    BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(baseActivity);
                    if (fragment != null) {//正常登录状态下
                        if (!(fragment instanceof VerifyGestureFragment)) {//手势解锁界面不处理
                            baseActivity.showPushDialog();
                        }
                    }
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 设置是否显示Toolbar
     *
     * @param show 显示Toolbar
     */
    public void setToolbarVisibility(boolean show) {
        // Showing the toolbar also reapplies the status bar colour; hiding it leaves the colour
        // unchanged.
        final BaseImmersiveActivity baseActivity = (BaseImmersiveActivity) getActivity();
        if (baseActivity != null && !baseActivity.isFinishing()) {
            if (show) {
                baseActivity.toolbar.setVisibility(View.VISIBLE);
                baseActivity.setStatusBarColor(true);
            } else {
                baseActivity.toolbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty by default.
     */
    public void onClickToolbarRight(View view) {

    }

    /**
     * Acts as back, but only while a host exists and is not finishing.
     */
    public void onClickToolbarLeft() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        getActivity().onBackPressed();
    }

    @Override
    public void onApiRequestSuccess() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null && !baseActivity.isFinishing()) {//刷新统一处理，子类不再单独处理
            baseActivity.onApiRequestSuccess();
        } else {
            dismissLoading();
        }
    }

    /**
     * With no usable host, it shows its own toast, only when showToast is true, and never does the
     * 502 login redirect.
     */
    @Override
    public void onApiRequestFail(int code, boolean showToast) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null&& !baseActivity.isFinishing()) {//刷新统一处理，子类不再单独处理
            baseActivity.onApiRequestFail(code, showToast);
        } else {
            if (showToast) {
                String message = Utils.getErrorValue(code);
                PublicLockApplication.getAppInstance().getToastHelper().showShortToast(message);
            }
            dismissLoading();
        }
    }

}
