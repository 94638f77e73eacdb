/*
 * Drives a lock's firmware update screen: it shows the stored and the lock-reported firmware
 * versions, compares them with the offered newest version, downloads the firmware file, sends it
 * to the lock through the host activity's BLE presenter, activates it and reports the new version
 * to the server. The update button works as a small state machine held in four boolean flags, and
 * each tap resumes at the first step not yet done or that last failed. Download results come back
 * through the view contract from UpdateFirmwarePresent, and lock results arrive through the public
 * callbacks named after each lock step. The button and the progress bar take turns on screen
 * through setButtonState.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.firmware;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.UpdateFirmwareInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsBlePresenter;
import com.braviza.publiclock.utils.DownloadFirmwareUtil;
import com.braviza.publiclock.utils.PermissionsUtil;
import com.braviza.publiclock.utils.Utils;
import com.braviza.publiclock.view.FirmwareDownloadSeekbar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Update the firmware
 */

public class UpdateFirmwareFragment extends BaseImmersiveFragment implements UpdateFirmwareContract.IUpdateFirmwareView {

    @BindView(R.id.tv_current_firmware_version)
    TextView tv_current_firmware_version;        //当前固件版本
    @BindView(R.id.tv_newest_firmware_version)
    TextView tv_newest_firmware_version;        //最新固件版本
    @BindView(R.id.tv_update_firmware_content)
    TextView tv_update_firmware_content;        //固件更新内容
    @BindView(R.id.fl_newest_firmware)
    FrameLayout fl_newest_firmware;                //有最新固件
    @BindView(R.id.btn_update_firmware)
    Button btn_update_firmware;                    //下载/更新固件
    @BindView(R.id.fds_update_firmware)
    FirmwareDownloadSeekbar fds_update_firmware;    //固件下载Progress

    /**
     * Host activity, cast in initUI; initUI must run before initData, which reads lockInfo and the
     * BLE presenter from it.
     */
    private LockDetailsActivity lockDetailsActivity;
    /**
     * Taken from the host activity, so the connection and the firmware transfer are owned by the
     * activity, not by this screen.
     */
    private LockDetailsBlePresenter lockDetailsBlePresenter;
    private UpdateFirmwarePresent updateFirmwarePresent;
    /**
     * The activity's own object, so setFirmware in updateFirmwareVersionSuccess changes the
     * version the activity sees as well.
     */
    private LockInfo lockInfo;                    //锁
    private UpdateFirmwareInfo updateFirmwareInfo;                //固件更新信息
    private DownloadFirmwareUtil downloadFirmwareUtil;
    private String firmwareFilePath;            //固件升级文件路径
    private CompositeDisposable compositeDisposable;
    /**
     * Set once the firmware file is on disk; until then every connected tap downloads instead of
     * talking to the lock.
     */
    private boolean isDownloadSuccess = false;    //是否下载成功
    /**
     * Cleared only by upgradeActivationFail, so the next tap retries activation alone instead of
     * sending the file again.
     */
    private boolean isUpgradeActivation = true;    //是否成功激活
    /**
     * Cleared only by updateFirmwareVersionFail, so the next tap after a download retries the
     * server upload.
     */
    private boolean isUpdateFirmwareVersion = true;    //是否成功上传固件版本
    /**
     * True from the start of sending until success, a start-address failure or a firmware error; a
     * paused or failed send keeps it true, so the next tap resumes through continueSendFirmware.
     */
    private boolean isSendFirmware = false;    //是否正在发送固件

    @NonNull
    @Override
    public String getFragmentName() {
        return UpdateFirmwareFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Left null when no arguments were passed; the version comparison and the server
            // reports check for null before using it.
            updateFirmwareInfo = arguments.getParcelable("updateFirmwareInfo");
        }
    }

    @Override
    @NonNull
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_update_firmware, container, false);
    }

    @Override
    protected void initUI() {
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        setToolBar();
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        updateFirmwarePresent = new UpdateFirmwarePresent(this);
        downloadFirmwareUtil = new DownloadFirmwareUtil();
        lockDetailsBlePresenter = lockDetailsActivity.lockDetailsBlePresenter;
        //设置当前固件信息
        tv_current_firmware_version.setText(new StringBuilder(getString(R.string.current_firmware_version))
                .append(lockInfo.getFirmware()));
        //在连接锁的情况下，获取锁的固件版本
        if (lockDetailsBlePresenter.isConnected()) {
            // Asked only while connected; otherwise the version stored in lockInfo stays on
            // screen.
            lockDetailsBlePresenter.getFirmware();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The toolbar belongs to the host activity, so it is set again each time this fragment is
        // shown again.
        if (!hidden) {
            //设置toolBar
            setToolBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //正在发送固件时，停止发送
        if (isSendFirmware) {
            // The transfer is halted and a retry button offered, but isSendFirmware stays true, so
            // a tap resumes the transfer rather than asking for the start address again.
            lockDetailsBlePresenter.stopSendFirmware();
            setButtonState(true, false, R.string.send_firmware_fail);
        }
    }

    /**
     * 设置toolBar
     */
    private void setToolBar() {
        // Guards calls made before initUI has set the activity or while the activity is closing.
        if (lockDetailsActivity == null || lockDetailsActivity.isFinishing()) return;
        lockDetailsActivity.setToolbarTitle(R.string.update_firmware_version);
        lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
        lockDetailsActivity.setToolbarRightIcon(0);
    }

    @Override
    public void onClickToolbarLeft() {
        // While a transfer runs on a live connection, leaving is replaced by a dialog about
        // continuing the update; otherwise the screen closes.
        if (lockDetailsBlePresenter.isConnected() && isSendFirmware) {
            dialog = HintDialog.showUpdateFirmwareDialog(lockDetailsActivity, getString(R.string.dialog_continue_update_content),
                    getString(R.string.dialog_continue_update));
            return;
        }
        onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key goes through the same check as the toolbar arrow and is consumed
        // here.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            onClickToolbarLeft();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Both versions are compared by their last six characters parsed as an int, so each string
     * must end in six decimal digits or parseInt throws NumberFormatException, and one shorter
     * than six throws from substring. Example: lock ...000120 against server ...000130 gives 120 <
     * 130, so the panel with the newest version and its notes is shown.
     */
    public void getFirmwareSuccess(String firmwareVersion) {
        tv_current_firmware_version.setText(new StringBuilder(getString(R.string.current_firmware_version))
                .append(firmwareVersion));
        //当前固件版本号 后6位
        int currentFirmwareVersion = Integer.parseInt(firmwareVersion.substring(firmwareVersion.length() - 6));
        //设置最新固件信息
        if (updateFirmwareInfo != null && !TextUtils.isEmpty(updateFirmwareInfo.getNewVersion())) {
            String newVersion = updateFirmwareInfo.getNewVersion();
            //服务器最新的固件版本号 后六位
            int serverFirmwareVersion = Integer.parseInt(newVersion.substring(newVersion.length() - 6));
            // A lock version equal to or above the server's is uploaded and hides the panel; a
            // lower one shows the newest firmware.
            if (currentFirmwareVersion >= serverFirmwareVersion) {
                //上传后台固件版本号
                updateFirmwarePresent.updateFirmwareVersion(lockInfo.getLockId(), firmwareVersion);
                //隐藏最新固件
                fl_newest_firmware.setVisibility(View.GONE);
            } else {
                //显示最新固件
                fl_newest_firmware.setVisibility(View.VISIBLE);
                tv_newest_firmware_version.setText(new StringBuilder(getString(R.string.newest_firmware_version))
                        .append(updateFirmwareInfo.getNewVersion()));
                tv_update_firmware_content.setText(updateFirmwareInfo.getUpdateContent());
            }
        }
    }

    @OnClick(R.id.btn_update_firmware)
    public void onFirmwareClick(View v) {
        // Only the update button is bound; every tap first needs storage write permission for the
        // download.
        switch (v.getId()) {
            case R.id.btn_update_firmware:
                //检查写入权限
                checkWritePermissions();
                break;
        }
    }

    /**
     * 检查存储写入权限
     */
    private void checkWritePermissions() {
        // If already granted it goes straight on; otherwise the request's subscription is kept in
        // compositeDisposable, created on first need, so onDestroy can dispose it.
        if (PermissionsUtil.isPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            clickUpdateButton();
        } else {
            if (compositeDisposable == null)
                compositeDisposable = new CompositeDisposable();
            Disposable disposable = PermissionsUtil.requestPermissions(this, new PermissionsUtil.OnRequestListener() {
                @Override
                public void onGranted() {
                    clickUpdateButton();
                }

                @Override
                public void onRefuse() {
                    showShortToast(R.string.toast_ready_go_photo_need_open_write_permissions);
                }

                @Override
                public void onNoLongerAsk() {
                    // After a permanent refusal only the system settings can grant it, so this
                    // dialog opens this app's details page there.
                    final String title = getString(R.string.dialog_download_firmware_permissions_title);
                    final String message = getString(R.string.dialog_download_firmware_permissions_message);
                    alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), title, message, R.string.open_immediately,
                            R.string.cancel, (dialog, which) -> {//立刻开启
                                String packageName = Utils.getPackageName(getContext());
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", packageName, null));
                                startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_SETTING);
                            }, (dialog, which) -> {//不给权限
                                showShortToast(R.string.toast_download_firmware_need_write_permissions);
                            });
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            compositeDisposable.add(disposable);
        }
    }


    /**
     * Toast提示去连接，或者下载固件
     */
    final void clickUpdateButton() {
        // Choice order: without a connection it asks the activity to connect; before a download it
        // downloads; during a paused or failed send it continues; after an activation failure it
        // retries activation only; after a version upload failure it retries the upload; otherwise
        // it starts a fresh transfer by asking the lock for the start address.
        Logger.d("isConnected:" + lockDetailsBlePresenter.isConnected());
        if (lockDetailsBlePresenter.isConnected()) {
            if (isDownloadSuccess) {
                if (isSendFirmware) {
                    //正在发送固件时，继续发送
                    lockDetailsBlePresenter.continueSendFirmware();
                    setButtonState(false, true, 0);
                } else {    //直接去升级
                    if (!isUpgradeActivation) {
                        lockDetailsBlePresenter.upgradeActivation();
                        // Set back before the result arrives, so only a new upgradeActivationFail
                        // routes the next tap here again.
                        isUpgradeActivation = true;
                        return;
                    }
                    if (!isUpdateFirmwareVersion) {
                        // If updateFirmwareInfo is null the retry is skipped and execution falls
                        // through to a fresh transfer.
                        isUpdateFirmwareVersion = true;
                        if (updateFirmwareInfo != null) {
                            updateFirmwarePresent.updateFirmwareVersion(lockInfo.getLockId(), updateFirmwareInfo.getNewVersion());
                            return;
                        }
                    }
                    lockDetailsBlePresenter.getFirmwareStartAddress();
                }
            } else {
                setButtonState(false, true, 0);
                // Reset to 0 because the same bar shows both download progress and send progress.
                fds_update_firmware.setProgress(0);
                downloadFirmwareUtil.downloadFirmwareFire(getContext(), updateFirmwareInfo.getUrl(), updateFirmwarePresent);
            }
        } else {
            showShortToast(R.string.toast_operation_need_bluetooth);
            lockDetailsActivity.connectLock();
        }
    }

    /**
     * 设置Button State
     * 如果显示Button，还可以修改文本，背景
     *
     * @param isShowButton    是否显示Button
     * @param isHighlight     是否使用高亮背景(否则红色背景)
     * @param buttonTextResId button文字
     */
    private void setButtonState(boolean isShowButton, boolean isHighlight, @StringRes int buttonTextResId) {
        // Button and progress bar are shown one at a time; the text and colour arguments matter
        // only when the button is shown, which is why callers pass 0 for the text when hiding it.
        if (isShowButton) {
            fds_update_firmware.setVisibility(View.GONE);
            btn_update_firmware.setVisibility(View.VISIBLE);
            btn_update_firmware.setText(buttonTextResId);
            if (isHighlight)
                btn_update_firmware.setBackgroundResource(R.drawable.bg_button_hl);
            else
                btn_update_firmware.setBackgroundResource(R.drawable.bg_button_red);
        } else {
            fds_update_firmware.setVisibility(View.VISIBLE);
            btn_update_firmware.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int progress) {
        //固件下载进度更新
        if (fds_update_firmware.getVisibility() == View.VISIBLE) {
            // Progress arriving after the button has replaced the bar, as after a failure, is
            // dropped.
            fds_update_firmware.setProgress(progress);
        }
    }

    @Override
    public void onFinish(String firmwarePath) {
        // Kept for sendFirmware; getFirmwareStartAddressSuccess refuses to send while it is empty.
        firmwareFilePath = firmwarePath;
        showShortToast(R.string.toast_download_firmware);
        isDownloadSuccess = true;
        //隐藏DownloadFirmwareSeekbar，显示Button(去升级)
        setButtonState(true, true, R.string.download_firmware_success);
        if (updateFirmwareInfo != null) {
            // The download is also reported to the server, and the screen neither waits for nor
            // reacts to the answer.
            updateFirmwarePresent.firmwareDownloadBack(lockInfo, updateFirmwareInfo.getNewVersion());
        }
    }

    @Override
    public void onFailure() {
        // Clearing the flag makes the next tap download again.
        isDownloadSuccess = false;
        //隐藏DownloadFirmwareSeekbar，显示Button(下载失败)
        setButtonState(true, false, R.string.download_firmware_fail);
    }

    public void getFirmwareStartAddressSuccess() {
        // An empty path is treated as a failed download, so the next tap downloads again instead
        // of sending nothing.
        if (!TextUtils.isEmpty(firmwareFilePath)) {
            setButtonState(false, true, 0);
            fds_update_firmware.setProgress(0);
            isSendFirmware = true;
            lockDetailsBlePresenter.sendFirmware(firmwareFilePath);
        } else {
            onFailure();
        }
    }

    public void getFirmwareStartAddressFail() {
        setButtonState(true, false, R.string.send_firmware_fail);
        // Cleared so the next tap asks for the start address again rather than continuing a
        // transfer.
        isSendFirmware = false;
    }

    public void setFirmwareProgress(int progress) {
        //固件发送进度更新
        if (fds_update_firmware.getVisibility() == View.VISIBLE) {
            fds_update_firmware.setProgress(progress);
        }
    }

    public void sendFirmwareSuccess() {
        //直接去升级
        lockDetailsBlePresenter.upgradeActivation();
        isSendFirmware = false;
    }

    public void sendFirmwareFail() {
        // isSendFirmware stays true here, so the next tap continues the transfer.
        setButtonState(true, false, R.string.send_firmware_fail);
    }

    public void sendFirmwareError() {
        isSendFirmware = false;
        setButtonState(true, false, R.string.toast_firmware_error);
        // After a firmware error the button stops taking clicks, so this screen offers no retry
        // from here.
        btn_update_firmware.setClickable(false);
        showShortToast(R.string.toast_firmware_error);
    }

    public void upgradeActivationSuccess() {
        if (updateFirmwareInfo != null) {
            // The new version goes to the server, and that upload's success closes the screen in
            // updateFirmwareVersionSuccess; the update report below is sent alongside it.
            updateFirmwarePresent.updateFirmwareVersion(lockInfo.getLockId(), updateFirmwareInfo.getNewVersion());
            updateFirmwarePresent.firmwareUpdateBack(lockInfo, updateFirmwareInfo.getNewVersion());
        }
    }

    public void upgradeActivationFail() {
        isUpgradeActivation = false;
        setButtonState(true, false, R.string.update_firmware_version_fail);
    }

    @Override
    public void updateFirmwareVersionSuccess() {
        // Acts only after a download in this session, so the upload that getFirmwareSuccess starts
        // for an up-to-date lock changes nothing here.
        if (isDownloadSuccess) {
            if (updateFirmwareInfo != null) {
                lockDetailsActivity.lockInfo.setFirmware(updateFirmwareInfo.getNewVersion());
                //设置固件版本
                tv_current_firmware_version.setText(new StringBuilder(getString(R.string.current_firmware_version))
                        .append(updateFirmwareInfo.getNewVersion()));
                //隐藏最新固件
                fl_newest_firmware.setVisibility(View.GONE);
            }
            showShortToast(R.string.toast_upgrade_activation_success);
            onBackPressed();
        }
    }

    @Override
    public void updateFirmwareVersionFail() {
        isUpdateFirmwareVersion = false;
        setButtonState(true, false, R.string.update_firmware_version_fail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending permission request, if one was made.
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }
}
