/*
 * Forwards bus events from the Bluetooth layer to a Bluetooth presenter and tracks the numbered
 * command exchange with the presenter's device. Connect-state and read-data events for other
 * devices are dropped; switch and scan events pass through unfiltered. sendData writes through
 * BleManager and arms a 15-second disconnect timer. An answer header carrying the current cmdCode
 * cancels that timer and advances the code. Packets are joined until BleAnswerUtils reports the
 * answer complete, then passed to onReadData. No handler runs until registerEventBus is called.
 */
package com.braviza.publiclock.ui.base.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.eventbus.BluetoothConnectStateEvent;
import com.braviza.publiclock.eventbus.BluetoothReadDataEvent;
import com.braviza.publiclock.eventbus.BluetoothScanDeviceEvent;
import com.braviza.publiclock.eventbus.BluetoothScanStateEvent;
import com.braviza.publiclock.eventbus.BluetoothSwitchStateEvent;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.base.presenter.IBluetoothPresenter;
import com.braviza.publiclock.utils.BleAnswerUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BluetoothModel<T extends IBluetoothPresenter> extends BaseModel<T> {

    /**
     * Command code expected in the next answer header; it goes up by one per matched answer, wraps
     * from 0xFFFF to 0, and is reset to 0 on disconnect.
     */
    protected int cmdCode;
    protected int appRandomNumber;
    protected int deviceRandomNumber;
    protected byte[] vectors;
    protected byte[] sessionKey;

    /**
     * Answer being assembled: null until the first header, replaced by each header packet and
     * grown by each packet that follows.
     */
    private byte[] answerBuffer;

    @SuppressLint("UseSparseArrays")
    protected Map<Integer, Integer> mapCmdCodeAndCmd = new HashMap<>();

    /**
     * Created on the constructing thread's Looper, so the timeout runs there.
     */
    private Handler handler = new Handler();
    /**
     * Disconnect fired when no answer arrives in time. It does nothing once the presenter is
     * collected, as when the screen was left before the answer.
     */
    private Runnable runNoResponse = () -> {
        if (isPresenterExisted()) BleManager.getInstance().disconnect(getPresenter().getDevice());
    };

    public BluetoothModel(T presenter) {
        super(presenter);
    }

    public BluetoothModel(T presenter, int cmdCode, int appRandomNumber, int deviceRandomNumber, byte[] sessionKey) {
        super(presenter);
        this.cmdCode = cmdCode;
        this.appRandomNumber = appRandomNumber;
        this.deviceRandomNumber = deviceRandomNumber;
        this.sessionKey = sessionKey;
    }

    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public int getAppRandomNumber() {
        return appRandomNumber;
    }

    public void setAppRandomNumber(int appRandomNumber) {
        this.appRandomNumber = appRandomNumber;
    }

    public int getDeviceRandomNumber() {
        return deviceRandomNumber;
    }

    public void setDeviceRandomNumber(int deviceRandomNumber) {
        this.deviceRandomNumber = deviceRandomNumber;
    }

    public void registerEventBus() {
        // The isRegistered guard keeps repeated calls from registering twice, which EventBus
        // rejects.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothSwitchState(BluetoothSwitchStateEvent event) {
        // Switch and scan events have no device filter; every one reaches the presenter.
        getPresenter().onSwitchState(event.getBleSwitchState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanState(BluetoothScanStateEvent event) {
        BleEnum.BleScanState state = event.getBleScanState();
        getPresenter().onScanState(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothScanDevice(BluetoothScanDeviceEvent event) {
        BluetoothDevice device = event.getBluetoothDevice();
        getPresenter().onScanDevice(device);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectState(BluetoothConnectStateEvent event) {
        BluetoothDevice device = event.getBluetoothDevice();
        // Only events for the presenter's own device pass.
        if (!device.equals(getPresenter().getDevice())) {
            return;
        }

        BleEnum.BleConnectState state = event.getBleConnectState();
        if (state == BleEnum.BleConnectState.DISCONNECTED) {
            //蓝牙断开时，重置数据
            cmdCode = 0;
        }

        getPresenter().onConnectState(device, state);
    }

    protected void sendData(byte[] data) {
        BleManager.getInstance().sendData(getPresenter().getDevice(), data);

        // Each call posts another copy of the timer, and removeCallbacks in onBluetoothReadData
        // drops every pending copy at once.
        handler.postDelayed(runNoResponse, 15 * 1000);//超过15秒未响应直接断开连接
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothReadData(BluetoothReadDataEvent event) {
        BluetoothDevice device = event.getBluetoothDevice();
        if (!device.equals(getPresenter().getDevice())) {
            return;
        }

        byte[] buffer = event.getBuffer();

        if (BleAnswerUtils.isBaotouData(buffer)) {
            //是应答的包头，直接获取命令码，判断该数据包是否已收到
            int answerCmdCode = BleAnswerUtils.getCmdCode(buffer);
            // Only an answer to the current code counts. With cmdCode 7, a header carrying 7 sets
            // it to 8 and cancels the timeout, while a header carrying 6 changes neither but still
            // starts a new buffer.
            if (answerCmdCode == cmdCode) {
                cmdCode += 1;
                // Keeps the code within 0 to 0xFFFF: after 0xFFFF it becomes 0, and the command
                // map is cleared.
                if (cmdCode > 0xFFFF) {
                    cmdCode = 0;
                    mapCmdCodeAndCmd.clear();
                }

                handler.removeCallbacks(runNoResponse);
            }

            // Any header, matched or not, replaces the buffer and drops an unfinished earlier
            // answer.
            answerBuffer = buffer;
        } else {
            //对满包数据进行补包
            if (answerBuffer != null) {
                // Appends the packet: a 20-byte buffer plus a 12-byte packet gives a 32-byte array
                // with the packet at offset 20.
                byte[] filledData = new byte[answerBuffer.length + buffer.length];

                System.arraycopy(answerBuffer, 0, filledData, 0, answerBuffer.length);
                System.arraycopy(buffer, 0, filledData, answerBuffer.length, buffer.length);

                answerBuffer = filledData;
            }
        }

        //校验补包数据是否完整，并进行相关处理
        if (answerBuffer != null && BleAnswerUtils.isAnswerDataComplete(answerBuffer)) {
            //获取执行态
            int executeState = BleAnswerUtils.getExecuteState(answerBuffer);

            // cmd stays 0 for a nonzero execute state or an unknown command code, so onReadData
            // receives 0 in both cases.
            int cmd = 0;
            if (executeState == 0) {
                int answerCmdCode = BleAnswerUtils.getCmdCode(answerBuffer);
                if (mapCmdCodeAndCmd.containsKey(answerCmdCode)) {
                    cmd = mapCmdCodeAndCmd.get(answerCmdCode);
                }
            }

            // The buffer stays set after delivery until the next header replaces it.
            onReadData(device, executeState, cmd, answerBuffer);
        }

    }

    /**
     * Called with the full joined answer; cmd is looked up only when executeState is 0.
     */
    protected abstract void onReadData(BluetoothDevice device, int executeState, int cmd, byte[] buffer);

}
