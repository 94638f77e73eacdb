/*
 * Drives the Bluetooth work of the lock details screen. It resolves the lock's device from its
 * stored MAC, passes each user action to the model as a lock command and sends the model's
 * callbacks back to the view. Each command sets its own boolean flag before the request goes out.
 * The callbacks read those flags, so shared callbacks such as onAddPasswordSuccess or
 * onDeletePassword can tell fingerprint, card and password results apart. A disconnect clears
 * every set flag and reports each pending operation as failed. A heartbeat on the field handler
 * repeats every 20 seconds while the lock stays connected and is cancelled on disconnect and in
 * close.
 */
package com.braviza.publiclock.ui.module.lock.details;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.presenter.BluetoothPresenter;
import com.braviza.publiclock.utils.DataConvertUtils;
import com.braviza.publiclock.utils.DateUtils;

/**
 * 锁信息页逻辑处理
 */
public class LockDetailsBlePresenter
        extends BluetoothPresenter<LockDetailsBleContract.ILockDetailsBleView, LockDetailsBleModel>
        implements LockDetailsBleContract.ILockDetailsBlePresenter {

    /**
     * Member given to addMember, kept until the add finishes. When its userType is not 1, a second
     * updateMemberInfo step must succeed before addMemberSuccess can report it with the userId the
     * lock assigned.
     */
    private LockMember addLockMember;
    /**
     * One pending-operation flag per command: it is set when the request is sent and cleared by
     * its callback or by a disconnect. Callbacks such as onAddPasswordSuccess act only while their
     * flag is still set. isConnecting instead marks a connect that runs once onSecretKey delivers
     * a key.
     */
    private boolean isConnecting, isAddMember, isDeleteMember, isUpdateMember, isAddFingerprint,
            isDeleteFingerprint, isAddPassword, isDeletePassword, isAddCard, isDeleteCard, isDeleteLock,
            isSetPrevent, isGetFirmware, isFirmwareStartAddress, isSendFirmware, isUpgradeActivation;
    /**
     * Resolved once in the constructor; every connect, disconnect and connection check in this
     * class uses this object.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Decoded from the hex string received in onSecretKey; the model is given the same bytes.
     */
    private byte[] secretKey;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * presenter; heartbeat posts and the cleanup in close both go through it.
     */
    private Handler handler = new Handler();

    /**
     * Builds the presenter for one lock: the MAC from lockInfo is formatted and resolved, the
     * shared bleManager's connect time is set to 20, and the model gets the stored lock key before
     * initPresenter runs.
     */
    LockDetailsBlePresenter(LockDetailsBleContract.ILockDetailsBleView view, LockInfo lockInfo) {
        super(view);
        // A MAC shorter than 10 characters makes the insert at index 10 throw
        // StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(lockInfo.getLockMac());
        // Colons go in from the highest index down, so each insert leaves the earlier positions
        // unshifted; 12 characters become six two-character groups joined by colons, the form
        // passed to getBluetoothDevice.
        sb.insert(10, ":");
        sb.insert(8, ":");
        sb.insert(6, ":");
        sb.insert(4, ":");
        sb.insert(2, ":");
        bluetoothDevice = bleManager.getBluetoothDevice(sb.toString());
        bleManager.setConnectTime(20);
        // The model uses this key from lockInfo until onSecretKey replaces it with a fetched one.
        getModel().setSecretKey(DataConvertUtils.hexStringToBytes(lockInfo.getLockSkey()));
        initPresenter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BluetoothDevice getDevice() {
        return bluetoothDevice;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LockDetailsBleModel initModel() {
        return new LockDetailsBleModel(this);
    }

    /**
     * 判断锁是否已连接
     *
     * @return true:已连接
     */
    public boolean isConnected() {
        return bleManager.isConnected(bluetoothDevice);
    }

    /**
     * 断开锁连接
     */
    public void disconnect() {
        // Checking first makes a call while already disconnected do nothing.
        if (bleManager.isConnected(bluetoothDevice)) {
            bleManager.disconnect(bluetoothDevice);
        }
    }

    /**
     * Clearing the flag here means a later disconnect, onAddPasswordSuccess or onAddPasswordFail
     * no longer reports a fingerprint result.
     */
    public void setAddFingerprint(boolean addFingerprint) {
        isAddFingerprint = addFingerprint;
    }

    /**
     * Clearing the flag here means a later disconnect, onAddPasswordSuccess or onAddPasswordFail
     * no longer reports a card result.
     */
    public void setAddCard(boolean addCard) {
        isAddCard = addCard;
    }

    /**
     * 蓝牙开关状态回调
     *
     * @param state 蓝牙开关状态
     */
    @Override
    public void onSwitchState(BleEnum.BleSwitchState state) {
        // Bluetooth being switched off is handled as a disconnect with no device, so pending
        // operations fail and the heartbeat stops the same way.
        if (state == BleEnum.BleSwitchState.STATE_OFF) {
            onConnectState(null, BleEnum.BleConnectState.DISCONNECTED);
        }
    }

    /**
     * 蓝牙-锁连接状态回调
     *
     * @param device 锁对象
     * @param state  蓝牙-锁连接状态
     */
    @Override
    public void onConnectState(BluetoothDevice device, BleEnum.BleConnectState state) {
        // The device argument is not read here, so onSwitchState can pass null.
        if (state == BleEnum.BleConnectState.CONNECTED) {
            getView().lockConnected();
            // A new Handler is used rather than the field, so close() does not cancel this
            // one-second delayed random-number request.
            new Handler().postDelayed(() -> {
                getModel().getRandomNumber();
                getView().dismissLoading();
            }, 1000);
        } else if (state == BleEnum.BleConnectState.CONNECTION_FAILED) {
            getView().dismissLoading();
            getView().lockConnectionFailed();
        } else if (state == BleEnum.BleConnectState.DISCONNECTED) {
            stopSendHeartbeatData();
            getView().dismissLoading();
            // Computed before the flags below are cleared. It decides whether the view gets
            // lockDisconnected or only the generic disconnect toast.
            boolean isOperating = isAddMember || isDeleteMember || isUpdateMember || isAddFingerprint || isDeleteFingerprint
                    || isAddPassword || isDeletePassword || isAddCard || isDeleteCard || isSetPrevent
                    || isDeleteLock || isGetFirmware || isFirmwareStartAddress || isUpgradeActivation
                    || isSendFirmware;
            // Each set flag is cleared and its operation reported as failed; several can fire in
            // one disconnect if more than one was pending.
            if (isAddMember) {
                isAddMember = false;
                getView().showShortToast(R.string.toast_add_member_fail);
            }
            if (isDeleteMember) {
                isDeleteMember = false;
                getView().showShortToast(R.string.toast_delete_member_fail);
            }
            if (isUpdateMember) {
                isUpdateMember = false;
                getView().showShortToast(R.string.toast_update_member_name_fail);
            }
            // Fingerprint and card enrolment report through view callbacks here rather than a
            // toast.
            if (isAddFingerprint) {
                isAddFingerprint = false;
                getView().addFingerprintFail();
            }
            if (isDeleteFingerprint) {
                isDeleteFingerprint = false;
                getView().showShortToast(R.string.toast_delete_fingerprint_fail);
            }
            if (isAddPassword) {
                isAddPassword = false;
                getView().showShortToast(R.string.toast_add_password_fail);
            }
            if (isDeletePassword) {
                isDeletePassword = false;
                getView().showShortToast(R.string.toast_delete_password_fail);
            }
            if (isAddCard) {
                isAddCard = false;
                getView().addCardFail();
            }
            if (isDeleteCard) {
                isDeleteCard = false;
                getView().showShortToast(R.string.toast_delete_card_fail);
            }
            if (isSetPrevent) {
                isSetPrevent = false;
                getView().setPreventFail();
            }
            if (isDeleteLock) {
                isDeleteLock = false;
                getView().showShortToast(R.string.toast_delete_lock_fail);
            }
            if (isGetFirmware) {
                isGetFirmware = false;
                getView().showShortToast(R.string.toast_get_firmware_fail);
            }
            if (isFirmwareStartAddress) {
                isFirmwareStartAddress = false;
                getView().showShortToast(R.string.toast_get_firmware_fail);
                getView().getFirmwareStartAddressFail();
            }
            if (isUpgradeActivation) {
                isUpgradeActivation = false;
                getView().upgradeActivationFail();
            }
            if (isSendFirmware) {
                isSendFirmware = false;
                getView().showShortToast(R.string.send_firmware_fail);
                getView().sendFirmwareFail();
            }
            if (isOperating) {
                getView().lockDisconnected();
            } else {
                getView().showShortToast(R.string.bluetooth_disconnected);
            }
        }
    }

    /**
     * 校验锁是否存在
     */
    private void verifyLock() {
        getModel().verifyLock(bluetoothDevice.getAddress());
    }

    /**
     * 获取锁秘钥回调
     */
    @Override
    public void onSecretKey(String secretKey) {
        // Loading is dismissed before the key is checked. TextUtils.isEmpty treats null as empty,
        // so a null or empty key reports the lock as non-existent and leaves isConnecting
        // unchanged.
        getView().dismissLoading();
        if (TextUtils.isEmpty(secretKey)) {
            getView().lockNonExist();//锁不存在
        } else {
            this.secretKey = DataConvertUtils.hexStringToBytes(secretKey);
            getModel().setSecretKey(this.secretKey);
            // A connect that was deferred until the key arrived runs now; clearing the flag
            // afterwards makes it fire once.
            if (isConnecting) {
                connectLock();
                isConnecting = false;
            }
        }
    }

    /**
     * 连接锁
     */
    void connectLock() {
        // Loading is dismissed here only when isNoOpenBluetooth is true; otherwise onConnectState
        // dismisses it on connect, failure or disconnect.
        getView().showLoading(R.string.loading_bluetooth_connecting);
        if (isNoOpenBluetooth()) {
            getView().dismissLoading();
            getView().lockConnectionFailed();
        } else {
            if (!bleManager.isConnected(bluetoothDevice)) {
                bleManager.connect(bluetoothDevice.getAddress());
            }
        }
    }

    /**
     * 添加成员
     * 请求添加成员
     *
     * @param lockMember 添加的成员信息
     */
    public void addMember(LockMember lockMember) {
        getView().showLoading(R.string.loading_add_member);
        isAddMember = true;
        addLockMember = lockMember;
        // Only the label is sent first; the lock answers with a userId in onAddMember.
        getModel().addMember(addLockMember.getUserLabel());
    }

    /**
     * 添加成员回调
     */
    @Override
    public void onAddMember(String result, int userId) {
        // An "exists" result is handled like a new member and takes the returned userId.
        if ("success".equals(result) || "exists".equals(result)) {
            addLockMember.setUserId(String.valueOf(userId));
            // userType 1 completes here. Other types continue with updateMemberInfo and finish in
            // onUpdateMemberSuccess or onUpdateMemberFail, which check isAddMember.
            if (addLockMember.getUserType() == 1) {
                isAddMember = false;
                getView().addMemberSuccess(addLockMember);
                addLockMember = null;
            } else {
                // Start and stop dates become seconds since the fixed base date in the code, and
                // the stop value adds 86400 (one day). Example: a stop time two days after the
                // base gives 172800 + 86400 = 259200.
                long startTime = DateUtils.getStringTimeToTimeStamp("2007-1-1",
                        "yyyy-MM-dd");
                long startDateTime = DateUtils.getStringTimeToTimeStamp(
                        addLockMember.getStartTime(), "yyyy-MM-dd");
                long endDateTime = DateUtils.getStringTimeToTimeStamp(addLockMember.getStopTime(),
                        "yyyy-MM-dd");
                int startDate = (int) ((startDateTime - startTime) / 1000);
                int stopDate = (int) ((endDateTime - startTime) / 1000) + 24 * 60 * 60;
                getModel().updateMemberInfo(userId, addLockMember.getCycle(), startDate,
                        stopDate, null);
            }
        } else {
            // Any other result clears the flag and the loading dialog; only "fail" and "full" also
            // get a toast.
            isAddMember = false;
            getView().dismissLoading();
            if ("fail".equals(result)) {
                getView().showShortToast(R.string.toast_add_member_fail);
            } else if ("full".equals(result)) {
                getView().showShortToast(R.string.toast_add_member_fail_full);
            }
        }
    }

    /**
     * 删除成员
     * 请求删除成员
     *
     * @param userId 成员id
     */
    public void deleteMember(String userId) {
        getView().showLoading(R.string.loading_delete_member);
        isDeleteMember = true;
        // parseInt throws NumberFormatException if userId is not a decimal integer.
        getModel().deleteMember(Integer.parseInt(userId), null);
    }

    /**
     * 删除成员回调
     */
    @Override
    public void onDeleteMember() {
        isDeleteMember = false;
        getView().deleteMemberSuccess();
    }

    /**
     * 删除成员回调
     */
    @Override
    public void onDeleteMemberFail() {
        isDeleteMember = false;
        getView().dismissLoading();
        getView().showShortToast(R.string.toast_delete_member_fail);
    }

    /**
     * 修改成员姓名
     * 请求修改成员姓名
     *
     * @param userId   成员id
     * @param userName 成员姓名
     */
    public void updateMember(String userId, String userName) {
        isUpdateMember = true;
        getView().showLoading(R.string.loading_update_member_name);
        // Only the name changes: cycle is null and both dates are 0. The result arrives in
        // onUpdateMemberSuccess or onUpdateMemberFail with isUpdateMember set.
        getModel().updateMemberInfo(Integer.parseInt(userId), null, 0, 0, userName);
    }

    /**
     * 修改成员信息回调
     */
    @Override
    public void onUpdateMemberSuccess() {
        // Serves both the second step of addMember and updateMember; the flags decide which view
        // method runs.
        if (isAddMember) {
            isAddMember = false;
            getView().addMemberSuccess(addLockMember);
            addLockMember = null;
        }
        if (isUpdateMember) {
            isUpdateMember = false;
            getView().updateMemberSuccess();
        }
    }

    /**
     * 修改成员信息回调
     */
    @Override
    public void onUpdateMemberFail() {
        if (isAddMember) {
            isAddMember = false;
            addLockMember = null;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_add_member_fail);
        }
        if (isUpdateMember) {
            isUpdateMember = false;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_update_member_name_fail);
        }
    }

    /**
     * 添加指纹
     * 请求添加指纹
     *
     * @param userId 成员id
     */
    public void addFingerprint(String userId) {
        // No loading dialog is shown for fingerprint enrolment; the result comes through
        // onAddPasswordSuccess or onAddPasswordFail.
        isAddFingerprint = true;
        getModel().addFingerprint(Integer.parseInt(userId));
    }

    /**
     * 添加密码
     * 请求添加密码
     *
     * @param userId   成员id
     * @param password 密码
     */
    public void addPassword(String userId, String password) {
        getView().showLoading(R.string.loading_add_password);
        isAddPassword = true;
        getModel().addPassword(Integer.parseInt(userId), password);
    }

    /**
     * 添加刷卡
     * 请求添加刷卡
     *
     * @param userId 成员id
     */
    public void addCard(String userId) {
        // Card enrolment shows no loading dialog either and shares the same callbacks as
        // fingerprints.
        isAddCard = true;
        getModel().addCard(Integer.parseInt(userId));
    }

    /**
     * 添加指纹、卡成功回调
     */
    @Override
    public void onAddPasswordSuccess(int passwordId) {
        // Fingerprint and card enrolment share this callback; passwordId goes to whichever flow is
        // pending.
        if (isAddFingerprint) {
            isAddFingerprint = false;
            getView().addFingerprintSuccess(passwordId);
        }
        if (isAddCard) {
            isAddCard = false;
            getView().addCardSuccess(passwordId);
        }
    }

    /**
     * 添加指纹、卡失败回调
     */
    @Override
    public void onAddPasswordFail() {
        if (isAddFingerprint) {
            isAddFingerprint = false;
            getView().showShortToast(R.string.toast_add_fingerprint_fail);
            getView().addFingerprintFail();
        }
        if (isAddCard) {
            isAddCard = false;
            getView().showShortToast(R.string.toast_add_card_fail);
            getView().addCardFail();
        }
    }

    /**
     * 添加密码回调
     */
    @Override
    public void onAddPassword(int result, int keyId) {
        // Code 0 reports success with keyId, 2 an unknown user, 4 a password already present, and
        // the grouped codes a general failure; any other code calls no view method.
        switch (result) {
            case 0:
                if (isAddPassword) {
                    getView().addPasswordSuccess(keyId);
                }
                break;
            case 48:
            case 1:
            case 3:
            case 5:
                if (isAddPassword) {
                    getView().dismissLoading();
                    getView().showShortToast(R.string.toast_add_password_fail);
                }
                break;
            case 2:
                if (isAddPassword) {
                    getView().dismissLoading();
                    getView().showShortToast(R.string.toast_user_non_existent);
                    getView().userNonExistent();
                }
                break;
            case 4:
                if (isAddPassword) {
                    getView().dismissLoading();
                    getView().showShortToast(R.string.toast_add_password_existent);
                }
                break;
        }
        // Cleared only after the switch so each case can still test it; an unlisted code ends the
        // operation too.
        if (isAddPassword) {
            isAddPassword = false;
        }
    }

    /**
     * 删除指纹
     * 请求删除指纹
     *
     * @param userId          用户id
     * @param fingerprintInfo 指纹信息
     */
    public void deleteFingerprint(String userId, FingerprintInfo fingerprintInfo) {
        getView().showLoading(R.string.loading_delete_fingerprint);
        isDeleteFingerprint = true;
        // fingerprintInfo is dereferenced, so it must not be null.
        getModel().deleteFingerprint(Integer.parseInt(userId), fingerprintInfo.getFingerprintId());
    }

    /**
     * 删除密码
     * 请求删除密码
     *
     * @param userId   用户id
     * @param password 密码
     */
    public void deletePassword(String userId, String password) {
        getView().showLoading(R.string.loading_delete_password);
        isDeletePassword = true;
        getModel().deletePassword(Integer.parseInt(userId), password);
    }

    /**
     * 删除卡
     * 请求删除卡
     *
     * @param userId   用户id
     * @param cardInfo 卡信息
     */
    public void deleteCard(String userId, CardInfo cardInfo) {
        getView().showLoading(R.string.loading_delete_card);
        isDeleteCard = true;
        // cardInfo is dereferenced, so it must not be null.
        getModel().deleteCard(Integer.parseInt(userId), cardInfo.getCardId());
    }

    /**
     * 删除指纹、卡、密码回调
     */
    @Override
    public void onDeletePassword(String result) {
        // Fingerprint, password and card deletion share this callback, and result is not read;
        // each set flag gets its own success method.
        if (isDeleteFingerprint) {
            isDeleteFingerprint = false;
            getView().deleteFingerprintSuccess();
        }
        if (isDeletePassword) {
            isDeletePassword = false;
            getView().deletePasswordSuccess();
        }
        if (isDeleteCard) {
            isDeleteCard = false;
            getView().deleteCardSuccess();
        }
    }

    /**
     * 删除指纹、卡、密码回调
     */
    @Override
    public void onDeletePasswordFail() {
        if (isDeleteFingerprint) {
            isDeleteFingerprint = false;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_delete_fingerprint_fail);
        }
        if (isDeletePassword) {
            isDeletePassword = false;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_delete_password_fail);
        }
        if (isDeleteCard) {
            isDeleteCard = false;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_delete_card_fail);
        }
    }

    /**
     * 门锁开关
     * 请求门锁开关
     *
     * @param on 开关状态
     */
    public void preventSwitch(boolean on) {
        getView().showLoading(R.string.loading_set_prevent);
        isSetPrevent = true;
        // The outcome arrives in onSetPreventSuccess or onSetPreventFail.
        getModel().preventSwitch(on);
    }

    /**
     * 门锁开关回调
     */
    @Override
    public void onSetPreventFail() {
        if (isSetPrevent) {
            isSetPrevent = false;
            getView().showShortToast(R.string.set_prevent_fail);
            getView().setPreventFail();
        }
    }

    /**
     * 门锁开关回调
     */
    @Override
    public void onSetPreventSuccess() {
        if (isSetPrevent) {
            isSetPrevent = false;
            getView().setPreventSuccess();
        }
    }

    /**
     * 删除门锁
     * 请求删除门锁
     */
    public void deleteLock() {
        getView().showLoading(R.string.loading_delete_lock);
        isDeleteLock = true;
        getModel().deleteLock();
    }

    /**
     * 删除门锁回调
     */
    @Override
    public void deleteLockSuccess() {
        // The flag is cleared here or by a disconnect, which shows the delete-lock failure toast.
        if (isDeleteLock) {
            isDeleteLock = false;
            getView().dismissLoading();
            getView().deleteLockSuccess();
        }
    }

    /**
     * 获取NB信息
     * 请求获取NB信息
     */
    public void getNBInfo() {
        // No flag is set, so a disconnect during this request only shows the generic
        // Bluetooth-disconnected toast; the reply comes through onGetNBInfoSuccess.
        getModel().getNBInfo();
    }

    /**
     * 获取NB信息回调
     *
     * @param imei IMEI号
     * @param imsi IMSI号
     * @param ip   IP地址
     */
    @Override
    public void onGetNBInfoSuccess(String imei, String imsi, String ip) {
        getView().onGetNBInfoSuccess(imei, imsi, ip);
    }

    /**
     * 获取电量、锁状态
     * 请求获取电量、锁状态
     */
    public void getLockState() {
        // No flag is set either; the reply comes through onGetLockStateSuccess.
        getModel().getLockState();
    }

    /**
     * 获取电量、锁状态回调
     *
     * @param batteryLevel  电量
     * @param networkState  网络状态
     * @param networkSignal 网络信号
     */
    @Override
    public void onGetLockStateSuccess(int batteryLevel, int networkState, int networkSignal) {
        getView().onGetLockStateSuccess(batteryLevel, networkState, networkSignal);
    }

    /**
     * 获取门锁固件信息
     * 请求获取门锁固件信息
     */
    public void getFirmware() {
        getView().showLoading(R.string.loading_lock_info);
        isGetFirmware = true;
        getModel().getFirmware();
    }

    /**
     * 获取门锁固件信息回调
     *
     * @param firmwareInfo 固件信息
     */
    @Override
    public void getFirmwareSuccess(String firmwareInfo) {
        if (isGetFirmware) {
            isGetFirmware = false;
            getView().dismissLoading();
            getView().getFirmwareSuccess(firmwareInfo);
        }
    }

    /**
     * 获取门锁固件信息回调
     */
    @Override
    public void getFirmwareFail() {
        if (isGetFirmware) {
            isGetFirmware = false;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_get_firmware_fail);
        }
    }

    /**
     * 获取门锁固件开始地址
     * 请求获取门锁固件开始地址
     */
    public void getFirmwareStartAddress() {
        getView().showLoading(R.string.loading_lock_info);
        isFirmwareStartAddress = true;
        getModel().getFirmwareStartAddress();
    }

    /**
     * 获取门锁固件开始地址回调
     */
    @Override
    public void getFirmwareStartAddressSuccess() {
        if (isFirmwareStartAddress) {
            isFirmwareStartAddress = false;
            getView().dismissLoading();
            getView().getFirmwareStartAddressSuccess();
        }
    }

    /**
     * 获取门锁固件开始地址回调
     */
    @Override
    public void getFirmwareStartAddressFail() {
        if (isFirmwareStartAddress) {
            isFirmwareStartAddress = false;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_get_firmware_fail);
            getView().getFirmwareStartAddressFail();
        }
    }

    /**
     * 发送固件
     *
     * @param path 固件路径
     */
    public void sendFirmware(String path) {
        // The file must split into whole 128-byte blocks: 1024 bytes (8 blocks) is sent, while
        // 1000 bytes leaves 104 over and is rejected.
        byte[] firmwareBuffer = DataConvertUtils.readFileByPath(path);
        if (firmwareBuffer.length % 128 != 0) {
            getView().sendFirmwareError();
            // On rejection the heartbeat is started again. On acceptance it is not, and progress
            // comes through setFirmwareProgress.
            startSendHeartbeatData();
        } else {
            isSendFirmware = true;
            getModel().sendFirmware(firmwareBuffer);
        }
    }

    /**
     * 停止发送固件
     */
    public void stopSendFirmware() {
        // Clearing the flag first means a disconnect while paused is not reported as a failed
        // send; continueSendFirmware sets it again.
        isSendFirmware = false;
        getModel().stopSendFirmware();
    }

    /**
     * 继续发送固件
     */
    public void continueSendFirmware() {
        isSendFirmware = true;
        getModel().continueSendFirmware();
    }

    @Override
    public void setFirmwareProgress(int progress) {
        getView().setFirmwareProgress(progress);
    }

    /**
     * 发送固件成功回调
     */
    @Override
    public void sendFirmwareSuccess() {
        // After stopSendFirmware the flag is false, so a late success is ignored.
        if (isSendFirmware) {
            isSendFirmware = false;
            getView().sendFirmwareSuccess();
        }
    }

    /**
     * 升级激活
     * 请求升级激活
     */
    public void upgradeActivation() {
        getView().showLoading(R.string.loading_upgrade_activation);
        isUpgradeActivation = true;
        getModel().upgradeActivation();
    }

    /**
     * 升级激活成功回调
     */
    @Override
    public void upgradeActivationSuccess() {
        if (isUpgradeActivation) {
            isUpgradeActivation = false;
            getView().dismissLoading();
            getView().upgradeActivationSuccess();
        }
    }

    /**
     * 升级激活失败回调
     */
    @Override
    public void upgradeActivationFail() {
        if (isUpgradeActivation) {
            isUpgradeActivation = false;
            getView().dismissLoading();
            getView().showShortToast(R.string.toast_upgrade_activation_fail);
            getView().upgradeActivationFail();
        }
    }

    /**
     * 开始发送心跳包
     */
    @Override
    public void startSendHeartbeatData() {
        // Posts the first beat after 20 seconds, and each run schedules the next; every call
        // starts its own chain.
        handler.postDelayed(heartbeat, 20000);
    }

    /**
     * 结束发送心跳包
     */
    @Override
    public void stopSendHeartbeatData() {
        // removeCallbacks drops every pending post of this runnable, which ends all chains.
        handler.removeCallbacks(heartbeat);
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onRequestFail(int requestCode, boolean retry) {
        // After the base class's handling, the view gets the same connection-failed signal as a
        // failed connect.
        super.onRequestFail(requestCode, retry);
        getView().lockConnectionFailed();
    }

    /**
     * 释放资源，避免内存泄漏
     */
    @Override
    public void close() {
        super.close();
        getView().dismissLoading();
        // Passing null removes all callbacks and messages on this handler, including the
        // heartbeat.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 发送心跳包
     */
    private Runnable heartbeat = new Runnable() {

        @Override
        public void run() {
            // Once the lock is no longer connected the runnable stops rescheduling, so the chain
            // ends even without stopSendHeartbeatData.
            if (isConnected()) {
                getModel().sendHeartbeatData();
                handler.postDelayed(heartbeat, 20000);
            }
        }

    };
}
