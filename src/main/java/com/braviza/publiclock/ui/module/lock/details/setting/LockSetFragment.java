/*
 * Drives the lock settings screen hosted in LockDetailsActivity. It reads the lock record and the
 * BLE presenter from the activity, asks a LockSetPresenter for switch states and firmware updates,
 * and renders what comes back through the view callbacks. onLockSetClick routes every tap by view
 * id and, depending on the activity's operate mode (remote or Bluetooth) and connection state,
 * sends a request, opens a child fragment, or asks the activity to connect first. A switch toggles
 * itself before the click handler runs, so handlers read the newly chosen state and flip it back
 * on failure or cancellation. A four-value code decides both a switch's checked state and whether
 * it still accepts taps.
 */
package com.braviza.publiclock.ui.module.lock.details.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockSet;
import com.braviza.publiclock.entity.device.UpdateFirmwareInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsBlePresenter;
import com.braviza.publiclock.ui.module.lock.details.setting.firmware.UpdateFirmwareFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.parameter.LockParameterFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.remote.RemoteUnlockFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.urgent.UrgentContactFragment;
import com.braviza.publiclock.view.UserItemView;

/**
 * 功能：锁设置
 */

public class LockSetFragment extends BaseImmersiveFragment implements LockSetContract.ILockSetView, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.uiv_lock_parameter)
    UserItemView uiv_parameter;
    @BindView(R.id.uiv_lock_mac)
    UserItemView uiv_lock_mac;
    @BindView(R.id.switch_push)
    Switch switch_push;
    @BindView(R.id.switch_prevention_alarm)
    Switch switch_prevention_alarm;
    @BindView(R.id.fl_remote_lock)
    FrameLayout fl_remote_lock;
    @BindView(R.id.view_remote_lock)
    View view_remote_lock;
    @BindView(R.id.uiv_remote_unlock)
    UserItemView uiv_remote_unlock;
    @BindView(R.id.view_remote_unlock)
    View view_remote_unlock;
    @BindView(R.id.uiv_firmware_version)
    UserItemView uiv_firmware_version;
    @BindView(R.id.switch_remote_lock)
    Switch switch_remote_lock;
    @BindView(R.id.srl_lock_set)
    SwipeRefreshLayout srl_lock_set;

    /**
     * Last firmware-update result; it stays null until one is reported and is handed as-is to the
     * update screen.
     */
    private UpdateFirmwareInfo updateFirmwareInfo = null;
    /**
     * Host activity, cast in initUI; it owns the lock record, the BLE presenter and the operate
     * mode that this screen reads.
     */
    private LockDetailsActivity lockDetailsActivity;
    private LockInfo lockInfo;
    /**
     * Taken from the host activity, so the connection state checked here is the activity's own.
     */
    private LockDetailsBlePresenter lockDetailsBlePresenter;
    /**
     * Created only in initData when a lock record exists; every request in this class goes through
     * it, and it reports back to this fragment as its view.
     */
    private LockSetPresenter lockSetPresenter;

    @Override
    public @NonNull
    String getFragmentName() {
        return LockSetFragment.class.getSimpleName();
    }

    @Override
    protected @NonNull
    View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_lock_set, container, false);
    }

    @Override
    protected void initUI() {
        // Must be set before initData runs, because initData reads lockInfo and the BLE presenter
        // from it.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        setToolBar();
        // Long-pressing the MAC row copies its text to the clipboard; returning false leaves the
        // long click unconsumed.
        uiv_lock_mac.setOnLongClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) lockDetailsActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = uiv_lock_mac.getContent();
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, text));
                showShortToast(R.string.copy_success);
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        lockDetailsBlePresenter = lockDetailsActivity.lockDetailsBlePresenter;
        if (lockInfo != null) {
            lockSetPresenter = new LockSetPresenter(this, lockInfo.getLockId());
            uiv_lock_mac.setContent(lockInfo.getLockMac());
            if (lockInfo.getLockType() == 1) {//类型1隐藏远程锁和遥控开锁
                fl_remote_lock.setVisibility(View.GONE);
                view_remote_lock.setVisibility(View.GONE);
                uiv_remote_unlock.setVisibility(View.GONE);
                view_remote_unlock.setVisibility(View.GONE);
            } else if (lockInfo.getLockType() == 2) {//类型2隐藏固件更新
                uiv_firmware_version.setVisibility(View.GONE);
            }
            // The same pair of fetches runs again on pull-to-refresh and each time the fragment is
            // shown again.
            lockSetPresenter.getSwitchStatus();
            getFirmwareUpdate();
        }
        // Registered even without lockInfo; onRefresh then only stops the spinner.
        srl_lock_set.setOnRefreshListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads lockInfo from the activity and fetches again, so coming back from a child
        // screen shows current switch and firmware state.
        if (!hidden) {//在前台
            setToolBar();
            lockInfo = lockDetailsActivity.lockInfo;
            // As in initData, nothing is fetched without lockInfo (no presenter was created).
            if (lockInfo != null) {
                lockSetPresenter.getSwitchStatus();
                getFirmwareUpdate();
            }
        }
    }

    /**
     * Points the shared toolbar at this screen; skipped once the activity is finishing.
     */
    private void setToolBar() {
        if (lockDetailsActivity == null || lockDetailsActivity.isFinishing()) {
            return;
        }
        lockDetailsActivity.setToolbarTitle(R.string.lock_set);
        lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
        lockDetailsActivity.setToolbarRightIcon(0);
    }

    @OnClick(value = {R.id.uiv_lock_parameter, R.id.switch_push, R.id.switch_prevention_alarm, R.id.uiv_remote_unlock,
            R.id.uiv_firmware_version, R.id.switch_remote_lock, R.id.uiv_emergency_contact, R.id.tv_delete_lock})
    public void onLockSetClick(View view) {
        // A Switch has already toggled by the time onClick fires, so isChecked() in each branch is
        // the state the user just chose.
        switch (view.getId()) {
            case R.id.uiv_lock_parameter://锁参数
                // The parameter screen needs a live BLE link; otherwise only a connect attempt
                // starts and the user must tap again.
                if (lockDetailsBlePresenter.isConnected()) {
                    readyGoAdd(lockDetailsActivity.getFragmentId(), this, new LockParameterFragment());
                } else {
                    lockDetailsActivity.connectLock();
                }
                break;
            case R.id.switch_push://推送开关
                lockSetPresenter.clickPushSwitch(switch_push.isChecked());
                break;
            case R.id.switch_prevention_alarm://防撬报警开关
                // No mode has been chosen yet: ask for one and flip the switch back, since nothing
                // was sent.
                if (lockDetailsActivity.operateMode == null) {
                    lockDetailsActivity.selectOperatingMode();
                    switch_prevention_alarm.setChecked(!switch_prevention_alarm.isChecked());
                    return;
                } else if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
                    // Remote path: send the new state, then dim and freeze the switch (code 2 if
                    // on, 3 if off) so it cannot be toggled again while the request is pending.
                    lockSetPresenter.clickPreventionSwitch(switch_prevention_alarm.isChecked());
                    if (switch_prevention_alarm.isChecked()) {
                        setSwitchStatus(switch_prevention_alarm, 2);
                    } else {
                        setSwitchStatus(switch_prevention_alarm, 3);
                    }
                } else if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                    if (lockDetailsBlePresenter.isConnected()) {
                        // Bluetooth path: the outcome comes back through setBluePreventionSuccess
                        // or setBluePreventionFail.
                        lockDetailsBlePresenter.preventSwitch(switch_prevention_alarm.isChecked());
                    } else {
                        // Not connected: undo the toggle and start a connection instead.
                        switch_prevention_alarm.setChecked(!switch_prevention_alarm.isChecked());
                        lockDetailsActivity.connectLock();
                    }
                }
                break;
            case R.id.uiv_remote_unlock://遥控开锁
                if (lockInfo != null) {
                    readyGoAdd(lockDetailsActivity.getFragmentId(), this, new RemoteUnlockFragment());
                }
                break;
            case R.id.uiv_firmware_version://固件更新
                if (lockDetailsBlePresenter.isConnected()) {
                    UpdateFirmwareFragment updateFirmwareFragment = new UpdateFirmwareFragment();
                    Bundle bundle = new Bundle();
                    // updateFirmwareInfo can still be null here if no update has been reported.
                    bundle.putParcelable("updateFirmwareInfo", updateFirmwareInfo);
                    updateFirmwareFragment.setArguments(bundle);
                    readyGoAdd(lockDetailsActivity.getFragmentId(), this, updateFirmwareFragment);
                } else {
                    lockDetailsActivity.connectLock();
                }
                break;
            case R.id.switch_remote_lock://远程锁
                // Turning the remote lock on requires confirmation; turning it off is sent at
                // once, and the switch is frozen as off-and-unavailable (code 3).
                if (switch_remote_lock.isChecked()) {
                    remoteLockDialog();
                } else {
                    lockSetPresenter.clickRemoteLock(switch_remote_lock.isChecked());
                    setRemoteLockStatus(3);
                }
                break;
            case R.id.uiv_emergency_contact://紧急联系人
                readyGoAdd(lockDetailsActivity.getFragmentId(), this, new UrgentContactFragment());
                break;
            case R.id.tv_delete_lock:
                // Deleting needs a chosen mode and, in Bluetooth mode, an open connection; if
                // either is missing, the user is sent to set it up and the dialog is not shown.
                if (lockDetailsActivity.operateMode == null) {
                    lockDetailsActivity.selectOperatingMode();
                    return;
                } else if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                    if (!lockDetailsBlePresenter.isConnected()) {
                        lockDetailsActivity.connectLock();
                        return;
                    }
                }
                deleteLockDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出远程锁对话框
     */
    private void remoteLockDialog() {
        // Confirm sends the on state and freezes the switch as on-and-unavailable; cancel applies
        // code 0, which unchecks and re-enables it, undoing the toggle.
        dialog = ConfirmDialog.showRemoteLockDialog(lockDetailsActivity,
                () -> {//我已确认
                    lockSetPresenter.clickRemoteLock(switch_remote_lock.isChecked());
                    setRemoteLockStatus(2);
                }, () -> {//取消
                    setRemoteLockStatus(0);
                });
    }

    /**
     * 删除门锁对话框
     */
    private void deleteLockDialog() {
        dialog = ConfirmDialog.showDeleteLockDialog(lockDetailsActivity, () -> {
            // The mode is read at confirm time; if no mode matches, confirming does nothing.
            if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
                lockSetPresenter.deleteLock();
            } else if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                lockDetailsBlePresenter.deleteLock();
            }
        });
    }

    @Override
    public void onApiRequestFail(int requestCode, boolean failMsg) {
        // Stops the pull-to-refresh spinner whether or not the failed call came from a refresh.
        if (srl_lock_set.isRefreshing()) {
            srl_lock_set.setRefreshing(false);
        }
        super.onApiRequestFail(requestCode, failMsg);
    }

    @Override
    public void getLockDetailsSettingSuccess(LockSet lockSet) {
        if (srl_lock_set.isRefreshing()) {
            srl_lock_set.setRefreshing(false);
        }
        if (lockSet != null) {
            // A push status of "0" means off; any other value, including null, counts as on.
            if ("0".equals(lockSet.getPushStatus())) {
                switch_push.setChecked(false);
            } else {
                switch_push.setChecked(true);
            }
            // The pry status is one above the switch code: 1 → 0 (on), 2 → 1 (off), 3 → 2 (on,
            // unavailable), 4 → 3 (off, unavailable); other values hit the default branch and
            // leave the switch unchanged.
            setSwitchStatus(switch_prevention_alarm, (lockSet.getPryStatus() - 1));
            // Type 1 locks have the remote-lock row hidden, so its status is not applied.
            if (lockInfo.getLockType() != 1) {
                setRemoteLockStatus(lockSet.getLockingStatus());
            }
        }
    }

    @Override
    public void setPushSwitchFail() {//推送开关设置失败
        // Reverts the user's toggle.
        switch_push.setChecked(!switch_push.isChecked());
    }

    @Override
    public void setPreventionSwitchSuccess() {//(远程)防撬报警设置成功
        // Reads the state left by the click, so the toast names the value that was set.
        if (switch_prevention_alarm.isChecked()) {
            showShortToast(R.string.toast_set_prevent_open_tip);
        } else {
            showShortToast(R.string.toast_set_prevent_close_tip);
        }
    }

    @Override
    public void setPreventionSwitchFail() {//(远程)防撬报警设置失败
        // Flips back, then re-enables the switch with the matching code (0 if it is now checked, 1
        // if not), replacing the dimmed state set at click time.
        switch_prevention_alarm.setChecked(!switch_prevention_alarm.isChecked());
        if (switch_prevention_alarm.isChecked()) {
            setSwitchStatus(switch_prevention_alarm, 0);
        } else {
            setSwitchStatus(switch_prevention_alarm, 1);
        }
    }

    public void setBluePreventionSuccess() {//(蓝牙)防撬报警设置成功
        // After the lock accepts the change over BLE, the same state is reported through the
        // presenter.
        lockSetPresenter.pryControl(switch_prevention_alarm.isChecked());
    }

    public void setBluePreventionFail() {//(蓝牙)防撬报警设置失败
        switch_prevention_alarm.setChecked(!switch_prevention_alarm.isChecked());
    }

    @Override
    public void setRemoteLockSuccess() {//远程锁设置成功
        if (switch_remote_lock.isChecked()) {
            showShortToast(R.string.toast_set_remote_lock_open_tip);
        } else {
            showShortToast(R.string.toast_set_remote_lock_close_tip);
        }
    }

    @Override
    public void setRemoteLockFail() {//远程锁设置失败
        // Flips back, and setRemoteLockStatus then restores the clickable look for the reverted
        // state.
        switch_remote_lock.setChecked(!switch_remote_lock.isChecked());
        // Remote-lock status codes: 1 on, 0 off.
        if (switch_remote_lock.isChecked()) {
            setRemoteLockStatus(1);
        } else {
            setRemoteLockStatus(0);
        }
    }

    /**
     * Maps remote-lock codes to setSwitchStatus codes: 0 and 1 swap (0 off → 1, 1 on → 0), while 2
     * and 3 pass through unchanged; any other value leaves the switch as it is.
     */
    private void setRemoteLockStatus(int status) {

        switch (status) {
            case 0://关
                setSwitchStatus(switch_remote_lock, 1);
                break;
            case 1://开
                setSwitchStatus(switch_remote_lock, 0);
                break;
            case 2://开，不可用
                setSwitchStatus(switch_remote_lock, 2);
                break;
            case 3://关，不可用
                setSwitchStatus(switch_remote_lock, 3);
                break;
            default:
                break;
        }
    }

    /**
     * 设置开关显示状态
     *
     * @param sw     开关
     * @param status 0开，1关，2开且不可用，3关且不可用
     */
    private void setSwitchStatus(Switch sw, int status) {
        // The two unavailable states dim the switch to half opacity and make it ignore taps;
        // unknown codes do nothing.
        switch (status) {
            case 0://开
                sw.setChecked(true);
                sw.setClickable(true);
                sw.setAlpha(1);
                break;
            case 1://关
                sw.setChecked(false);
                sw.setClickable(true);
                sw.setAlpha(1);
                break;
            case 2://开，不可用
                sw.setChecked(true);
                sw.setClickable(false);
                sw.setAlpha(0.5f);
                break;
            case 3://关，不可用
                sw.setChecked(false);
                sw.setClickable(false);
                sw.setAlpha(0.5f);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the key customerId/brandId/model (for example 12, 3 and "X1" give "12/3/X1") and
     * sends it with the current firmware version. The red dot and text are cleared first, so they
     * reappear only when onUpdateFirmware receives a non-null result.
     */
    private void getFirmwareUpdate() {
        StringBuilder builder = new StringBuilder();
        builder.append(lockInfo.getCustomerId()).append("/");
        builder.append(lockInfo.getBrandId()).append("/");
        builder.append(lockInfo.getModel());
        lockSetPresenter.updateFirmware(String.valueOf(builder), lockInfo.getFirmware());
        uiv_firmware_version.showRedDot(false);
        uiv_firmware_version.setContent(null);
    }

    @Override
    public void onUpdateFirmware(UpdateFirmwareInfo updateFirmwareInfo) {//获取固件更新
        // Stored even when null, so a result from an earlier fetch is dropped.
        this.updateFirmwareInfo = updateFirmwareInfo;
        if (updateFirmwareInfo != null) {
            uiv_firmware_version.showRedDot(true);
            uiv_firmware_version.setContent(getString(R.string.found_new_version));
        }
    }
    
    public void setBlueDeleteLock() {
        // Follow-up for the Bluetooth delete path; it only asks the presenter to unsubscribe the
        // device.
        lockSetPresenter.unsubscribeDevice();//取消订阅
    }

    @Override
    public void deleteLockSuccess() {//删除锁
        // Any mode other than remote, including none, takes the Bluetooth branch and closes the
        // link if it is still open; in either case the whole details activity then finishes.
        if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
            showShortToast(R.string.toast_delete_lock_remote_success);
        } else {
            if (lockDetailsBlePresenter.isConnected()) {
                lockDetailsBlePresenter.disconnect();
            }
            showShortToast(R.string.toast_delete_lock_success);
        }
        lockDetailsActivity.finish();
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped later by getLockDetailsSettingSuccess or onApiRequestFail.
        if (lockInfo != null) {
            lockSetPresenter.getSwitchStatus();
            getFirmwareUpdate();
        } else {
            srl_lock_set.setRefreshing(false);
        }
    }
}
