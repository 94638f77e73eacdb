/*
 * Drives one lock's Bluetooth session for the details screen. It fetches the session key from the
 * server, swaps random numbers with the lock, then builds encrypted commands for members, keys,
 * settings, status and firmware, and turns the lock's replies into presenter callbacks. Each
 * command method records its instruction under the current cmdCode, derives vectors from cmdCode,
 * both random numbers and the device address, and sends the encrypted frame; onReadData decrypts
 * replies with vectors derived the same way and branches on dataIdentification. getRandomNumber
 * must run first, since later vectors need the device random number its reply supplies. A firmware
 * upgrade runs as a start-address read, chunked writes paced by replies and a 20-second resend
 * timer, activation, and a version re-read to verify.
 */
package com.braviza.publiclock.ui.module.lock.details;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.constant.InstructionsConstant;
import com.braviza.publiclock.entity.ble.BleInstructionsEnum;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.base.model.BluetoothModel;
import com.braviza.publiclock.utils.BleAnswerUtils;
import com.braviza.publiclock.utils.BleDataUtils;
import com.braviza.publiclock.utils.BleInstructionsUtils;
import com.braviza.publiclock.utils.DataConvertUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Uses the session state inherited from BluetoothModel (sessionKey, random numbers, vectors,
 * cmdCode, the command map), its sendData and listDisposable; results go to the presenter, which
 * also supplies the connected device and starts or stops the heartbeat.
 */
public class LockDetailsBleModel extends BluetoothModel<LockDetailsBleContract.ILockDetailsBlePresenter>
        implements LockDetailsBleContract.ILockDetailsBleModel {

    private BleManager bleManager;
    private DeviceApi deviceApi;
    /**
     * Whole firmware image given to sendFirmware; it is sent in 128-byte chunks and kept so a
     * paused upload can resume.
     */
    private byte[] firmwareData;
    /**
     * Four raw bytes from offsets 6 to 9 of the address reply, decoded little-endian as the base
     * write address for chunks.
     */
    private byte[] byteStartAddress;
    /**
     * Created without a Looper argument, so it posts to the thread that built the model; its only
     * job here is the 20-second resend timer.
     */
    private Handler handler;
    /**
     * Last version string read from the lock; verification after activation compares the new
     * version against it.
     */
    private String versionCode;

    /**
     * Index of the next 128-byte chunk; the byte offset is this value times 128.
     */
    private int currentByteNum;
    /**
     * Set by stopSendFirmware so that a late success reply does not send the next chunk.
     */
    private boolean isStopSendFirmware = false;
    /**
     * Set when the lock accepts activation; a later lock-state report with result 0x2 starts
     * verification only while this is true.
     */
    private boolean isUpgradeActivationSuccess = false;
    /**
     * Tells the version reply whether to report a plain version read or an upgrade verification
     * result.
     */
    private boolean isVerifyFirmware = false;

    LockDetailsBleModel(LockDetailsBleContract.ILockDetailsBlePresenter presenter) {
        super(presenter);
        bleManager = BleManager.getInstance();
        deviceApi = retrofit.create(DeviceApi.class);
        handler = new Handler();
    }

    void verifyLock(String deviceID) {
        // Strips colons from the MAC-style ID, e.g. "AA:BB:CC" becomes "AABBCC", before the server
        // request.
        deviceID = deviceID.replace(":", "");
        // Runs the request on a new thread and delivers the callbacks on the main thread, where
        // the presenter is called.
        deviceApi.verifyLock(UserManager.getInstance().getAccessToken(), deviceID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(String secretKey) {
                        // The key is handed over before the success signal, so the presenter
                        // already holds it when it reacts to success.
                        getPresenter().onSecretKey(secretKey);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int errorCode) {
                        // Codes 301 and 312 clear the presenter's key with null and report failure
                        // with false as the second argument; any other code reports with true and
                        // does not call onSecretKey.
                        if (errorCode == 301 || errorCode == 312) {
                            getPresenter().onSecretKey(null);
                            getPresenter().onRequestFail(errorCode, false);
                        } else {
                            getPresenter().onRequestFail(errorCode, true);
                        }
                    }
                });
    }

    void setSecretKey(byte[] secretKey) {
        // This key encrypts every command and decrypts every reply below; getRandomNumber is the
        // only command in this class that sends without it.
        sessionKey = secretKey;
    }

    /**
     * Timer body for the upload: sends the chunk at currentByteNum again to the presenter's
     * current device when no reply came within 20 seconds.
     */
    private Runnable runnableContinueSend = () -> continueSendFirmware(getPresenter().getDevice());

    @Override
    public void getRandomNumber() {
        // Makes a fresh app random number and asks the lock for its own; the first branch of
        // onReadData stores the reply in deviceRandomNumber and starts the heartbeat.
        Logger.d("获取随机数");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA);
        appRandomNumber = BleDataUtils.getAppRandomNumber();
        sendData(BleInstructionsUtils.readData(cmdCode, BleInstructionsEnum.ReadDataType.DEVICE_RANDOM_NUMBER, appRandomNumber));
    }

    @Override
    public void sendHeartbeatData() {
        Logger.d("发送心跳数据：校准时间");
        BluetoothDevice device = getPresenter().getDevice();
        // Sends a time calibration as the heartbeat; unlike the other commands it records no entry
        // in mapCmdCodeAndCmd.
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.calibrateTime(cmdCode, sessionKey, vectors));
    }

    @Override
    public void addMember(String name) {
        Logger.d("添加成员");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_ADD_USER);
        BluetoothDevice device = getPresenter().getDevice();
        // Vectors are recomputed for each command rather than reused, since they depend on the
        // current cmdCode and the lock's address.
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.addUser(cmdCode, name, sessionKey, vectors));
    }

    @Override
    public void deleteMember(int userId, String keyID) {
        Logger.d("删除成员");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DELETE_USER);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.deleteUser(cmdCode, userId, keyID, sessionKey, vectors));
    }

    @Override
    public void updateMemberInfo(int userId, String cycle, int startDate, int stopDate, String name) {
        Logger.d("修改成员信息");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_UPDATE_USER_INFO);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // The fixed 0 and true arguments are the same for every update; only the user, cycle,
        // dates and name vary.
        sendData(BleInstructionsUtils.updateUserInfo(cmdCode, userId, 0, name, true, cycle, startDate, stopDate, sessionKey, vectors));
    }

    @Override
    public void addFingerprint(int userId) {
        Logger.d("添加指纹");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_ADD_PASSWORD);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // Key type 2 here; addPassword uses 1 and addCard 3, and the delete methods use the same
        // codes for the same kinds of key.
        sendData(BleInstructionsUtils.addPassword(cmdCode, userId, 2, sessionKey, vectors));
    }

    @Override
    public void addPassword(int userId, String password) {
        Logger.d("添加密码");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_ADD_PASSWORD);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // Only the password variant carries key content; fingerprint and card additions send no
        // value.
        sendData(BleInstructionsUtils.addPassword(cmdCode, userId, 1, password, sessionKey, vectors));
    }

    @Override
    public void addCard(int userId) {
        Logger.d("添加卡");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_ADD_PASSWORD);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.addPassword(cmdCode, userId, 3, sessionKey, vectors));
    }

    @Override
    public void deleteFingerprint(int userId, String keyID) {
        Logger.d("删除指纹");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // Integer.parseInt throws NumberFormatException if keyID is not a decimal number, and then
        // nothing is sent.
        sendData(BleInstructionsUtils.deletePassword(cmdCode, userId, null, 2, Integer.parseInt(keyID), null, sessionKey, vectors));
    }

    @Override
    public void deletePassword(int userId, String keyID) {
        Logger.d("删除密码");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.deletePassword(cmdCode, userId, null, 1, Integer.parseInt(keyID), null, sessionKey, vectors));
    }

    @Override
    public void deleteCard(int userId, String keyID) {
        Logger.d("删除卡");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.deletePassword(cmdCode, userId, null, 3, Integer.parseInt(keyID), null, sessionKey, vectors));
    }

    @Override
    public void preventSwitch(boolean isPreventSwitches) {
        // Maps the boolean to the lock's status codes: true sends 1, false sends 2.
        int status = isPreventSwitches ? 1 : 2;
        Logger.d("设置防撬开关");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_SET_SYSTEM_DATA);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.setSystemData(cmdCode, BleInstructionsEnum.SetSystemDataType.ANTI_PRYING, status, sessionKey, vectors));
    }

    @Override
    public void deleteLock() {
        Logger.d("删除门锁");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_INITIALIZATION);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // Factory reset; its reply is reported as deleteLockSuccess whatever the execution state.
        sendData(BleInstructionsUtils.initializationLock(cmdCode, BleInstructionsEnum.initializationLock.RETURN_FACTORY, sessionKey, vectors));
    }

    @Override
    public void getNBInfo() {
        Logger.d("获取NB信息");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.readSystemData(cmdCode, BleInstructionsEnum.ReadSystemDataType.READ_NB_INFO, sessionKey, vectors));
    }

    @Override
    public void getLockState() {
        Logger.d("获取锁状态");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_STATE_QUERY);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // The reply gives battery, network state and signal from fixed offsets; a failed reply
        // produces no callback.
        sendData(BleInstructionsUtils.stateQuery(cmdCode, sessionKey, vectors));
    }

    @Override
    public void getFirmware() {
        Logger.d("获取固件版本");
        // Clears verification mode so the reply counts as a plain version read; the activation
        // path sets the flag again after calling this.
        isVerifyFirmware = false;
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.readSystemData(cmdCode, BleInstructionsEnum.ReadSystemDataType.SYSTEM_VERSION_CODE, sessionKey, vectors));
    }

    @Override
    public void getFirmwareStartAddress() {
        // The heartbeat stays stopped during the upload and is restarted when the address read
        // fails, when the upload ends, or when it is stopped.
        getPresenter().stopSendHeartbeatData();
        Logger.d("获取固件暂存空间起始位置");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.readSystemData(cmdCode, BleInstructionsEnum.ReadSystemDataType.ADDRESS_INFO, sessionKey, vectors));
    }

    @Override
    public void sendFirmware(byte[] firmware) {
        // Resets the counter and the stop flag, so calling this always restarts the upload from
        // the first chunk at byteStartAddress.
        this.firmwareData = firmware;
        isStopSendFirmware = false;
        currentByteNum = 0;
        Logger.d("发送固件到设备");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_WRITE_DATA_INFORMATION);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        byte[] data = new byte[128];
        // The first chunk, bytes 0 to 127, goes to the base address unchanged; later chunks go
        // through continueSendFirmware with an offset address.
        System.arraycopy(firmware, currentByteNum * 128, data, 0, data.length);
        sendData(BleInstructionsUtils.sendFirmware(cmdCode, byteStartAddress, data, sessionKey, vectors));
        // Clears any pending resend before arming a new one, so at most one timer is waiting.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnableContinueSend, 20000);
    }

    @Override
    public void upgradeActivation() {
        Logger.d("升级激活固件");
        // Success is only recorded when the reply comes; the upgrade is confirmed later from a
        // lock-state report and a version re-read.
        getPresenter().stopSendHeartbeatData();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_UPGRADE_ACTIVATION);
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        sendData(BleInstructionsUtils.upgradeActivation(cmdCode, sessionKey, vectors));
    }

    @Override
    protected void onReadData(BluetoothDevice device, int state, int dataIdentification, byte[] data) {
        String deviceID = device.getAddress();
        // The reply's own cmd code, not the field cmdCode, feeds the decryption vectors below.
        int cmdCode = BleAnswerUtils.getCmdCode(data);
        //获取随机数
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA) {
            // Random-number replies are read before decryption and return early, since the
            // decryption vectors need deviceRandomNumber, which this reply supplies; only
            // identification 32 is handled.
            int readDataToIdentification = BleAnswerUtils.getReadDataToIdentification(data);
            if (readDataToIdentification == 32) {
                //获取设备随机数
                deviceRandomNumber = BleAnswerUtils.getDeviceRandomNumber(data);
                getPresenter().startSendHeartbeatData();
            }
            return;
        }

        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, deviceID);
        byte[] dataTransmission = BleAnswerUtils.answerDataTransmission(data, sessionKey, vectors);
        // Execution state used by the branches below; each command branch treats 0 as success,
        // while the last branch compares it with INSTRUCTIONS_CMD_LOCK_STATE.
        int commandExecutionState = BleAnswerUtils.getDataTransmissionCmd(dataTransmission);

        //添加成员（用户）
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_ADD_USER) {
            int userOperationResults = BleAnswerUtils.getDataTransmissionRet(dataTransmission, 2);
            int userId = BleAnswerUtils.getAddUserId(dataTransmission);
            if (commandExecutionState != 0) {
                //用户添加失败
                getPresenter().onAddMember("fail", userId);
                return;
            }

            // 0xfffd and 0xfffe report success, 0xffff reports full, and any other value reports
            // that the member exists; the userId is passed in every case, failure included.
            if (userOperationResults == 0xfffd || userOperationResults == 0xfffe) {
                //添加成功
                Logger.d("UserId:" + userId);
                getPresenter().onAddMember("success", userId);
            } else if (userOperationResults == 0xffff) {
                //用户已满
                getPresenter().onAddMember("full", userId);
            } else {
                //成员已存在
                getPresenter().onAddMember("exists", userId);
            }
        }

        //删除成员（用户）
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_DELETE_USER) {
            int userOperationResults = BleAnswerUtils.getDataTransmissionRet(dataTransmission, 2);
            if (commandExecutionState != 0) {
                //操作失败
                getPresenter().onDeleteMemberFail();
                return;
            }

            // Deletion is reported as done whenever the command executed, whatever the result
            // word; that word is only logged.
            getPresenter().onDeleteMember();

            if (userOperationResults < 0xfffd) {
                //用户删除成功
                Logger.d("用户删除成功");
            } else {
                Logger.d("用户删除失败：" + "state:" + state + "ret" + userOperationResults);
            }
        }

        //修改成员信息
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_UPDATE_USER_INFO) {
            if (commandExecutionState != 0) {
                //操作失败
                getPresenter().onUpdateMemberFail();
                return;
            }

            int updateUserId = BleAnswerUtils.getUpdateUserId(dataTransmission);
            // Values below 0xfffd count as success, and 0xfffd or above as failure.
            if (updateUserId < 0xfffd) {
                //操作成功
                getPresenter().onUpdateMemberSuccess();
            } else {
                //操作失败
                getPresenter().onUpdateMemberFail();
            }
        }

        // Only failure is reported here; success for this addition comes later through the
        // lock-state branch with result 0x0b.
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_REMOTE_ADD_PASSWORD) {
            if (commandExecutionState != 0) {
                //操作失败
                getPresenter().onAddPasswordFail();
                return;
            }
        }

        //添加密码、卡、指纹
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_ADD_PASSWORD) {
            int passwordNumber = BleAnswerUtils.getAddPasswordKeyId(dataTransmission);
            // Passes the raw execution state and the key number; the presenter decides between
            // success and failure.
            getPresenter().onAddPassword(commandExecutionState, passwordNumber);
        }

        //删除密码、卡、指纹
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD) {
            int keyOperationResults = BleAnswerUtils.getDataTransmissionRet(dataTransmission, 2);
            if (commandExecutionState != 0) {
                //操作失败
                getPresenter().onDeletePasswordFail();
                return;
            }
            // Same threshold as user deletion: a result below 0xfffd is success.
            if (keyOperationResults < 0xfffd) {
                getPresenter().onDeletePassword("success");
            } else {
                getPresenter().onDeletePassword("fail");
            }
        }

        //设置防撬开关
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_SET_SYSTEM_DATA) {
            if (commandExecutionState == 0) {
                getPresenter().onSetPreventSuccess();
            } else {
                getPresenter().onSetPreventFail();
            }
        }

        //删除门锁
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_INITIALIZATION) {
            getPresenter().deleteLockSuccess();
        }

        //获取系统信息
        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA) {
            int readSystemDataToIdentification = BleAnswerUtils.getReadSystemDataToIdentification(dataTransmission);
            // Sub-type of the system-data read: 2 carries the start address, 5 the version string,
            // 12 the IMEI, IMSI and IP; other values are ignored.
            switch (readSystemDataToIdentification) {
                case 2:
                    if (commandExecutionState == 0) {
                        byte[] byteData = new byte[4];
                        // Four bytes at offsets 6 to 9 are kept raw and decoded little-endian only
                        // when each chunk address is computed.
                        System.arraycopy(dataTransmission, 6, byteData, 0, byteData.length);
                        byteStartAddress = byteData;
                        getPresenter().getFirmwareStartAddressSuccess();
                    } else {
                        getPresenter().getFirmwareStartAddressFail();
                        // A failed address read ends this upgrade attempt, so the heartbeat
                        // stopped by getFirmwareStartAddress resumes.
                        getPresenter().startSendHeartbeatData();
                    }
                    break;
                case 5:
                    if (commandExecutionState == 0) {
                        byte[] versionByte = new byte[dataTransmission.length - 6];
                        System.arraycopy(dataTransmission, 6, versionByte, 0, versionByte.length);
                        // Drops one trailing zero byte, e.g. the bytes of "1.0.2" followed by 0
                        // become "1.0.2"; only the last byte is checked.
                        if (versionByte[versionByte.length - 1] == 0) {
                            versionByte = Arrays.copyOf(versionByte, versionByte.length - 1);
                        }
                        Logger.d("SYSTEM_VERSION:" + DataConvertUtils.asciiToString(versionByte));
                        String version = new String(versionByte, StandardCharsets.UTF_8);
                        Logger.d("系统版本号：" + version);

                        //验证固件
                        if (isVerifyFirmware) {
                            if (!version.equals(versionCode)) {
                                getPresenter().upgradeActivationSuccess();
                            } else {
                                getPresenter().upgradeActivationFail();
                            }
                        } else {
                            getPresenter().getFirmwareSuccess(version);
                        }
                        // Stored after the comparison, so each read becomes the baseline for the
                        // next verification.
                        versionCode = version;
                    } else {
                        //验证固件
                        if (isVerifyFirmware) {
                            getPresenter().upgradeActivationFail();
                        } else {
                            getPresenter().getFirmwareFail();
                        }
                    }
                    break;
                case 12:
                    String imei;
                    String imsi;
                    String ip;
                    byte[] imeiData = new byte[15];
                    // Fields sit at fixed offsets, IMEI at 7, IMSI at 27 and IP at 47, each 15
                    // bytes read as ASCII.
                    System.arraycopy(dataTransmission, 7, imeiData, 0, imeiData.length);
                    imei = DataConvertUtils.asciiToString(imeiData);
                    Logger.d("IMEI:" + imei);
                    // A non-numeric IMEI whose bytes sum to zero, such as a field of zero bytes,
                    // is reported as an empty string; other non-numeric values pass through.
                    if (!imei.matches("[0-9]{1,}")) {
                        int imeiSum = 0;
                        for (byte vi : imeiData) {
                            imeiSum += vi;
                        }
                        if (imeiSum == 0) {
                            imei = "";
                        }
                    }

                    byte[] imsiData = new byte[15];
                    System.arraycopy(dataTransmission, 27, imsiData, 0, imsiData.length);
                    imsi = DataConvertUtils.asciiToString(imsiData);
                    Logger.d("IMSI:" + imsi);

                    byte[] ipData = new byte[15];
                    System.arraycopy(dataTransmission, 47, ipData, 0, ipData.length);
                    ip = DataConvertUtils.asciiToString(ipData);
                    Logger.d("IP:" + ip);

                    getPresenter().onGetNBInfoSuccess(imei, imsi, ip);
                    break;
            }
        }

        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_STATE_QUERY) {
            if (commandExecutionState == 0) {
                // Bytes 9, 15 and 16 are masked with 0xff so values above 127 stay positive, e.g.
                // byte 0xC8 gives 200 rather than -56.
                int battery = dataTransmission[9] & 0xff;
                Logger.d("电量:" + battery);

                int networkState = dataTransmission[15] & 0xff;
                Logger.d("网络状态:" + networkState);

                int signal = dataTransmission[16] & 0xff;
                Logger.d("网络信号:" + signal);
                getPresenter().onGetLockStateSuccess(battery, networkState, signal);
            }
        }

        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_WRITE_DATA_INFORMATION) {
            if (commandExecutionState == 0) {
                // A reply arrived, so the pending resend is cancelled before the next step is
                // chosen.
                handler.removeCallbacksAndMessages(null);
                // After stopSendFirmware the acknowledged chunk is not counted: currentByteNum
                // stays the same, so resuming sends that chunk again.
                if (isStopSendFirmware) {
                    return;
                }
                currentByteNum++;

                // Arms the resend before sending, so a lost reply retries the chunk at the new
                // currentByteNum.
                handler.postDelayed(runnableContinueSend, 20000);

                continueSendFirmware(device);
            } else {
                // On failure currentByteNum stays the same, so the same chunk is sent again at
                // once with a fresh timer.
                Logger.d("发送固件给设备失败");
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnableContinueSend, 20000);
                continueSendFirmware(device);
            }
        }

        if (dataIdentification == InstructionsConstant.INSTRUCTIONS_CMD_UPGRADE_ACTIVATION) {
            if (commandExecutionState == 0) {
                // Only flagged here; completion is judged when the lock later reports state 0x2.
                isUpgradeActivationSuccess = true;
            } else {
                getPresenter().upgradeActivationFail();
            }
        }

        // Handles frames with dataIdentification 0 whose raw byte 5 is the data-transmission
        // instruction; only complete transmissions of the lock-state kind are read.
        if (dataIdentification == 0 && (data[5] & 0xff) == InstructionsConstant.INSTRUCTIONS_CMD_DATA_TRANSMISSION) {
            if (BleAnswerUtils.isDataTransmissionComplete(dataTransmission)) {
                if (commandExecutionState == InstructionsConstant.INSTRUCTIONS_CMD_LOCK_STATE) {
                    int operationResults = BleAnswerUtils.getLockState(dataTransmission);
                    if (operationResults == 0x0b) {
                        //添加密码成功
                        int keyNumber = BleAnswerUtils.getRemoteAddPasswordId(dataTransmission);
                        getPresenter().onAddPasswordSuccess(keyNumber);
                    }
                    if (operationResults == 0x19) {
                        //添加密码失败
                        getPresenter().onAddPasswordFail();
                    }
                    // Result 0x2 counts only while an activation is pending; the flag is cleared
                    // first so a repeated report does not start a second verification.
                    if (operationResults == 0x2 && isUpgradeActivationSuccess) {
                        isUpgradeActivationSuccess = false;
                        getPresenter().startSendHeartbeatData();
                        getFirmware();
                        // Set after getFirmware, which clears it; setting it before the call would
                        // make the version reply count as a plain read.
                        isVerifyFirmware = true;
                    }
                }
            }
        }
    }

    private void continueSendFirmware(BluetoothDevice device) {
        Logger.d("发送固件给设备");
        // Byte offset and percentage, e.g. chunk 40 of a 10240-byte image gives offset 5120 and
        // progress 50.
        int currentByte = currentByteNum * 128;
        int progress = currentByte * 100 / firmwareData.length;
        getPresenter().setFirmwareProgress(progress);
        // Chunks continue while the offset is inside the image; once it reaches the length, the
        // upload is finished.
        if (currentByte < firmwareData.length) {
            Logger.d("发送固件到设备_currentByteNum:" + currentByte + "--->firmware:" + firmwareData.length);
            mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_WRITE_DATA_INFORMATION);
            vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
            byte[] data = new byte[128];
            System.arraycopy(firmwareData, currentByte, data, 0, data.length);
            // The chunk address is the base decoded little-endian plus the byte offset, encoded
            // little-endian again; e.g. a base of 4096 and chunk 3 give 4096 + 384 = 4480.
            byte[] currentAddress = DataConvertUtils.intToBytesLittle(DataConvertUtils.bytesToIntLittle(byteStartAddress, 0) + currentByte);
            sendData(BleInstructionsUtils.sendFirmware(cmdCode, currentAddress, data, sessionKey, vectors));
        } else {
            Logger.d("发送固件给设备完成");
            // Cancels the timer that was armed before this call, so a finished upload is not sent
            // again.
            handler.removeCallbacksAndMessages(null);
            getPresenter().sendFirmwareSuccess();
            getPresenter().startSendHeartbeatData();
        }
    }

    void stopSendFirmware() {
        // Cancels a pending resend and sets the flag so a success reply still on its way sends
        // nothing more; the heartbeat resumes in the meantime.
        handler.removeCallbacks(runnableContinueSend);
        isStopSendFirmware = true;
        getPresenter().startSendHeartbeatData();
    }

    void continueSendFirmware() {
        // Resumes at the saved currentByteNum rather than from the start, and no resend timer is
        // armed until the lock replies; an empty image is reported as an address failure and the
        // heartbeat restarts.
        if (firmwareData.length > 0) {
            isStopSendFirmware = false;
            getPresenter().stopSendHeartbeatData();
            continueSendFirmware(getPresenter().getDevice());
        } else {
            getPresenter().getFirmwareStartAddressFail();
            getPresenter().startSendHeartbeatData();
        }
    }

}
