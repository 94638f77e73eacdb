/*
 * Runs the Bluetooth unlock handshake for one lock and turns the lock's replies into presenter
 * callbacks. getRandomNumber starts it; the READ_DATA reply with type 32 stores the device random
 * and sends time calibration, and a calibration reply whose data command is 0 sends the unlock
 * command, whose decrypted result is reported as success or failure. Unsolicited lock-state
 * uploads report a closed lock. The steps share the inherited cmdCode, command map, both random
 * numbers, vectors and session key, so the random exchange must come before calibration or unlock.
 * verifyLock asks the server for the lock's key.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.bluetooth.BluetoothDevice;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.constant.InstructionsConstant;
import com.braviza.publiclock.entity.ble.BleAnswerEnum;
import com.braviza.publiclock.entity.ble.BleInstructionsEnum;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.base.model.BluetoothModel;
import com.braviza.publiclock.utils.BleAnswerUtils;
import com.braviza.publiclock.utils.BleDataUtils;
import com.braviza.publiclock.utils.BleInstructionsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UnlockModel extends BluetoothModel<UnlockContract.IMainLockPresenter> implements UnlockContract.IMainLockModel {
	// Ble 管理者
	private BleManager bleManager;
	// API
	private DeviceApi deviceApi;
	
	UnlockModel(UnlockContract.IMainLockPresenter presenter) {
		super(presenter);
		// 获取蓝牙管理器
		bleManager = BleManager.getInstance();
		// 获取 Api
		deviceApi = retrofit.create(DeviceApi.class);
	}
	
	@Override
	public void getRandomNumber() {
		Logger.d("获取随机数");
		// 17：读取数据指令，32：随机数类型
		mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA);
		// A new app random is made for every handshake; the vectors below are built from it and
		// the device's random.
		appRandomNumber = BleDataUtils.getAppRandomNumber();
		super.sendData(BleInstructionsUtils.readData(cmdCode, BleInstructionsEnum.ReadDataType.DEVICE_RANDOM_NUMBER,
				appRandomNumber));
	}
	
	@Override
	public void sendCalibrateTime() {
		Logger.d("发送心跳数据：校准时间");
		// 24：校准时间指令
		mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_CALIBRATE_TIME);
		String mac = getPresenter().getDevice().getAddress();
		// Vectors depend on cmdCode, both randoms and the device MAC, so they are rebuilt for
		// every command.
		vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, mac);
		byte[] instructions = BleInstructionsUtils.calibrateTime(cmdCode, sessionKey, vectors);
		super.sendData(instructions);
	}
	
	@Override
	public void sendOpenLockInstructions() {
		String mac = getPresenter().getDevice().getAddress();
		// When the presenter is already connected it calls this directly, so the randoms from the
		// last handshake on that connection are reused.
		vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, mac);
		// 发送指令
		byte[] instructions = BleInstructionsUtils.switchLock(cmdCode, BleInstructionsEnum.SwitchLockAction.NORMAL_UNLOCK,
				0, null, sessionKey, vectors);
		// 177：开关锁指令
		mapCmdCodeAndCmd.put(cmdCode, InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK);
		super.sendData(instructions);
	}
	
	@Override
	protected void onReadData(BluetoothDevice device, int state, int cmd, byte[] dataArray) {
		// Any state other than 145 and 0 reports a failure and ends the handling of this reply.
		if (state != InstructionsConstant.INSTRUCTIONS_CMD_DATA_TRANSMISSION && state != BleAnswerEnum.ExecuteState.SUCCESS) {
			getPresenter().unlockFail();
			return;
		}
		
		String mac = device.getAddress();
		// 获取 cmd 码
		int cmdCode = BleAnswerUtils.getCmdCode(dataArray);
		// 校准时间成功，发送开锁指令
		if (cmd == InstructionsConstant.INSTRUCTIONS_CMD_CALIBRATE_TIME) {
			int dataCmd = BleAnswerUtils.getDataTransmissionCmd(dataArray);
			// A calibration reply with any other data command stops the chain here without calling
			// the presenter.
			if (dataCmd == 0) {
				sendOpenLockInstructions();
			}
		}
		
		// 获取门锁随机数
		if (cmd == InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA) {
			int type = BleAnswerUtils.getReadDataToIdentification(dataArray);
			// Only the random-number read type continues the handshake; other read replies are
			// ignored.
			if (type == 32) {
				deviceRandomNumber = BleAnswerUtils.getDeviceRandomNumber(dataArray);
				// 发送校准时间指令
				sendCalibrateTime();
			}
		}
		
		// 发送开锁指令
		if (cmd == InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK) {
			vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, mac);
			byte[] answer = BleAnswerUtils.answerDataTransmission(dataArray, sessionKey, vectors);
			int dataCmd = BleAnswerUtils.getDataTransmissionCmd(answer);
			// 开锁回应
			if (dataCmd == InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK) {
				// Byte 1 of the decrypted result holds the outcome; 0 means unlocked and any other
				// value fails.
				int data = BleAnswerUtils.getDataTransmissionRet(answer, 1);
				// 开锁成功
				if (data == 0) {
					getPresenter().unlockSuccess();
					// 开锁失败
				} else {
					getPresenter().unlockFail();
				}
			}
		}
		
		// 主动上传数据
		if (cmd == 0 && (dataArray[5] & 0xff) == InstructionsConstant.INSTRUCTIONS_CMD_DATA_TRANSMISSION) {
			vectors = BleDataUtils.getVectors(cmdCode, appRandomNumber, deviceRandomNumber, mac);
			byte[] answer = BleAnswerUtils.answerDataTransmission(dataArray, sessionKey, vectors);
			// 应答成功
			if (answer != null && BleAnswerUtils.isDataTransmissionComplete(answer)) {
				if (BleAnswerUtils.getDataTransmissionCmd(answer) == InstructionsConstant.INSTRUCTIONS_CMD_LOCK_STATE) {
					// 门锁已关闭
					if (BleAnswerUtils.getLockState(answer) == BleAnswerEnum.LockState.LOCK_OFF) {
						getPresenter().lockClose();
					}
				}
			}
		}
		
	}
	
	void verifyLock(String address) {
		deviceApi.verifyLock(
				UserManager.getInstance().getAccessToken(),
				address.replace(":", "")
		).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ApiObserver<String>() {
					
					@Override
					public void onSubscribe(Disposable d) {
						listDisposable.add(d);
					}
					
					@Override
					protected void saveResult(String s) {
						getPresenter().onSecretKey(s);
					}
					
					@Override
					protected void errorCode(int code) {
						// Codes 301 and 312 go to onSecretKey(null), which the presenter shows as
						// a missing lock; any other code goes to onRequestFail.
						if (code == 301 || code == 312) {
							getPresenter().onSecretKey(null);
						} else {
							getPresenter().onRequestFail(code, true);
						}
					}
				});
	}
	
	void setSecretKey(byte[] key) {
		// Replaces the key used to build and decrypt every later command.
		sessionKey = key;
	}
	
}
