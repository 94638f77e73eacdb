/*
 * Hosts the lock-details screens as fragments in one container and serves as the view for
 * LockDetailsBlePresenter, passing each presenter result to the fragment that handles it. It reads
 * the lock, a start-fragment name and an unlock state from the intent extras, then loads the start
 * fragment and may show a hint dialog. It then picks operateMode from the lock type and role,
 * connecting over Bluetooth or asking the user. Connection callbacks and dialog choices keep
 * switching operateMode between remote and Bluetooth. The presenter is re-initialised in onResume
 * and closed in onPause, and toolbar and key events go to the visible fragment.
 */
package com.braviza.publiclock.ui.module.lock.details;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.braviza.publiclock.R;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.base.ToastHelper;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.ui.module.lock.details.member.add.AddMemberFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberDetailsFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.card.CardFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint.FingerprintFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.password.PasswordFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.LockSetFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.firmware.UpdateFirmwareFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.parameter.LockParameterFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.remote.RemoteUnlockFragment;
import com.braviza.publiclock.utils.FragmentUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockDetailsActivity extends BaseImmersiveActivity implements
        LockDetailsBleContract.ILockDetailsBleView {

    /**
     * Holds OperateMode.REMOTE or OperateMode.BLUETOOTH. It stays null until initData, a dialog
     * choice or a connection callback sets it, and it also stays null for a non-admin lock whose
     * type is neither 1 nor 2.
     */
    public String operateMode;
    /**
     * Read from the "lock_info" extra and null if the extra is missing, in which case initData
     * creates no presenter.
     */
    public LockInfo lockInfo;
    /**
     * Created in initData only when lockInfo is present. onResume and onPause check it for null
     * before use.
     */
    public LockDetailsBlePresenter lockDetailsBlePresenter;
    private ToastHelper toastHelper;
    /**
     * Read from the "unlock_state" extra and only used to choose the text of the hint dialog in
     * initUI.
     */
    private String unlockState;

    /**
     * User id given to the admin LockMember built in initUI when MemberDetailsFragment is the
     * requested start screen.
     */
    public static final String ADMIN_USER_ID = "1";

    /**
     * The annotation is dropped after compilation, so the two constants are used as plain strings
     * in operateMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperateMode {
        /**
         * 远程操作
         */
        String REMOTE = "remote";
        /***
         * 蓝牙操作
         */
        String BLUETOOTH = "bluetooth";
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_details;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Must run before loadDefaultFragment, because every load below passes getFragmentId() as
        // the container.
        setFragmentId(R.id.fragment_lock_details);
        String fragmentName = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lockInfo = bundle.getParcelable("lock_info");
            fragmentName = bundle.getString("fragment_name");
            unlockState = bundle.getString("unlock_state");
        }
        // With no start-fragment name, the screen opens on LockDetailsFragment.
        if (TextUtils.isEmpty(fragmentName)) {
            this.loadDefaultFragment(getFragmentId(), new LockDetailsFragment());
        } else {
            // Matches the extra against simple class names using three separate checks. A name
            // that matches none of them loads no fragment, but the hint dialog and initData still
            // run.
            if (fragmentName.equals(MemberDetailsFragment.class.getSimpleName())) {
                LockMember lockMember = new LockMember();
                lockMember.setUserId(ADMIN_USER_ID);
                lockMember.setUserLabel(getString(R.string.role_admin));
                lockMember.setUserState(1);
                lockMember.setUserType(1);
                MemberDetailsFragment fragment = new MemberDetailsFragment();
                Bundle args = new Bundle();
                args.putParcelable("lock_member", lockMember);
                fragment.setArguments(args);
                this.loadDefaultFragment(getFragmentId(), fragment);
            }
            if (fragmentName.equals(LockSetFragment.class.getSimpleName())) {
                this.loadDefaultFragment(getFragmentId(), new LockSetFragment());
            }
            // Opens the remote-unlock screen with "unlock" set to true. The return skips both the
            // hint dialog and initData, so in this case no presenter is created and operateMode
            // stays null.
            if (fragmentName.equals(RemoteUnlockFragment.class.getSimpleName())) {
                RemoteUnlockFragment fragment = new RemoteUnlockFragment();
                Bundle args = new Bundle();
                args.putBoolean("unlock", true);
                fragment.setArguments(args);
                this.loadDefaultFragment(getFragmentId(), fragment);
                return;
            }
        }
        // "add_lock_success" shows the success text, and any other non-empty value shows the
        // failure text.
        if (!TextUtils.isEmpty(unlockState)) {
            dialog = HintDialog.showLockSubscribeSuccess(this,
                    unlockState.equals("add_lock_success") ?
                            getString(R.string.dialog_content_unlock_success) :
                            getString(R.string.dialog_content_unlock_fail));
        }
        initData();
    }

    /**
     * Creates the presenter and chooses the operating mode. Type 2 is always remote. Type 1 is
     * always Bluetooth and connects if not already connected. Any other type is handled only for
     * the "admin" role: it uses Bluetooth when a connection already exists, otherwise it asks the
     * user.
     */
    private void initData() {
        // Fetched before the lockInfo check, so toastHelper is set even when no lock was passed.
        toastHelper = PublicLockApplication.getAppInstance().getToastHelper();
        if (lockInfo == null) {
            return;
        }
        lockDetailsBlePresenter = new LockDetailsBlePresenter(this, lockInfo);
        if (lockInfo.getLockType() == 2) {
            operateMode = OperateMode.REMOTE;
        } else if (lockInfo.getLockType() == 1) {
            operateMode = OperateMode.BLUETOOTH;
            if (!lockDetailsBlePresenter.isConnected()) {
                connectLock();
            }
            // Returns early so a type-1 lock never reaches the role check or the mode-selection
            // dialog.
            return;
        } else if (lockInfo.getRole().equals("admin")) {
            if (this.lockDetailsBlePresenter.isConnected()) {
                operateMode = OperateMode.BLUETOOTH;
            } else {
                selectOperatingMode();
            }
        }
    }

    /**
     * Paired with close in onPause, so the presenter is set up again each time the screen returns
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lockDetailsBlePresenter != null) {
            lockDetailsBlePresenter.initPresenter();
        }
    }

    /**
     * Only these four fragment types handle the back arrow themselves. Any other visible fragment,
     * including PasswordFragment, and the case of no fragment at all fall back to onBackPressed.
     */
    @Override
    protected void onClickToolbarLeft(View view) {
        BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(
                this);
        if (fragment instanceof LockDetailsFragment ||
                fragment instanceof MemberDetailsFragment ||
                fragment instanceof FingerprintFragment ||
                fragment instanceof UpdateFirmwareFragment) {
            fragment.onClickToolbarLeft();
        } else {
            onBackPressed();
        }
    }

    /**
     * Every visible fragment receives the right-toolbar click. When no fragment is visible, the
     * click is ignored.
     */
    @Override
    protected void onClickToolbarRight(View view) {
        BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(
                this);
        if (fragment != null) {
            fragment.onClickToolbarRight(view);
        }
    }

    /**
     * Covers PasswordFragment as well, unlike onClickToolbarLeft. The fragment's return value
     * becomes the activity's result, so it decides whether the key was consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(
                this);
        if (fragment instanceof LockDetailsFragment ||
                fragment instanceof MemberDetailsFragment ||
                fragment instanceof FingerprintFragment ||
                fragment instanceof PasswordFragment ||
                fragment instanceof UpdateFirmwareFragment) {
            return fragment.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs up to three steps in order. If the phone cannot open the lock over BLE, it shows a hint
     * and stops. If Bluetooth is off, it asks the system to enable it and stops, resuming in
     * onActivityResult. Otherwise it shows a confirm dialog whose confirm action starts the
     * presenter's connection.
     */
    public void connectLock() {
        if (lockDetailsBlePresenter.isNoSupportBleOpenLock()) {
            alertDialog = BaseDialog.secondLevelHintDialog(this,
                    getString(R.string.dialog_not_support_ble),
                    (dialog, which) -> dialog.dismiss());
            // Only a type-3 lock falls back to remote after BLE turns out to be unsupported. Other
            // types keep whatever mode they already had.
            if (lockInfo.getLockType() == 3) {
                operateMode = OperateMode.REMOTE;
            }
            return;
        }
        if (lockDetailsBlePresenter.isNoOpenBluetooth()) {
            openBluetooth();
            return;
        }
        this.dialog = ConfirmDialog.showConnectBluetoothDialog(this, () ->
                lockDetailsBlePresenter.connectLock());
    }

    /**
     * Lets the user choose a mode. Choosing remote only sets the field. Choosing Bluetooth runs
     * the same checks as connectLock but connects straight away, without the confirm dialog.
     */
    public void selectOperatingMode() {
        this.dialog = BaseDialog.showSelectOperatingModeDialog(this,
                new BaseDialog.OnSelectOperatingModeListener() {

                    @Override
                    public void onRemote() {
                        operateMode = OperateMode.REMOTE;
                    }

                    @Override
                    public void onBluetooth() {
                        // Set before the checks, so an unsupported phone with a lock of any type
                        // other than 3 is left in BLUETOOTH mode after the hint.
                        operateMode = OperateMode.BLUETOOTH;
                        if (lockDetailsBlePresenter.isNoSupportBleOpenLock()) {
                            String msg = getString(R.string.dialog_not_support_ble);
                            alertDialog = BaseDialog.secondLevelHintDialog(LockDetailsActivity.this,
                                    msg, (dialog, which) -> dialog.dismiss());
                            if (lockInfo.getLockType() == 3) {
                                operateMode = OperateMode.REMOTE;
                            }
                            return;
                        }
                        if (lockDetailsBlePresenter.isNoOpenBluetooth()) {
                            openBluetooth();
                            return;
                        }
                        lockDetailsBlePresenter.connectLock();
                    }
                });
    }

    /**
     * The result returns to onActivityResult under REQUEST_CODE_OPEN_BLUETOOTH.
     */
    private void openBluetooth() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                Constant.REQUEST_CODE_OPEN_BLUETOOTH);
    }

    @Override
    public void lockNonExist() {
        finish();
    }

    /**
     * Forces Bluetooth mode whenever a connection is reported, whatever mode was chosen before.
     */
    @Override
    public void lockConnected() {
        this.operateMode = OperateMode.BLUETOOTH;
        toastHelper.showShortToast(R.string.bluetooth_connected);
    }

    @Override
    public void lockConnectionFailed() {
        toastHelper.showShortToast(R.string.bluetooth_failed);
    }

    /**
     * Lets the user choose after a disconnect. The first action switches to remote. The second
     * switches back to Bluetooth and reconnects at once, without the support or adapter checks
     * that connectLock runs.
     */
    @Override
    public void lockDisconnected() {
        this.dialog = ConfirmDialog.showBluetoothDisconnectDialog(
                this,
                () -> {
                    operateMode = OperateMode.REMOTE;
                },
                () -> {
                    operateMode = OperateMode.BLUETOOTH;
                    lockDetailsBlePresenter.connectLock();
                });
    }

    /**
     * Forwards the result to AddMemberFragment, looked up by its simple class name as tag, and
     * passes only the user id. The same lookup-and-forward pattern is used by all the callbacks
     * below. When the tagged fragment is not in the fragment manager, the result is dropped
     * without notice.
     */
    @Override
    public void addMemberSuccess(LockMember lockMember) {
        AddMemberFragment addMemberFragment = (AddMemberFragment) getSupportFragmentManager()
                .findFragmentByTag(AddMemberFragment.class.getSimpleName());
        if (addMemberFragment != null) {
            addMemberFragment.addMember(lockMember.getUserId());
        }
    }

    @Override
    public void deleteMemberSuccess() {
        MemberDetailsFragment fragment = (MemberDetailsFragment) getSupportFragmentManager()
                .findFragmentByTag(MemberDetailsFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.deleteMember();
        }
    }

    @Override
    public void updateMemberSuccess() {
        MemberDetailsFragment fragment = (MemberDetailsFragment) getSupportFragmentManager()
                .findFragmentByTag(MemberDetailsFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.updateMemberLabel();
        }
    }

    /**
     * The slot index reported for the new fingerprint is passed through unchanged.
     */
    @Override
    public void addFingerprintSuccess(int index) {
        FingerprintFragment fingerprintFragment = (FingerprintFragment) getSupportFragmentManager()
                .findFragmentByTag(FingerprintFragment.class.getSimpleName());
        if (fingerprintFragment != null) {
            fingerprintFragment.addFingerprint(index);
        }
    }

    @Override
    public void addFingerprintFail() {
        FingerprintFragment fingerprintFragment = (FingerprintFragment) getSupportFragmentManager()
                .findFragmentByTag(FingerprintFragment.class.getSimpleName());
        if (fingerprintFragment != null) {
            fingerprintFragment.bleAddFingerprintFail();
        }
    }

    /**
     * The password index is passed through unchanged. Password failures for a missing user come
     * through userNonExistent instead.
     */
    @Override
    public void addPasswordSuccess(int index) {
        PasswordFragment passwordFragment = (PasswordFragment) getSupportFragmentManager()
                .findFragmentByTag(PasswordFragment.class.getSimpleName());
        if (passwordFragment != null) {
            passwordFragment.addPassword(index);
        }
    }

    @Override
    public void addCardSuccess(int index) {
        CardFragment cardFragment = (CardFragment) getSupportFragmentManager()
                .findFragmentByTag(CardFragment.class.getSimpleName());
        if (cardFragment != null) {
            cardFragment.addCard(index);
        }
    }

    @Override
    public void addCardFail() {
        CardFragment cardFragment = (CardFragment) getSupportFragmentManager()
                .findFragmentByTag(CardFragment.class.getSimpleName());
        if (cardFragment != null) {
            cardFragment.bleAddCardFail();
        }
    }

    @Override
    public void deleteFingerprintSuccess() {
        FingerprintFragment fingerprintFragment = (FingerprintFragment) getSupportFragmentManager()
                .findFragmentByTag(FingerprintFragment.class.getSimpleName());
        if (fingerprintFragment != null) {
            fingerprintFragment.deleteFingerprint();
        }
    }

    @Override
    public void deletePasswordSuccess() {
        PasswordFragment passwordFragment = (PasswordFragment) getSupportFragmentManager()
                .findFragmentByTag(PasswordFragment.class.getSimpleName());
        if (passwordFragment != null) {
            passwordFragment.deletePassword();
        }
    }

    @Override
    public void deleteCardSuccess() {
        CardFragment cardFragment = (CardFragment) getSupportFragmentManager()
                .findFragmentByTag(CardFragment.class.getSimpleName());
        if (cardFragment != null) {
            cardFragment.deleteCard();
        }
    }

    /**
     * The three lock-setting results (prevention on success, prevention on failure, lock deleted)
     * all go to LockSetFragment.
     */
    @Override
    public void setPreventSuccess() {
        LockSetFragment lockSetFragment = (LockSetFragment) getSupportFragmentManager()
                .findFragmentByTag(LockSetFragment.class.getSimpleName());
        if (lockSetFragment != null) {
            lockSetFragment.setBluePreventionSuccess();
        }
    }

    @Override
    public void setPreventFail() {
        LockSetFragment lockSetFragment = (LockSetFragment) getSupportFragmentManager()
                .findFragmentByTag(LockSetFragment.class.getSimpleName());
        if (lockSetFragment != null) {
            lockSetFragment.setBluePreventionFail();
        }
    }

    @Override
    public void deleteLockSuccess() {
        LockSetFragment lockSetFragment = (LockSetFragment) getSupportFragmentManager()
                .findFragmentByTag(LockSetFragment.class.getSimpleName());
        if (lockSetFragment != null) {
            lockSetFragment.setBlueDeleteLock();
        }
    }

    /**
     * Network details for the lock are shown only if the parameter screen is open.
     */
    @Override
    public void onGetNBInfoSuccess(String imei, String imsi, String ip) {
        LockParameterFragment lockParameterFragment =
                (LockParameterFragment) getSupportFragmentManager()
                        .findFragmentByTag(LockParameterFragment.class.getSimpleName());
        if (lockParameterFragment != null) {
            lockParameterFragment.setNBInfo(imei, imsi, ip);
        }
    }

    @Override
    public void onGetLockStateSuccess(int batteryLevel, int networkState, int networkSignal) {
        LockParameterFragment lockParameterFragment =
                (LockParameterFragment) getSupportFragmentManager()
                        .findFragmentByTag(LockParameterFragment.class.getSimpleName());
        if (lockParameterFragment != null) {
            lockParameterFragment.setLockState(batteryLevel, networkState, networkSignal);
        }
    }

    /**
     * From here down to upgradeActivationFail, each firmware step (version, start address,
     * progress, send, activation) is relayed to UpdateFirmwareFragment. A result is dropped when
     * that screen is not open.
     */
    @Override
    public void getFirmwareSuccess(String version) {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.getFirmwareSuccess(version);
        }
    }

    @Override
    public void getFirmwareStartAddressSuccess() {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.getFirmwareStartAddressSuccess();
        }
    }

    @Override
    public void getFirmwareStartAddressFail() {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.getFirmwareStartAddressFail();
        }
    }

    @Override
    public void setFirmwareProgress(int progress) {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.setFirmwareProgress(progress);
        }
    }

    @Override
    public void sendFirmwareSuccess() {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.sendFirmwareSuccess();
        }
    }

    @Override
    public void sendFirmwareFail() {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.sendFirmwareFail();
        }
    }

    @Override
    public void sendFirmwareError() {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.sendFirmwareError();
        }
    }

    @Override
    public void upgradeActivationSuccess() {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.upgradeActivationSuccess();
        }
    }

    @Override
    public void upgradeActivationFail() {
        UpdateFirmwareFragment updateFirmwareFragment =
                (UpdateFirmwareFragment) getSupportFragmentManager()
                        .findFragmentByTag(UpdateFirmwareFragment.class.getSimpleName());
        if (updateFirmwareFragment != null) {
            updateFirmwareFragment.upgradeActivationFail();
        }
    }

    /**
     * Only PasswordFragment is told that the user is missing.
     */
    @Override
    public void userNonExistent() {
        PasswordFragment passwordFragment = (PasswordFragment) getSupportFragmentManager()
                .findFragmentByTag(PasswordFragment.class.getSimpleName());
        if (passwordFragment != null) {
            passwordFragment.userNonExistent();
        }
    }

    /**
     * Retries the connection only when the user accepts the Bluetooth-enable request. A refusal or
     * any other request code does nothing here. The retry runs connectLock again, so the confirm
     * dialog is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE_OPEN_BLUETOOTH && resultCode == RESULT_OK) {
            connectLock();
        }
    }

    /**
     * Closes the presenter whenever the screen leaves the foreground, including while the system
     * Bluetooth-enable screen is shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (lockDetailsBlePresenter != null) {
            lockDetailsBlePresenter.close();
        }
    }
}
