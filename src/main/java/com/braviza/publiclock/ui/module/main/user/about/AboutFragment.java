/*
 * Shows the about screen inside UserActivity: the installed version name, two rows that open the
 * service agreement or privacy policy in a UserAgreementFragment, and an app update check on
 * entry. When the server reports a higher version code, a forced or optional update dialog is
 * shown. Accepting it starts a download unless one is already running. The toolbar back icon and
 * title are set on creation and again whenever the screen becomes visible.
 */
package com.braviza.publiclock.ui.module.main.user.about;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.entity.AppVersion;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.download.DownloadPresenter;
import com.braviza.publiclock.ui.module.login.register.UserAgreementFragment;
import com.braviza.publiclock.ui.module.main.user.UserActivity;
import com.braviza.publiclock.utils.Utils;

public class AboutFragment extends BaseImmersiveFragment implements UpdateAppContract.IUpdateAppView {

    @BindView(R.id.tv_software_version)
    TextView tv_software_version;

    private UpdateAppPresenter updateAppPresenter;
    /**
     * Cast from getActivity in initUI. Version lookups, dialogs and the download all use it as
     * their context.
     */
    private UserActivity userActivity;

    @Override
    @NonNull
    public String getFragmentName() {
        return AboutFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    protected void initUI() {
        userActivity = (UserActivity) getActivity();
        setToolbar();
    }

    @Override
    protected void initData() {
        String versionName = Utils.getVersionName(userActivity);
        // An empty version name leaves the label as laid out, rather than showing the prefix
        // alone.
        if (!TextUtils.isEmpty(versionName)) {
            StringBuffer version = new StringBuffer();
            version.append(getString(R.string.software_version)).append(versionName);
            tv_software_version.setText(version);
        }
        updateAppPresenter = new UpdateAppPresenter(this);
        updateAppPresenter.updateApp();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) setToolbar();
    }

    @OnClick({R.id.uiv_about_service_agreement, R.id.uiv_about_privacy_policy})
    public void onClick(View view) {
        // A new agreement fragment is built for each click, and its "url" argument picks which
        // document it loads.
        UserAgreementFragment userAgreementFragment = new UserAgreementFragment();
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.uiv_about_service_agreement:
                bundle.putString("url", "http://pub.smartlock.example/file/agreement/SmartLock-Service-Agreement.html");
                break;
            case R.id.uiv_about_privacy_policy:
                bundle.putString("url", "http://pub.smartlock.example/file/agreement/SmartLock-Privacy-Policy.html");
                break;
        }
        userAgreementFragment.setArguments(bundle);
        // Shown in the same fragment_user container that UserActivity sets up, with this fragment
        // passed along as the current one.
        readyGoAdd(R.id.fragment_user, this, userAgreementFragment);
    }

    public void setToolbar() {
        // Skipped when the host is missing or finishing, since both calls touch its toolbar.
        if (userActivity != null && !userActivity.isFinishing()) {
            userActivity.setToolbarLeftIcon(R.drawable.ic_back);
            userActivity.setToolbarTitle(R.string.about);
        }
    }

    @Override
    public void updateSoftwareSuccess(AppVersion appVersion) {
        if (appVersion != null) {
            int versionCode = Utils.getVersionCode(userActivity);
            String newVersion = appVersion.getVersionCode();
            // Unlike in UserFragment, nothing is cleared here; an empty version code simply shows
            // no dialog.
            if (TextUtils.isEmpty(newVersion)) return;
            if (versionCode < Integer.parseInt(newVersion)) {
                // Line breaks in the server text arrive as <br/> tags and are turned into newlines
                // for the dialog.
                String updateContent = appVersion.getUpdateContent().replaceAll("<br/>", "\n");
                // "2" marks a forced update
                if ("2".equals(appVersion.getIsForced()))
                    dialog = ConfirmDialog.showUpdateAppDialog(userActivity, appVersion.getVersionName(), updateContent, () -> downLoadApp(appVersion), null);
                else
                    HintDialog.showUpdateAppDialog(userActivity, appVersion.getVersionName(), updateContent, () -> downLoadApp(appVersion));
            }
        }
    }

    private void downLoadApp(AppVersion appVersion) {
        // Accepting while a download is in progress does nothing. Otherwise the download gets the
        // url and the new version code as an int.
        if (!DownloadPresenter.getInstance().isDownload())
            DownloadPresenter.getInstance().startDownLoad(userActivity, appVersion.getUrl(), Integer.parseInt(appVersion.getVersionCode()));
    }
}
