/*
 * Drives adding a lock. The view's lock number or QR text is checked through the model, then the
 * presenter connects over Bluetooth and asks the model for a random number one second after
 * connecting. A repeating heartbeat starts once registration succeeds. Setting the system password
 * stops the heartbeat, sends the password and then an open-lock command, and whether or not the
 * lock opened it is subscribed with the stored name and password. The isAddLock flag marks an
 * attempt in progress, so connection drops reach the view only then; the two lock failure
 * callbacks clear it, disconnect and stop the heartbeat.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.VerifyLockInfo;
import com.braviza.publiclock.ui.base.presenter.BluetoothPresenter;

public class AddLockPresenter<T extends AddLockContract.IAddLockView> extends BluetoothPresenter<T, AddLockModel> implements AddLockContract.IAddLockPresenter{
    private BluetoothDevice bluetoothDevice;
    /**
     * True from connectLock until the attempt ends in subscription, a lock failure or a dropped
     * link; it gates connection-state reports to the view.
     */
    private boolean isAddLock;
    private String lockName;
    private String systemPassword;
    /**
     * Set to add_lock_success or add_lock_fail by the unlock callbacks and handed to the view
     * along with the subscribed lock.
     */
    private String unlockState;

    AddLockPresenter(T view){
        super(view);
        bleManager.setConnectTime(20);
        handler = new Handler();
        initPresenter();
    }

    @Override
    protected AddLockModel initModel(){
        return new AddLockModel(this);
    }

    boolean isScanning(){
        return bleManager.isScanning();
    }

    void startScan() {
        bleManager.startScan(20);
    }

    void stopScan(){
        bleManager.stopScan();
    }

    void verifyLock(String lockNo){
        if(isScanning()){
            stopScan();
        }
        getView().showLoading(R.string.loading_verify_lock);
        getModel().verifyLock(lockNo);
    }

    void verifyQRCodeContent(String qrCode){
        // Colons are removed before the model sees the text, so a Bluetooth address such as
        // AA:BB:CC:DD:EE:FF arrives as AABBCCDDEEFF.
        qrCode = qrCode.replace(":", "");
        getView().showLoading(R.string.loading_verify_lock);
        getModel().verifyQRCodeContent(qrCode);
    }

    @Override
    public void lockExist(VerifyLockInfo verifyLockInfo) {
        super.onRequestSuccess();
        // A null result goes to lockSubscribed and any non-null result goes to subscribedLock.
        if(verifyLockInfo == null){
            getView().lockSubscribed();
        }else {
            getView().subscribedLock();
        }
    }

    @Override
    public void lockNonExist() {
        getView().dismissLoading();
        getView().lockNonExist();
    }

    @Override
    public void onImEiEmpty(int time) {
        disconnectLock();
        getView().dismissLoading();
        getView().onImEiEmpty(time);
    }

    void connectLock(String address){
        isAddLock = true;
        getView().showLoading(R.string.loading_subscribe_lock);
        // The device is kept so disconnectLock and getDevice can refer to it after the connect
        // call.
        bluetoothDevice = bleManager.getBluetoothDevice(address);
        bleManager.connect(address);
    }

    void disconnectLock(){
        if(bluetoothDevice != null){
            bleManager.disconnect(bluetoothDevice);
        }
    }

    @Override
    public BluetoothDevice getDevice() {
        return bluetoothDevice;
    }

    @Override
    public void onConnectState(BluetoothDevice device, BleEnum.BleConnectState connectState) {
        if(connectState == BleEnum.BleConnectState.CONNECTED){
            // Posted on the field's handler, so close() cancels the pending request. It runs one
            // second after CONNECTED.
            handler.postDelayed(() -> getModel().getRandomNumber(), 1000);
        }else if(connectState == BleEnum.BleConnectState.DISCONNECTED ||
                connectState == BleEnum.BleConnectState.CONNECTION_FAILED){
            getView().dismissLoading();
            // With the link gone, heartbeats stop. The view hears of the drop only during an add
            // attempt, and the flag is cleared so a later drop is not reported again.
            handler.removeCallbacks(heartbeat);
            if(isAddLock){
                getView().onConnectState(device, connectState);
                isAddLock = false;
            }
        }
    }

    @Override
    public void onSwitchState(BleEnum.BleSwitchState switchState) {
        if(switchState == BleEnum.BleSwitchState.STATE_OFF){
            getView().onBluetoothOff();
        }
    }

    @Override
    public void registerSuccess() {
        getView().dismissLoading();
        getView().registerSuccess();
        // post runs the first heartbeat right away, and the runnable then reschedules itself.
        handler.post(heartbeat);
    }

    void setLockName(String lockName){
        this.lockName = lockName;
    }

    void updateSystemPassword(String password){
        // Without a live link the password cannot reach the lock, so the user gets a toast and
        // nothing is sent.
        if(!bleManager.isConnected(getDevice())){
            getView().showShortToast(R.string.toast_lock_disconnected);
            return;
        }
        getView().showLoading(R.string.loading_subscribe_lock);
        systemPassword = password;
        getModel().updateSystemPassword(systemPassword);
        // Heartbeats stop while the password, open command and subscription run; nothing in this
        // class restarts them except another registerSuccess.
        handler.removeCallbacks(heartbeat);
    }

    @Override
    public void updatePasswordSuccess() {
        getModel().sendOpenLockInstructions();
    }

    @Override
    public void unlockSuccess() {
        unlockState = "add_lock_success";
        getModel().subscribeLock(lockName, systemPassword);
    }

    @Override
    public void unlockFail() {
        unlockState = "add_lock_fail";
        // Same as unlockSuccess apart from the recorded state, so a failed open does not stop the
        // subscription.
        getModel().subscribeLock(lockName, systemPassword);
    }

    @Override
    public void subscribeSuccess(LockInfo lockInfo) {
        super.onRequestSuccess();
        isAddLock = false;
        getView().subscribeSuccess(lockInfo, unlockState);
    }

    @Override
    public void systemPasswordFail() {
        isAddLock = false;
        disconnectLock();
        getView().showShortToast(R.string.toast_system_password_fail);
        getView().dismissLoading();
        getView().lockAddFail();
        handler.removeCallbacks(heartbeat);
    }

    @Override
    public void lockAddFail() {
        isAddLock = false;
        disconnectLock();
        getView().showShortToast(R.string.toast_add_lock_fail);
        getView().dismissLoading();
        getView().lockAddFail();
        handler.removeCallbacks(heartbeat);
    }

    @Override
    public void onRequestFail(int code, boolean showToast) {
        super.onRequestFail(code, showToast);
        // After the base handling, every failed request also puts the view into its add-failed
        // state.
        getView().lockAddFail();
    }

    @Override
    public void close(){
        super.close();
        getView().dismissLoading();
        if(isScanning()){
            stopScan();
        }
        // Clears every pending task on the handler, including the heartbeat and any
        // getRandomNumber call still waiting after a recent connect.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created in the constructor and shared by the heartbeat and the delayed random-number
     * request, so close can cancel both at once.
     */
    private Handler handler;
    // Sends heartbeat data to the lock every 20 seconds
    private Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            getModel().sendHeartbeatData();
            // Reposting itself keeps the loop alive until removeCallbacks(heartbeat) or close
            // runs.
            handler.postDelayed(this, 20 * 1000);
        }
    };
}
