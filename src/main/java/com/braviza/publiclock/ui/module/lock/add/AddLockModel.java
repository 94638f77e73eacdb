/*
 * Adds a Bluetooth lock to the user's account in two stages, a server check and a device
 * handshake. The server check looks up a scanned code or MAC. The handshake runs as a chain: each
 * reply arriving in onReadData triggers the next request, going from random number to session key,
 * verification, MCU, version, feature info, IMEI, vector setup and register. Every request and
 * reply is encrypted with the inherited sessionKey and with vectors derived from cmdCode, both
 * random numbers and the device address, so these must be set before later steps run.
 * subscribeLock then sends the collected values to the server.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.entity.ble.BleAnswerEnum;
import com.braviza.publiclock.entity.ble.BleInstructionsEnum;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.VerifyLockInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.base.model.BluetoothModel;
import com.braviza.publiclock.constant.InstructionsConstant;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.BleAnswerUtils;
import com.braviza.publiclock.utils.BleDataUtils;
import com.braviza.publiclock.utils.BleInstructionsUtils;
import com.braviza.publiclock.utils.DataConvertUtils;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AddLockModel extends BluetoothModel<AddLockContract.IAddLockPresenter> implements AddLockContract.IAddLockModel {

    /**
     * Fixed password fed into the session-key secret in createSessionKey, so every handshake
     * starts from the same key material plus the two random numbers.
     */
    private static final String defaultPassword = "208009";

    private BleManager bleManager;
    private DeviceApi deviceApi;
    /**
     * Counts, per device, how many IMEI reads came back empty for a lock of type 3; the count is
     * never reset here, so repeated attempts keep rising.
     */
    private Map<BluetoothDevice, Integer> mapImeiEmpty = new HashMap<>();

    AddLockModel(AddLockContract.IAddLockPresenter presenter) {
        super(presenter);
        // bleManager is used only to disconnect in executeState; deviceApi is built from the
        // inherited retrofit instance.
        bleManager = BleManager.getInstance();
        deviceApi = retrofit.create(DeviceApi.class);
    }

    @Override
    public void verifyQRCodeContent(String content) {
        // A code made only of digits is sent as the IMEI with an empty MAC, and anything else as
        // the MAC with an empty IMEI. For example "12345" goes as the IMEI and "AA:BB:CC" as the
        // MAC; an empty string fails the one-or-more-digits pattern and goes as an empty MAC.
        String mac = "";
        String imei = "";
        if (content.matches("[0-9]{1,}")) {
            imei = content;
        } else {
            mac = content;
        }
        deviceApi.verifyLock(UserManager.getInstance().getAccessToken(), mac, imei)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<VerifyLockInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(VerifyLockInfo verifyLockInfo) {
                        // Kept so the IMEI step can check getLockType(); the lock is only known as
                        // type 3 if this query succeeded first.
                        AddLockModel.this.verifyLockInfo = verifyLockInfo;
                        getPresenter().lockExist(verifyLockInfo);
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Code 312 is treated as "lock not registered", which is the path that
                        // leads on to adding it; other codes are reported as request failures.
                        if (code == 312) {
                            getPresenter().lockNonExist();
                        } else {
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }

    @Override
    public void verifyLock(String mac) {
        // Colons are stripped, so "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF".
        deviceApi.verifyLock(UserManager.getInstance().getAccessToken(), mac.replace(":", ""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(String s) {
                    }

                    @Override
                    protected void errorCode(int code) {
                        if (code == 301) {
                            // Code 301 reports the lock as existing but passes null, so
                            // verifyLockInfo is not set on this path.
                            getPresenter().lockExist(null);
                        } else if (code == 312) {
                            getPresenter().lockNonExist();
                        } else {
                            getPresenter().onRequestFail(code, true);
                        }
                    }
                });
    }

    private VerifyLockInfo verifyLockInfo;

    @Override
    public void getRandomNumber() {
        Logger.d("获取随机数");
        // Each request records its command against cmdCode so the reply can be routed back to
        // onReadData as requestCmd.
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA);
        // The app random number is stored before sending because createSessionKey and every later
        // vector computation reuse it.
        appRandomNumber = BleDataUtils.getAppRandomNumber();
        super.sendData(BleInstructionsUtils.readData(cmdCode, BleInstructionsEnum.ReadDataType.DEVICE_RANDOM_NUMBER, appRandomNumber));
    }

    private void createSessionKey() {
        BluetoothDevice device = getPresenter().getDevice();
        // Needs deviceRandomNumber, so it can only run after the random-number reply has been
        // parsed in onReadData.
        sessionKey = BleDataUtils.getSessionKey(
                BleDataUtils.getSessionKeySecretKey(cmdCode, appRandomNumber, defaultPassword),
                BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress()));
        Logger.d("生成密钥");
    }

    @Override
    public void deviceVerify(byte[] verifyData) {
        Logger.d("设备验证");
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_DEVICE_VERIFY);
        super.sendData(BleInstructionsUtils.deviceVerify(cmdCode, verifyData));
    }

    @Override
    public void getMcu() {
        Logger.d("获取MCU");
        BluetoothDevice device = getPresenter().getDevice();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA);
        // Vectors are recomputed before each encrypted request so they match the current cmdCode,
        // device address and both random numbers.
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        super.sendData(BleInstructionsUtils.readSystemData(cmdCode, BleInstructionsEnum.ReadSystemDataType.MCU_UID, sessionKey, vectors));
    }

    @Override
    public void getSystemVersionCode() {
        Logger.d("获取系统版本号");
        BluetoothDevice device = getPresenter().getDevice();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA);
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        super.sendData(BleInstructionsUtils.readSystemData(cmdCode, BleInstructionsEnum.ReadSystemDataType.SYSTEM_VERSION_CODE, sessionKey, vectors));
    }

    @Override
    public void getSupportFunction() {
        Logger.d("获取支持功能信息内容");
        BluetoothDevice device = getPresenter().getDevice();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA);
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        super.sendData(BleInstructionsUtils.readSystemData(cmdCode, BleInstructionsEnum.ReadSystemDataType.SUPPORT_FUNCTION_INFO_CONTENT, sessionKey, vectors));
    }

    @Override
    public void isSupportNB(byte[] bytes) {
        // The reply is read as a little-endian int and turned into binary text. For example 0x8000
        // gives "1000000000000000", whose first char is "1", so the IMEI is read; 0x0001 gives
        // "1", too short, so the lock registers directly.
        String s = Integer.toBinaryString(DataConvertUtils.bytesToIntLittle(bytes, 0));
        // Bit 15 (0x8000); a value below it gives fewer than 16 digits, so the bit is 0.
        if (s.length() >= 16 && s.substring(s.length() - 16, s.length() - 15).equals("1")) {
            getImEi();
        } else {
            register();
        }
    }

    @Override
    public void getImEi() {
        Logger.d("获取IMEI");
        BluetoothDevice device = getPresenter().getDevice();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA);
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        super.sendData(BleInstructionsUtils.readSystemData(cmdCode, BleInstructionsEnum.ReadSystemDataType.READ_NB_INFO, sessionKey, vectors));
    }

    @Override
    public void setVectors() {
        Logger.d("设置向量");
        BluetoothDevice device = getPresenter().getDevice();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_SET_SYSTEM_DATA);
        // Kept separately in nbVectors because these vectors are later sent to the server as NB_iv
        // in subscribeLock.
        nbVectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        super.sendData(BleInstructionsUtils.setSystemData(cmdCode, BleInstructionsEnum.SetSystemDataType.AES_ENCRYPTION_INFO, sessionKey, nbVectors));
    }

    /**
     * Set only by setVectors, so it stays null when the chain reaches register without the IMEI
     * step.
     */
    private byte[] nbVectors;

    @Override
    public void register() {
        Logger.d("注册");
        BluetoothDevice device = getPresenter().getDevice();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_REGISTER);
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        super.sendData(BleInstructionsUtils.register(cmdCode, sessionKey, vectors));
    }

    /**
     * Filled from the system-data replies and sent in subscribeLock; each stays null until its
     * reply has been handled.
     */
    private String mcu;
    private String versionCode;
    private String imei;

    @Override
    public void updateSystemPassword(String newPassword) {
        Logger.d("修改管理员密码");
        BluetoothDevice device = getPresenter().getDevice();
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_UPDATE_SECRET_KEY_INFO);
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // The 0 passed before the password is the key slot; the reply's key id is checked in
        // onReadData.
        super.sendData(BleInstructionsUtils.updatePassword(cmdCode, 0, newPassword, sessionKey, vectors));
    }

    @Override
    public void sendOpenLockInstructions() {
        Logger.d("开锁");
        BluetoothDevice device = getPresenter().getDevice();
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        // Unlike the handshake requests, the command is recorded after the bytes are built; both
        // use the same cmdCode.
        byte[] bytes = BleInstructionsUtils.switchLock(cmdCode, BleInstructionsEnum.SwitchLockAction.NORMAL_UNLOCK, 0x00, null, sessionKey, vectors);
        mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK);
        super.sendData(bytes);
    }

    @Override
    protected void onReadData(BluetoothDevice device, int state, int requestCmd, byte[] data) {
        // A non-zero state disconnects and reports failure through executeState, but the checks
        // below still run for this reply.
        if (state != 0x00) {
            executeState(device, state);
        }
        if (requestCmd == InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA && BleAnswerUtils.getReadDataToIdentification(data) == BleInstructionsEnum.ReadDataType.DEVICE_RANDOM_NUMBER) {
            deviceRandomNumber = BleAnswerUtils.getDeviceRandomNumber(data);
            Logger.d("随机数：" + deviceRandomNumber);
            createSessionKey();
            // The freshly derived session key itself is sent as the verification data, and the
            // lock answers with an encrypted token.
            deviceVerify(sessionKey);
        }
        if (requestCmd == InstructionsConstant.INSTRUCTIONS_CMD_DEVICE_VERIFY) {
            byte[] verifyBytes = BleAnswerUtils.getVerifyCode(data);
            // The verify reply is decrypted with an all-zero IV rather than the session vectors.
            byte[] iv = new byte[16];
            byte[] bytes = AESUtils.decryptByte(verifyBytes, sessionKey, iv);
            if (bytes == null) {
                Logger.d("验证失败");
                getPresenter().systemPasswordFail();
                return;
            }
            String s = new String(bytes);
            // Only the exact text "response bound" counts as success; a failed decryption or any
            // other text is treated as a wrong system password.
            if (TextUtils.isEmpty(s) || !s.equals("response bound")) {
                Logger.d("验证失败");
                getPresenter().systemPasswordFail();
            } else {
                Logger.d("验证成功");
                getMcu();
            }
        }
        if (requestCmd == InstructionsConstant.INSTRUCTIONS_CMD_READ_SYSTEM_DATA) {
            // Replies are decrypted with vectors rebuilt from the same inputs as the request, then
            // the status goes to executeState and the identifier picks the case.
            vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
            byte[] bytes = BleAnswerUtils.answerDataTransmission(data, sessionKey, vectors);
            int cmd = BleAnswerUtils.getDataTransmissionCmd(bytes);
            int dataCmd = BleAnswerUtils.getReadSystemDataToIdentification(bytes);
            executeState(device, cmd);
            switch (dataCmd) {
                case BleInstructionsEnum.ReadSystemDataType.MCU_UID://MCU
                    // The payload starts after the first 6 bytes of the decrypted reply; the MCU
                    // id is stored as hex text.
                    byte[] mcuBytes = new byte[bytes.length - 6];
                    System.arraycopy(bytes, 6, mcuBytes, 0, bytes.length - 6);
                    mcu = DataConvertUtils.bytesToHexString(mcuBytes);
                    Logger.d("MCU：" + mcu);
                    getSystemVersionCode();//获取系统版本号
                    break;
                case BleInstructionsEnum.ReadSystemDataType.SYSTEM_VERSION_CODE://系统版本号
                    byte[] versionBytes = new byte[bytes.length - 6];
                    System.arraycopy(bytes, 6, versionBytes, 0, bytes.length - 6);
                    // Only one trailing zero byte is dropped, so "V1.0" followed by 0x00 becomes
                    // "V1.0".
                    if (versionBytes[versionBytes.length - 1] == 0x00) {
                        versionBytes = Arrays.copyOf(versionBytes, versionBytes.length - 1);
                    }
                    Logger.d("SYSTEM_VERSION:" + DataConvertUtils.asciiToString(versionBytes));
                    versionCode = new String(versionBytes, StandardCharsets.UTF_8);
                    Logger.d("系统版本号：" + versionCode);
                    getSupportFunction();//获取支持功能信息
                    break;
                case BleInstructionsEnum.ReadSystemDataType.SUPPORT_FUNCTION_INFO_CONTENT://支持功能信息内容
                    // This payload is copied but not examined; the chain always goes on to read
                    // the IMEI.
                    byte[] bytes1 = new byte[bytes.length - 6];
                    System.arraycopy(bytes, 6, bytes1, 0, bytes.length - 6);
                    getImEi();
                    break;
                case BleInstructionsEnum.ReadSystemDataType.READ_NB_INFO://IMEI
                    // The IMEI is read as 15 ASCII bytes starting at offset 7 of the decrypted
                    // reply.
                    byte[] imeiBytes = new byte[15];
                    System.arraycopy(bytes, 7, imeiBytes, 0, 15);
                    imei = DataConvertUtils.asciiToString(imeiBytes);
                    Logger.d(DataConvertUtils.bytesToHexString(imeiBytes));
                    Logger.d("IMEI:" + imei);
                    // Cleared only when the text is not all digits and all 15 bytes are zero; any
                    // other non-digit text is kept as it is.
                    if (!imei.matches("[0-9]{1,}") && Arrays.equals(imeiBytes, new byte[15])) {
                        imei = "";
                    }
                    Logger.d("IMEI:" + imei);
                    //空imei处理
                    if (verifyLockInfo != null && verifyLockInfo.getLockType() == 3 && TextUtils.isEmpty(imei)) {//空imei
                        // On the first empty read time becomes 1, on the second 2, and so on; the
                        // chain stops here and the presenter decides what to do with the count.
                        int time;
                        if (mapImeiEmpty.containsKey(device)) {
                            time = mapImeiEmpty.get(device);
                        } else {
                            time = 0;
                        }
                        mapImeiEmpty.put(device, ++time);
                        getPresenter().onImEiEmpty(time);
                        return;
                    }
                    // A valid IMEI, or any lock not of type 3, goes on to set the NB vectors and
                    // then register.
                    setVectors();
                    break;
            }
        }
        if (requestCmd == InstructionsConstant.INSTRUCTIONS_CMD_SET_SYSTEM_DATA) {
            // The helper's first decrypted byte serves as the result status: 0x00 is success and
            // anything else ends the chain through executeState.
            int ret = getDataTransmissionCmd(device.getAddress(), data);
            if (ret != 0x00) {
                executeState(device, ret);
                return;
            }
            Logger.d("设置向量成功");
            register();
        }
        if (requestCmd == InstructionsConstant.INSTRUCTIONS_CMD_REGISTER) {
            int ret = getDataTransmissionCmd(device.getAddress(), data);
            if (ret != 0x00) {
                executeState(device, ret);
                return;
            }
            Logger.d("注册成功");
            // Registration ends the Bluetooth chain; the server side is done separately through
            // subscribeLock.
            getPresenter().registerSuccess();
        }
        if (requestCmd == InstructionsConstant.INSTRUCTIONS_CMD_UPDATE_SECRET_KEY_INFO) {
            int ret = getDataTransmissionCmd(device.getAddress(), data);
            int keyId = BleAnswerUtils.getUpdatePasswordKeyId(data);
            // Key ids of 65533 and above are treated as failure even when the status byte is 0x00.
            if (ret != 0x00 || keyId >= 65533) {
                // An invalid key id with ret 0 is a failed operation too.
                executeState(device, ret != 0x00 ? ret : BleAnswerEnum.ExecuteState.FAIL);
                return;
            }
            Logger.d("修改管理员密码成功");
            getPresenter().updatePasswordSuccess();
        }
        if (requestCmd == InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK) {
            vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
            byte[] bytes = BleAnswerUtils.answerDataTransmission(data, sessionKey, vectors);
            int cmd = BleAnswerUtils.getDataTransmissionCmd(bytes);
            // The unlock result is read at offset 1 of the decrypted reply and counts only when
            // the reply's command is the switch-lock command.
            int ret = BleAnswerUtils.getDataTransmissionRet(bytes, 1);
            if (cmd == InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK) {
                if (ret == 0) {
                    getPresenter().unlockSuccess();
                } else {
                    getPresenter().unlockFail();
                }
            }
        }
    }

    /**
     * 获取返回的数据内容
     */
    private int getDataTransmissionCmd(String address, byte[] data) {
        // Also overwrites the shared vectors field, so later code sees vectors for this address
        // and cmdCode.
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, address);
        byte[] bytes = BleAnswerUtils.answerDataTransmission(data, sessionKey, vectors);
        return BleAnswerUtils.getDataTransmissionCmd(bytes);
    }

    @Override
    public void subscribeLock(final String lockName, final String password) {
        // If encryption fails the method only logs and returns, so the presenter gets no callback.
        String content = AESUtils.encryptStringWithoutVectors(password);
        if (content == null) {
            Logger.e("管理员密码加密失败");
            return;
        }
        String mac = getPresenter().getDevice().getAddress().replace(":", "");
        Map<String, Object> map = new HashMap<>();
        map.put("lock_mac", mac);
        map.put("lock_name", lockName);
        // The session key is sent and stored as hex so the lock can be reached with the same key
        // later.
        map.put("lock_skey", DataConvertUtils.bytesToHexString(sessionKey));
        map.put("lock_mcu", mcu);
        map.put("lock_imei", imei);
        map.put("admin_pwd", content);
        map.put("user_id", UserManager.getInstance().getUid());
        map.put("NB_iv", DataConvertUtils.bytesToHexString(nbVectors));
        map.put("firmware", versionCode);
        String json = JsonUtils.mapToJson(map);
        deviceApi.subscribeDevice(UserManager.getInstance().getAccessToken(), getBody(json))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<LockInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(LockInfo lockInfo) {
                        // The returned record is completed locally: state 0, subscribed, admin
                        // role, plus the session key and firmware read over Bluetooth.
                        lockInfo.setLockSkey(DataConvertUtils.bytesToHexString(sessionKey));
                        lockInfo.setLockState(0);
                        lockInfo.setSubscribeState(1);
                        lockInfo.setRole("admin");
                        lockInfo.setFirmware(versionCode);
                        getPresenter().subscribeSuccess(lockInfo);
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code, true);
                    }
                });
    }

    @Override
    public void sendHeartbeatData() {
        Logger.d("发送心跳数据：校准时间");
        BluetoothDevice device = getPresenter().getDevice();
        // Unlike the other requests this records no entry in mapCmdCodeAndCmd before sending.
        vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, device.getAddress());
        super.sendData(BleInstructionsUtils.calibrateTime(cmdCode, sessionKey, vectors));
    }

    private void executeState(BluetoothDevice device, int state) {
        // Each known state is only logged; SUCCESS and any value not listed fall through without
        // logging.
        switch (state) {
            case BleAnswerEnum.ExecuteState.SUCCESS:
                break;
            case BleAnswerEnum.ExecuteState.DATA_VALIDATION_FAIL:
                Logger.i("数据校验失败");
                break;
            case BleAnswerEnum.ExecuteState.NO_RIGHT_TO_VISIT:
                Logger.i("无权访问");
                break;
            case BleAnswerEnum.ExecuteState.BUFFER_OVERFLOW:
                Logger.i("缓存溢出");
                break;
            case BleAnswerEnum.ExecuteState.BUSY:
                Logger.i("忙");
                break;
            case BleAnswerEnum.ExecuteState.OVERTIME:
                Logger.i("操作超时");
                break;
            case BleAnswerEnum.ExecuteState.FAIL:
                Logger.i("操作失败");
                break;
            case BleAnswerEnum.ExecuteState.UNKNOWN_COMMAND:
                Logger.i("未知命令");
                break;
        }
        // Any non-zero state, listed or not, disconnects the device and reports the add as failed.
        if (state != 0) {
            bleManager.disconnect(device);
            getPresenter().lockAddFail();
        }
    }
}
