/*
 * Shows the "my" tab of MainActivity. It sets the host's shared toolbar whenever it becomes
 * visible, fills in the account, and asks UpdateAppPresenter for the latest app version so the
 * about row can show a red dot. Row clicks open UserActivity with a "fragment" extra naming the
 * screen to show. The logout button opens a confirmation dialog whose callback sends the host to
 * login. The version result comes back later through updateSoftwareSuccess, delivered on the main
 * thread by the model.
 */
package com.braviza.publiclock.ui.module.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.main.user.about.AboutFragment;
import com.braviza.publiclock.ui.module.main.user.about.UpdateAppContract;
import com.braviza.publiclock.ui.module.main.user.about.UpdateAppPresenter;
import com.braviza.publiclock.ui.module.main.user.scan.AcceptFragment;
import com.braviza.publiclock.ui.module.main.user.update.gesture.VerifyOldGestureFragment;
import com.braviza.publiclock.ui.module.main.user.update.password.VerifyPasswordFragment;
import com.braviza.publiclock.ui.module.main.user.update.phone.UpdatePhoneFragment;
import com.braviza.publiclock.utils.Utils;
import com.braviza.publiclock.view.UserItemView;

public class UserFragment extends BaseImmersiveFragment implements UpdateAppContract.IUpdateAppView {

    @BindView(R.id.uiv_update_phone)
    UserItemView uiv_update_phone;
    @BindView(R.id.uiv_about)
    UserItemView uiv_about;

    /**
     * Set in initUI from getActivity, and the cast assumes the host is MainActivity. Every toolbar
     * and navigation call below goes through it.
     */
    private MainActivity mainActivity;
    private UpdateAppPresenter updateAppPresenter;

    @Override
    @NonNull
    public String getFragmentName() {
        return UserFragment.class.getSimpleName();
    }

    @Override
    @NonNull
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    protected void initUI() {
        mainActivity = (MainActivity) getActivity();
        // A fragment created hidden skips the toolbar here; onHiddenChanged sets it once the
        // fragment is shown, so the toolbar matches the visible tab.
        if (!isHidden()) setToolbar();
    }

    @Override
    protected void initData() {
        updateAppPresenter = new UpdateAppPresenter(this);
        // updateApp also shows a loading message first; the result arrives later through
        // updateSoftwareSuccess.
        updateAppPresenter.updateApp();
        // A null or empty account leaves the row's content as laid out.
        if (!TextUtils.isEmpty(UserManager.getInstance().getAccount()))
            uiv_update_phone.setContent(UserManager.getInstance().getAccount());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) setToolbar();
    }

    private void setToolbar() {
        mainActivity.setToolbarTitle(R.string.my);
        // Both side icons are given 0 on this tab, and all setters run before initToolbar is
        // called.
        mainActivity.setToolbarLeftIcon(0);
        mainActivity.setToolbarRightIcon(0);
        mainActivity.initToolbar();
        mainActivity.setStatusBarColor(true);
        mainActivity.setBackground(Color.WHITE);
    }

    @OnClick({R.id.uiv_scan, R.id.uiv_update_finger, R.id.uiv_update_phone, R.id.uiv_update_password, R.id.uiv_about, R.id.btn_login_out})
    public void onUserClick(View view) {
        switch (view.getId()) {
            case R.id.uiv_scan:     //扫描接受权限
                jumpFragment(AcceptFragment.class.getSimpleName());
                break;
            case R.id.uiv_update_phone: //修改手机号
                jumpFragment(UpdatePhoneFragment.class.getSimpleName());
                break;
            case R.id.uiv_update_password: //修改登录密码
                jumpFragment(VerifyPasswordFragment.class.getSimpleName());
                break;
            case R.id.uiv_update_finger:    //修改指纹
                jumpFragment(VerifyOldGestureFragment.class.getSimpleName());
                break;
            case R.id.uiv_about:    //关于
                jumpFragment(AboutFragment.class.getSimpleName());
                break;
            case R.id.btn_login_out:    //退出登录
                // The dialog is kept in the inherited dialog field, and its callback calls
                // readyGoLogin on the host.
                dialog = ConfirmDialog.showLoginOutDialog(mainActivity, () -> mainActivity.readyGoLogin());
                break;
        }
    }

    /**
     * The name stored under "fragment" must be one of the simple names UserActivity.initUI checks,
     * or that activity opens with an empty container.
     */
    private void jumpFragment(String fragmentName) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment", fragmentName);
        mainActivity.readyGo(UserActivity.class, bundle);
    }

    @Override
    public void updateSoftwareSuccess(AppVersion appVersion) {
        // Every path that finds no newer version clears both the dot and the text, so an earlier
        // "new version" hint does not linger.
        if (appVersion != null) {
            int versionCode = Utils.getVersionCode(mainActivity);
            String newVersion = appVersion.getVersionCode();
            if (TextUtils.isEmpty(newVersion)) {
                uiv_about.showRedDot(false);
                uiv_about.setContent(null);
                return;
            }
            // Versions compare as integers. Example: installed 12 and server "13" shows the dot
            // and the found_new_version text, while server "12" or "9" clears them.
            if (versionCode < Integer.parseInt(newVersion)) {
                uiv_about.showRedDot(true);
                uiv_about.setContent(getString(R.string.found_new_version));
            } else {
                uiv_about.showRedDot(false);
                uiv_about.setContent(null);
            }
        } else {
            uiv_about.showRedDot(false);
            uiv_about.setContent(null);
        }
    }
}
