/*
 * Drives unlocking of one lock over Bluetooth for its page view. It formats the lock's MAC as a
 * colon address, loads the lock's session key into UnlockModel, and on unlock either sends the
 * command over an existing connection or connects first. A CONNECTED event starts the model's
 * handshake one second later. Every outcome, including a failed server request, clears isOpenLock
 * so the user can try again.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;

import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.presenter.BluetoothPresenter;
import com.braviza.publiclock.utils.DataConvertUtils;

public class UnlockPresenter extends BluetoothPresenter<UnlockContract.IMainLockView, UnlockModel>
		implements UnlockContract.IMainLockPresenter {
	
	private LockInfo lockInfo;
	private String address;
	private byte[] secretKey;
	/**
	 * Set while an unlock is in progress; unlockSuccess, unlockFail and lockClose clear it.
	 */
	boolean isOpenLock;
	
	UnlockPresenter(UnlockContract.IMainLockView view, LockInfo lockInfo) {
		super(view);
		// 将 MAC 字符串转换为冒号分隔格式
		StringBuilder stringBuilder = new StringBuilder(lockInfo.getLockMac());
		// Inserting from the right keeps earlier indices in place: "AABBCCDDEEFF" becomes
		// "AABBCCDDEE:FF", then "AA:BB:CC:DD:EE:FF". The MAC needs at least 10 characters, or
		// insert throws.
		stringBuilder.insert(10, ":");
		stringBuilder.insert(8, ":");
		stringBuilder.insert(6, ":");
		stringBuilder.insert(4, ":");
		stringBuilder.insert(2, ":");
		address = stringBuilder.toString();
		
		bleManager.setConnectTime(20);
		// The lock's stored key is loaded into the model before initPresenter runs.
		setLockInfo(lockInfo);
		initPresenter();
	}
	
	@Override
	protected UnlockModel initModel() {
		return new UnlockModel(this);
	}
	
	@Override
	public BluetoothDevice getDevice() {
		// The model reads this device's address to build vectors for each command.
		return bleManager.getBluetoothDevice(address);
	}
	
	public void setLockInfo(LockInfo lockInfo) {
		this.lockInfo = lockInfo;
		// The lock's hex key is converted to bytes and becomes the model's session key.
		getModel().setSecretKey(DataConvertUtils.hexStringToBytes(lockInfo.getLockSkey()));
	}
	
	/**
	 * 验证锁
	 */
	private void verifyLock() {
		getModel().verifyLock(address);
	}
	
	@Override
	public void onSecretKey(String key) {
		getView().dismissLoading();
		// Null or empty, as after codes 301 or 312, means the lock is treated as nonexistent.
		if (TextUtils.isEmpty(key)) {
			getView().lockNonExist();
		} else {
			secretKey = DataConvertUtils.hexStringToBytes(key);
			getModel().setSecretKey(secretKey);
			if (isOpenLock) {
				unlock();
			}
		}
	}
	
	@Override
	public void onSwitchState(BleEnum.BleSwitchState switchState) {
		if (switchState == BleEnum.BleSwitchState.STATE_OFF) {
			getView().bluetoothOff();
		}
	}
	
	@Override
	public void onConnectState(BluetoothDevice device, BleEnum.BleConnectState connectState) {
		getView().onConnectState(device, connectState);
		if (connectState == BleEnum.BleConnectState.CONNECTED) {
			// 一秒后发送指令
			new Handler().postDelayed(() -> {
				getModel().getRandomNumber();
			}, 1000);
		}
	}
	
	/**
	 * 判断锁是否连接
	 *
	 * @return boolean
	 */
	boolean isConnected() {
		return bleManager.isConnected(address);
	}
	
	void disconnect() {
		// An empty address skips the disconnect call.
		if (!TextUtils.isEmpty(address)) {
			bleManager.disconnect(bleManager.getBluetoothDevice(address));
		}
	}
	
	/**
	 * 开锁
	 */
	void unlock() {
		// 防重复点击
		if (isOpenLock) {
			return;
		}
		isOpenLock = true;
		// 已连接则直接发送开锁指令
		if (bleManager.isConnected(address)) {
			getModel().sendOpenLockInstructions();
			// 未连接蓝牙连接并开锁
		} else {
			// The unlock command follows later through onConnectState and the model's reply chain.
			bleManager.connect(address);
		}
	}
	
	@Override
	public void unlockSuccess() {
		// Clearing the flag before notifying the view allows a new attempt at once.
		isOpenLock = false;
		getView().unlockSuccess();
	}
	
	@Override
	public void unlockFail() {
		isOpenLock = false;
		getView().unlockFail();
	}
	
	@Override
	public void lockClose() {
		isOpenLock = false;
		getView().lockClose();
	}
	
	@Override
	public void onRequestFail(int errorCode, boolean showToast) {
		super.onRequestFail(errorCode, showToast);
		// Any failed request also ends a running unlock attempt and tells the view.
		unlockFail();
	}
}
