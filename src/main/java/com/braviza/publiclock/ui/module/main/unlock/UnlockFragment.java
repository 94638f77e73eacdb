/*
 * Shows one lock's name, battery level and connection state, plus an unlock button, and routes
 * taps either to unlocking or to the details, temporary password and settings screens. The
 * button's text, background and clickability are the visible unlock state. initLockState sets that
 * state from the lock's state and subscription codes. openLock runs its checks before handing off
 * to UnlockPresenter, and the view callbacks plus a delayed runnable put the button back to idle.
 * The presenter's public isOpenLock flag is read and written from both sides. lockInfo must be set
 * through setLockInfo before initUI or initData run, since both dereference it.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.setting.LockSetFragment;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordActivity;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.utils.PermissionsUtil;
import com.braviza.publiclock.utils.Utils;
import com.braviza.publiclock.view.LockBatteryPowerSeekBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

public class UnlockFragment extends BaseImmersiveFragment implements UnlockContract.IMainLockView {
    @BindView(R.id.sb_unlock_battery_power)
    LockBatteryPowerSeekBar sb_battery_power;
    @BindView(R.id.tv_unlock_name)//锁名称
            TextView tv_name;
    @BindView(R.id.tv_unlock_state)//开锁状态
            TextView tv_state;
    @BindView(R.id.tv_unlock_unlock)//开锁
            TextView tv_unlock;
    @BindView(R.id.linear_unlock)//底部按钮
            LinearLayout linear_unlock;

    private MainActivity mainActivity;
    private LockInfo lockInfo;
    private UnlockPresenter unlockPresenter;
    private CompositeDisposable compositeDisposable;

    /**
     * The lock name is added to the class name, so the fragment name differs per lock; this needs
     * lockInfo to be set already.
     */
    @Override
    @NonNull
    public String getFragmentName() {
        return getClass().getSimpleName() + "---" + lockInfo.getLockName();
    }

    @Override
    @NonNull
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_unlock, container, false);
    }

    @Override
    protected void initUI() {
        // The host is cast to MainActivity because the navigation taps later call its readyGo
        // method.
        mainActivity = (MainActivity) getActivity();
        initLockState();
        if (lockInfo.getRole().equals("user")) {
            //如果是用户隐藏底部按钮
            linear_unlock.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the connection text first, then the button. Lock state 0 or 2 with subscribe state 1
     * allows unlocking, and lock state 1 or 3 disables the button as frozen. Subscribe state 2 is
     * checked last, so it overrides either branch. Example: lock state 0 with subscribe state 2
     * fails the first test, skips the frozen test, and ends disabled as waiting for deletion. Any
     * other combination leaves the button exactly as it was.
     */
    private void initLockState() {
        // The presenter is null until initData creates it, so on the first pass only the button
        // part runs.
        if (unlockPresenter != null)
            if (unlockPresenter.isConnected()) {
                tv_state.setText(getResources().getString(R.string.lock_state_connected));
            } else {
                // The unconnected text is parsed with Html.fromHtml while the connected text is
                // set plainly, so only the former may carry markup.
                tv_state.setText(Html.fromHtml(getResources().getString(R.string.lock_state_unconnected)));
            }
        if ((lockInfo.getLockState() == 0 || lockInfo.getLockState() == 2) && lockInfo.getSubscribeState() == 1) {
            //当锁非冻结状态 && 订阅状态为正常状态才允许开锁
            if (lockInfo.getLockType() == 2) {
                //门锁不支持蓝牙开锁
                tv_unlock.setBackgroundResource(R.drawable.bg_unlock_state);
                tv_unlock.setText(R.string.device_non_bluetooth);
                tv_unlock.setClickable(false);
            } else {
                tv_unlock.setBackgroundResource(R.drawable.bg_unlock);
                // Only the background is refreshed during an unlock, so the "unlocking" text and
                // the disabled click survive a state refresh.
                if (unlockPresenter != null && unlockPresenter.isOpenLock) {
                    //如果正在开锁中，不重置开锁按钮的文字和点击状态
                } else {
                    tv_unlock.setText(R.string.click_unlock);
                    tv_unlock.setClickable(true);
                }
            }
        } else if (lockInfo.getLockState() == 1 || lockInfo.getLockState() == 3) {
            //锁的状态冻结
            tv_unlock.setBackgroundResource(R.drawable.bg_unlock_state);
            tv_unlock.setText(R.string.frozen);
            tv_unlock.setClickable(false);
        }
        if (lockInfo.getSubscribeState() == 2) {
            //锁订阅状态为正在删除
            tv_unlock.setBackgroundResource(R.drawable.bg_unlock_state);
            tv_unlock.setText(R.string.device_waiting_deletion);
            tv_unlock.setClickable(false);
        }
    }

    /**
     * Creates the presenter bound to this view and the current lock. This must happen before
     * onResume, which calls the presenter without a null check.
     */
    @Override
    protected void initData() {
        tv_name.setText(lockInfo.getLockName());
        unlockPresenter = new UnlockPresenter(this, lockInfo);
        if (unlockPresenter.isConnected()) {
            tv_state.setText(getResources().getString(R.string.lock_state_connected));
        } else {
            tv_state.setText(Html.fromHtml(getResources().getString(R.string.lock_state_unconnected)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, paired with close() in onPause.
        unlockPresenter.initPresenter();
        // Resuming without a connection clears any in-progress unlock, so the button does not stay
        // stuck on "unlocking".
        if (!unlockPresenter.isConnected()) {
            tv_state.setText(Html.fromHtml(getResources().getString(R.string.lock_state_unconnected)));
            if (unlockPresenter.isOpenLock) {
                //正在开锁时重置开锁按钮
                unlockPresenter.isOpenLock = false;
                tv_unlock.setClickable(true);
                tv_unlock.setText(R.string.click_unlock);
                tv_unlock.setBackgroundResource(R.drawable.bg_unlock);
            }
        }
    }

    /**
     * Always stores the lock and passes it to an existing presenter. The name and button are
     * refreshed only when the fragment is added and visible; otherwise only the field changes.
     */
    public void setLockInfo(LockInfo lockInfo) {
        this.lockInfo = lockInfo;
        if (unlockPresenter != null) unlockPresenter.setLockInfo(lockInfo);
        if (isAdded() && !isHidden()) {
            tv_name.setText(lockInfo.getLockName());
            initLockState();
        }
    }

    /**
     * A null or empty string hides the bar. Any other value is parsed as the bar's progress, and a
     * non-numeric string makes parseInt throw NumberFormatException.
     */
    public void setLockBattery(String lockBattery) {
        if (TextUtils.isEmpty(lockBattery)) {
            sb_battery_power.setVisibility(View.GONE);
        } else {
            sb_battery_power.setVisibility(View.VISIBLE);
            sb_battery_power.setProgress(Integer.parseInt(lockBattery));
        }
    }

    /**
     * Subscribe state 2 blocks all four buttons, including unlock, with a toast before any branch
     * runs.
     */
    @OnClick({R.id.tv_unlock_unlock, R.id.tv_unlock_secret_key, R.id.tv_unlock_temporary_password, R.id.tv_unlock_lock_setting})
    public void onClick(View view) {
        if (lockInfo.getSubscribeState() == 2) {
            //如果锁状态非正常就不允许跳转
            showShortToast(R.string.device_waiting_deletion);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_unlock_unlock:
                //开锁
                openLock();
                break;
            // Admins reach the details screen only when the lock state is 0 or 2 and the subscribe
            // state is 1. Users always reach it. Any other role does nothing.
            case R.id.tv_unlock_secret_key:
                Bundle bundle = new Bundle();
                bundle.putParcelable("lock_info", lockInfo);
                if (lockInfo != null) {
                    if (lockInfo.getRole().equals("admin")) {
                        //是管理员
                        if (lockInfo.getLockState() == 0 || lockInfo.getLockState() == 2) {
                            if (lockInfo.getSubscribeState() == 1)
                                mainActivity.readyGo(LockDetailsActivity.class, bundle);
                        }
                    }
                    if (lockInfo.getRole().equals("user")) {
                        mainActivity.readyGo(LockDetailsActivity.class, bundle);
                    }
                }
                break;
            case R.id.tv_unlock_temporary_password:
                // Navigation is skipped when the host is missing or already finishing.
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("lock_id", lockInfo.getLockId());
                    mainActivity.readyGo(TemporaryPasswordActivity.class, bundle1);
                }
                break;
            // Opens the same details activity, passing LockSetFragment's simple name under
            // "fragment_name" next to the lock.
            case R.id.tv_unlock_lock_setting:
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("lock_info", lockInfo);
                bundle2.putString("fragment_name", LockSetFragment.class.getSimpleName());
                mainActivity.readyGo(LockDetailsActivity.class, bundle2);
                break;
        }
    }

    /**
     * Checks run in order: BLE unlock support (hint dialog), Bluetooth enabled (system prompt),
     * coarse location permission (request), then GPS on (settings dialog). Each failed check ends
     * the tap, and none of their callbacks retry, so the user taps again afterwards. Only when
     * every check passes does the button switch to "unlocking" and stop accepting clicks before
     * presenter.unlock() is called.
     */
    private void openLock() {
        //开锁
        if (unlockPresenter.isNoSupportBleOpenLock()) {
            //不支持蓝牙开锁的提示
            String message = getString(R.string.dialog_not_support_ble);
            alertDialog = BaseDialog.secondLevelHintDialog(getContext(), message, (dialog, which) -> dialog.dismiss());
            return;
        }
        if (unlockPresenter.isNoOpenBluetooth()) {
            openBluetooth();//开启蓝牙
        } else {
            if (!isRegisterGPSPermissions()) {
                // The permission request's disposable is held here so onDestroy can dispose it.
                compositeDisposable = new CompositeDisposable();
                Disposable disposable = PermissionsUtil.requestPermissions(this, onRequestListener,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                compositeDisposable.add(disposable);
            } else {
                if (!Utils.isOpenGPS(Objects.requireNonNull(getContext()))) {
                    openGPS();
                } else {
                    tv_unlock.setText(R.string.unlocking);
                    tv_unlock.setClickable(false);
                    unlockPresenter.unlock();
                }
            }
        }
    }

    @Override
    public void lockNonExist() {
        Logger.d("门锁不存在");
    }

    @Override
    public void unlockSuccess() {
        //开锁成功
        tv_unlock.setText(R.string.unlock_success);
        // Restores the button after 1000 ms through the shared runnable.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Clears the presenter's in-progress flag, so a later disconnect is treated as a close rather
     * than another failure.
     */
    @Override
    public void unlockFail() {
        //开锁失败
        unlockPresenter.isOpenLock = false;
        tv_unlock.setText(R.string.unlock_fail);
        tv_unlock.setBackgroundResource(R.drawable.bg_unlock_fail);
        handler.postDelayed(runnable, 3000);
        //3秒钟后恢复开锁按钮
    }

    @Override
    public void lockClose() {
        // Only a disabled button is touched, so the text of a button that is already clickable is
        // not overwritten. The background is left unchanged.
        if (!tv_unlock.isClickable()) {
            tv_unlock.setClickable(true);
            tv_unlock.setText(R.string.click_unlock);
        }
    }

    private void openBluetooth() {
        //调用系统弹框开启蓝牙
        Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back through onActivityResult under REQUEST_CODE_OPEN_BLUETOOTH.
        startActivityForResult(enable, Constant.REQUEST_CODE_OPEN_BLUETOOTH);
    }

    @Override
    public void bluetoothOff() {
        // Cancels any pending delayed restore so it cannot run after this immediate reset.
        handler.removeCallbacks(runnable);
        tv_unlock.setClickable(true);
        tv_unlock.setText(R.string.click_unlock);
        tv_unlock.setBackgroundResource(R.drawable.bg_unlock);
    }

    @Override
    public void onConnectState(BluetoothDevice device, BleEnum.BleConnectState bleConnectState) {
        // A connection failure shows a timeout toast and counts as an unlock failure. A disconnect
        // counts as a failure only while isOpenLock is set, and otherwise as the lock closing.
        // Other states are ignored.
        switch (bleConnectState) {
            case CONNECTED:
                tv_state.setText(R.string.lock_state_connected);
                break;
            case CONNECTION_FAILED:
                tv_state.setText(Html.fromHtml(getResources().getString(R.string.lock_state_unconnected)));
                showShortToast(R.string.toast_lock_connection_timed_out);
                unlockFail();
                break;
            case DISCONNECTED:
                tv_state.setText(Html.fromHtml(getResources().getString(R.string.lock_state_unconnected)));

                if (unlockPresenter.isOpenLock) unlockFail();
                else lockClose();
                break;
        }
    }

    private boolean isRegisterGPSPermissions() {
        // This checks the same single permission that openLock requests.
        return PermissionsUtil.isPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Granting or refusing does nothing, so unlocking resumes only when the user taps again. A
     * permanent denial offers to open this app's system settings page.
     */
    PermissionsUtil.OnRequestListener onRequestListener = new PermissionsUtil.OnRequestListener() {
        @Override
        public void onGranted() {
            //申请GPS成功

        }

        @Override
        public void onRefuse() {
            //拒绝GPS,还可以再次申请
        }

        @Override
        public void onNoLongerAsk() {
            //申请失败且不再询问,直接弹窗提示去设置中开启
            String title = getString(R.string.dialog_open_gps_permissions_title);
            String message = getString(R.string.dialog_open_gps_permissions_message);
            alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), title, message,
                    R.string.open_immediately, R.string.cancel, (dialog, which) -> {
                        String packageName = Utils.getPackageName(getContext());
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with the app's package name selects this app's details
                        // page.
                        intent.setData(Uri.fromParts("package", packageName, null));
                        startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_SETTING);
                    }, null);
        }
    };

    /**
     * The dialog has an empty title. Confirming opens the system location settings, and cancel has
     * no listener beyond the dialog's own handling.
     */
    private void openGPS() {
        String message = getString(R.string.dialog_open_gps_message);
        alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), "", message,
                R.string.open_immediately, R.string.cancel, (dialog, which) -> {
                    //立即开启
                    Intent gpsIntent = new Intent();
                    gpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(gpsIntent, Constant.REQUEST_CODE_GO_APP_GPS);
                }, null);
    }

    /**
     * The no-argument Handler posts to the looper of the thread that constructed the fragment.
     */
    private Handler handler = new Handler();
    /**
     * This single restore-to-idle action is shared by success and failure, so removing it in
     * bluetoothOff or onDestroy cancels whichever restore is pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tv_unlock.setClickable(true);
            tv_unlock.setText(R.string.click_unlock);
            tv_unlock.setBackgroundResource(R.drawable.bg_unlock);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth request code is handled here. On RESULT_OK nothing resumes
        // automatically.
        if (requestCode == Constant.REQUEST_CODE_OPEN_BLUETOOTH) {
            //蓝牙
            if (resultCode == Activity.RESULT_OK) {
                //开启成功
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //拒绝开启蓝牙
                showShortToast(R.string.toast_unlock_need_open_ble);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the presenter whenever the fragment leaves the foreground; initPresenter reopens
        // it on resume.
        unlockPresenter.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this presenter's device from the shared BleManager singleton when the fragment is
        // destroyed.
        BleManager.getInstance().removeDevice(unlockPresenter.getDevice());
        handler.removeCallbacks(runnable);
        if (compositeDisposable != null) compositeDisposable.dispose();
    }
}
