/*
 * Shared base for the add-lock fragments. The presenter is created in initData, re-initialized on
 * resume or when shown, and closed on pause or when hidden. The normal path runs as follows.
 * subscribedLock checks Bluetooth and connects to address. registerSuccess opens the name dialog,
 * and onConfirm stores the name and calls the subclass's updateSystemPassword. The submit button
 * checks the two password fields and passes the password to the presenter. subscribeSuccess
 * returns the lock to the calling activity and finishes it. Failure callbacks show a toast or
 * dialog and end in lockAddFail.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.dialog.EditDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.MyEditText;

import java.util.Objects;

/**
 * @describe 添加门锁Fragment的父类
 */

public abstract class AddLockFragment extends BaseImmersiveFragment implements AddLockContract.IAddLockView, EditDialog.OnEditDialogListener {
    /**
     * 打开蓝牙的请求码
     */
    private static final int REQUEST_CODE_OPEN_BLUETOOTH = 1;

    protected AddLockPresenter addLockPresenter;
    /**
     * Lock address used by checkBluetoothConnect; while empty, no connection is attempted.
     */
    protected String address;
    protected String imei;
    /**
     * Supplies the existing name list and receives the final result and finish call.
     */
    protected AddLockActivity addLockActivity;
    @BindView(R.id.et_add_lock_subscribe_password_one)
    MyEditText et_password_one;
    @BindView(R.id.et_add_lock_subscribe_password_two)
    MyEditText et_password_two;
    @BindView(R.id.bt_add_lock_subscribe_submit)
    MyButton bt_submit;
    @BindView(R.id.tv_add_lock_subscribe_system_password_hint)
    TextView tv_system_password_hint;
    /**
     * 标识是否已经输入名称并确认添加
     */
    private boolean isConfirmAdd;

    @Override
    protected void initUI() {
        bt_submit.setClickable(false);
        et_password_one.setNextView(et_password_two);
        bt_submit.addEditTextListener(et_password_one, et_password_two);
        // The hint string resource holds markup, rendered through Html.fromHtml.
        tv_system_password_hint.setText(Html.fromHtml(getResources().getString(R.string.system_password_hint)));
    }

    @Override
    protected void initData() {
        addLockPresenter = new AddLockPresenter<>(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding disconnects and closes the presenter; showing again re-initializes it, mirroring
        // onPause and onResume.
        if (hidden) {
            addLockPresenter.disconnectLock();
            addLockPresenter.close();
        } else {
            addLockPresenter.initPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addLockPresenter.initPresenter();
    }

    /**
     * 检查蓝牙是否打开是否支持
     */
    protected void checkBluetoothConnect() {
        // Without BLE support, the dialog's button leaves the screen, and the early return skips
        // any Bluetooth request.
        if (addLockPresenter.isNoSupportBleOpenLock()) {
            String content = getString(R.string.dialog_not_support_ble);
            alertDialog = BaseDialog.secondLevelHintDialog(getContext(), content,
                    (dialog, which) -> {
                        dialog.dismiss();
                        onBackPressed();
                    });
            return;
        }
        if (addLockPresenter.isNoOpenBluetooth()) {
            // The enable request returns through onActivityResult, where RESULT_OK runs this check
            // again.
            openBluetooth();
        } else {
            if (!TextUtils.isEmpty(address)) {
                addLockPresenter.connectLock(address);
            }
        }
    }

    /**
     * 打开蓝牙
     */
    protected void openBluetooth() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_OPEN_BLUETOOTH);
    }

    @Override
    public void subscribedLock() {
        // Connection to the lock starts from here, through the Bluetooth check.
        checkBluetoothConnect();
    }

    @Override
    public void lockSubscribed() {
        showShortToast(R.string.toast_lock_subscribed);
        // A lock that is already subscribed is treated as a failed add after the toast.
        lockAddFail();
    }

    @Override
    public void lockNonExist() {
        showShortToast(R.string.toast_add_lock_fail);
        Context context = getContext();
        if (context != null) {
            // lockAddFail is passed to the dialog as its callback.
            dialog = HintDialog.showDeviceAbnormalHintDialog(context,
                    getString(R.string.dialog_device_non_exist), this::lockAddFail);
        }
    }

    @Override
    public void onImEiEmpty(int time) {
        Context context = getContext();
        if (context != null) {
            String imeiEmpty = getString(R.string.dialog_device_imei_empty);
            // A time of 5 or more picks the alternative message, e.g. 5 gives the "five" text
            // while 4 gives the standard one.
            dialog = HintDialog.showDeviceAbnormalHintDialog(context, time >= 5 ? getString(R.string.dialog_device_imei_empty_five) : imeiEmpty, this::lockAddFail);
        }
    }

    @Override
    public void onConnectState(BluetoothDevice device, BleEnum.BleConnectState bleConnectState) {
        // Only failed and disconnected states end the add; other states are ignored.
        switch (bleConnectState) {
            case CONNECTION_FAILED:
                showShortToast(R.string.toast_lock_connection_failed);
                lockAddFail();
                break;
            case DISCONNECTED:
                showShortToast(R.string.toast_lock_disconnected);
                lockAddFail();
                break;
        }
    }

    @Override
    public void registerSuccess() {
        Context context = getContext();
        if (context != null) {
            // The dialog is given the count of existing names from the activity's list.
            dialog = EditDialog.showUpdateLockNameDialog(context, addLockActivity.listName.size(), this);
            // Closing the dialog without a confirmed name counts as a failed add.
            dialog.setOnDismissListener(dialog -> {
                if (!isConfirmAdd) {
                    lockAddFail();
                    isConfirmAdd = false;
                }
            });
        }
    }

    @Override
    public void onConfirm(Dialog dialog, String name) {

        // Exact, case-sensitive match against existing names; a duplicate keeps the dialog open,
        // because the return comes before dismiss.
        for (int i = 0; i < addLockActivity.listName.size(); i++) {
            if (name.equals(addLockActivity.listName.get(i))) {
                showShortToast(R.string.toast_label_exists);
                return;
            }
        }

        dialog.dismiss();
        // Must be true by the time the dismiss listener runs, or a confirmed name would be treated
        // as a failure.
        isConfirmAdd = true;
        addLockPresenter.setLockName(name);
        updateSystemPassword();
    }

    /**
     * 设置门锁系统密码
     */
    protected abstract void updateSystemPassword();

    @Override
    public void onCancel() {
        // Cancelling also leaves isConfirmAdd false, so the dismiss listener reports failure as
        // well.
        addLockPresenter.disconnectLock();
    }

    @OnClick(R.id.bt_add_lock_subscribe_submit)
    public void onClick() {

        // Spaces are removed before any check, e.g. "12 34 56" becomes "123456".
        String passwordOne = et_password_one.getContent().replaceAll(" ", "");
        String passwordTwo = et_password_two.getContent().replaceAll(" ", "");

        // Length is checked before equality, so a short password reports the rule error even when
        // the two fields differ.
        if (passwordOne.length() < 6) {
            showShortToast(R.string.password_rule_error);
            return;
        }

        if (!passwordOne.equals(passwordTwo)) {
            showShortToast(R.string.password_different);
            return;
        }
        addLockPresenter.updateSystemPassword(passwordOne);
    }

    @Override
    public void subscribeSuccess(LockInfo lockInfo, String whichLock) {
        Logger.d("添加门锁成功");
        // The caller receives the lock under "lock_info" and whichLock under "unlock_state", with
        // RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("unlock_state", whichLock);
        bundle.putParcelable("lock_info", lockInfo);
        intent.putExtras(bundle);
        addLockActivity.setResult(Activity.RESULT_OK, intent);
        addLockActivity.finish();
    }

    @Override
    public void onBluetoothOff() {
        // Any loading indicator is cleared before the failure toast.
        dismissLoading();
        showShortToast(R.string.toast_add_lock_fail);
        lockAddFail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth-enable request is handled; on cancel, the hint appears only if
        // Bluetooth is still off.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_BLUETOOTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        checkBluetoothConnect();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (addLockPresenter.isNoOpenBluetooth()) {
                            String content = getString(R.string.toast_add_lock_need_open_ble);
                            // requireNonNull throws if the fragment has no context at this point.
                            dialog = HintDialog.showCozyHintDialog(Objects.requireNonNull(getContext()), content,
                                    null);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the initPresenter call in onResume.
        addLockPresenter.close();
    }
}
