/*
 * Singleton built on BlePresenter that turns scan, connection and read callbacks into EventBus
 * events. connect(String) either connects at once or, for a device whose cached name does not
 * match, queues the device and starts a scan. onScanDevice connects queued devices as they appear,
 * and onScanState reports any left over when the scan completes as failed. Every send and every
 * received notification restarts a two-minute countdown that disconnects all held connections. A
 * receiver registered in init(Context) closes all connections when the adapter turns off, and
 * close() unregisters it and cancels the countdown.
 */
package com.braviza.publiclock.ui.base.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.eventbus.BluetoothConnectStateEvent;
import com.braviza.publiclock.eventbus.BluetoothReadDataEvent;
import com.braviza.publiclock.eventbus.BluetoothScanDeviceEvent;
import com.braviza.publiclock.eventbus.BluetoothScanStateEvent;
import com.braviza.publiclock.eventbus.BluetoothSwitchStateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BleManager extends BlePresenter {

    /**
     * Created with no Looper argument, so the idle countdown runs on the thread that first calls
     * getInstance().
     */
    private Handler handler;
    /**
     * Devices waiting to be found by a scan before they are connected; removed when found, and
     * cleared when a scan completes or on any adapter state broadcast.
     */
    private List<BluetoothDevice> listConnecting;
    /**
     * Disconnects every service in mapBleConnect, not just the one that last sent or received.
     */
    private Runnable runDisconnect;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean isRegisterReceiver;
    private BluetoothSwitchReceiver bluetoothSwitchReceiver;

    private BleManager() {
        handler = new Handler();
        listConnecting = new ArrayList<>();
        runDisconnect = () -> {
            for (BleConnectService bleConnectService : mapBleConnect.values()) {
                bleConnectService.disconnect();
            }
        };
        bluetoothSwitchReceiver = new BluetoothSwitchReceiver();
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context context) {
        super.init(context);
        isRegisterReceiver = true;
        // Listens only for the adapter's on/off transitions.
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        getContext().registerReceiver(bluetoothSwitchReceiver, intentFilter);
    }

    @Override
    public void onScanState(BleEnum.BleScanState bleScanState) {
        switch (bleScanState) {
            case SCAN_IN:
                Logger.i("bluetooth state scan in");
                break;
            case SCAN_COMPLETE:
                // Devices still queued were not seen during the scan, so each is reported as
                // CONNECTION_FAILED, which also posts a connect-state event.
                if (!listConnecting.isEmpty()) {
                    for (BluetoothDevice bluetoothDevice : listConnecting) {
                        onConnectState(bluetoothDevice, BleEnum.BleConnectState.CONNECTION_FAILED);
                    }
                    listConnecting.clear();
                }
                Logger.i("bluetooth state scan complete");
                break;
            default:
                break;
        }
        // Posted for every scan state, after the queue has been handled.
        EventBus.getDefault().post(new BluetoothScanStateEvent(bleScanState));
    }

    /**
     * 获取扫描结果
     */
    @Override
    public void onScanDevice(BluetoothDevice bluetoothDevice) {
        //如果记录的扫描链表里有扫描结果的话则进行连接并停止扫描
        if (listConnecting.contains(bluetoothDevice)) {
            // BluetoothDevice equality compares addresses, so a scan result matches a queued
            // device built from the same address.
            listConnecting.remove(bluetoothDevice);
            connect(bluetoothDevice);
            // The scan stops only once no queued device is left; it keeps running for the others.
            if (listConnecting.isEmpty()) {
                stopScan();
            }
        }
        // Every scan result is posted, whether or not it was queued.
        EventBus.getDefault().post(new BluetoothScanDeviceEvent(bluetoothDevice));
    }

    /**
     * 蓝牙设备是否已经连接
     */
    public boolean isConnected(String deviceAddress) {
        BluetoothDevice bluetoothDevice = getBluetoothDevice(deviceAddress);
        return isConnected(bluetoothDevice);
    }

    public BluetoothDevice getBluetoothDevice(String deviceAddress) {
        // No adapter on a phone without Bluetooth LE: no device, which no service holds.
        return bluetoothAdapter == null ? null : bluetoothAdapter.getRemoteDevice(deviceAddress);
    }

    /**
     * 连接
     *
     * @param deviceAddress 设备mac地址
     */
    public void connect(String deviceAddress) {
        BluetoothDevice bluetoothDevice = getBluetoothDevice(deviceAddress);
        // getName returns the name the system has cached for this address, which may be null for a
        // device not yet seen; such a device is queued for a scan.
        String name = bluetoothDevice.getName();
        if (!TextUtils.isEmpty(name) && name.equals("QZH_BLE")) {
            singleConnect(bluetoothDevice);
        } else {
            listConnecting.add(bluetoothDevice);
            startScan();
        }
    }

    /**
     * 连接蓝牙
     */
    public void connect(BluetoothDevice bluetoothDevice) {
        singleConnect(bluetoothDevice);
    }

    /**
     * 写数据
     *
     * @param deviceAddress 设备mac地址
     * @param bytes         要写入的数据
     */
    public void sendData(String deviceAddress, byte[] bytes) {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        // Goes through the device overload, so this send also restarts the idle countdown.
        sendData(bluetoothDevice, bytes);
    }

    /**
     * 写数据
     *
     * @param bluetoothDevice 蓝牙设备
     * @param bytes           要写入的数据
     */
    @Override
    public void sendData(BluetoothDevice bluetoothDevice, byte[] bytes) {
        super.sendData(bluetoothDevice, bytes);
        // Removing before posting keeps at most one countdown queued, so the two minutes always
        // count from the latest send or read.
        stopCountDownDisconnect();
        startCountDownDisconnect();
    }

    /**
     * 拿到连接状态
     */
    @Override
    public void onConnectState(BluetoothDevice bluetoothDevice, BleEnum.BleConnectState bleConnectState) {
        // Only logs here; every state, including any the switch does not name, is posted as an
        // event below.
        switch (bleConnectState) {
            case CONNECTING:
                Logger.i("bluetooth state connecting");
                break;
            case CONNECTED:
                Logger.i("bluetooth state connected");
                break;
            case CONNECTION_FAILED:
                Logger.i("bluetooth state failed");
                break;
            case DISCONNECTING:
                Logger.i("bluetooth state disconnecting");
                break;
            case DISCONNECTED:
                Logger.i("bluetooth state disconnected");
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new BluetoothConnectStateEvent(bluetoothDevice, bleConnectState));
    }

    /**
     * 拿到返回数据
     *
     * @param bluetoothDevice 蓝牙设备
     * @param bytes           返回的数据
     */
    @Override
    public void onReadData(BluetoothDevice bluetoothDevice, byte[] bytes) {
        // Incoming data counts as activity just like a send and restarts the same countdown.
        stopCountDownDisconnect();
        startCountDownDisconnect();
        EventBus.getDefault().post(new BluetoothReadDataEvent(bluetoothDevice, bytes));
    }

    private void startCountDownDisconnect() {
        // 1 * 120 * 1000 = 120000 ms, two minutes.
        handler.postDelayed(runDisconnect, 1 * 120 * 1000);
    }

    private void stopCountDownDisconnect() {
        if (handler != null) {
            handler.removeCallbacks(runDisconnect);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void close() {
        super.close();
        if (isRegisterReceiver) {
            getContext().unregisterReceiver(bluetoothSwitchReceiver);
            isRegisterReceiver = false;
        }
        // Cancels the idle countdown along with anything else queued on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The JVM initializes LazyHolder on the first getInstance() call, so the single BleManager is
     * created then and only once.
     */
    private static class LazyHolder {
        private static final BleManager INSTANCE = new BleManager();
    }

    public static BleManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 蓝牙状态变化广播
     */
    public class BluetoothSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                BleEnum.BleSwitchState bleSwitchState = null;
                // A missing extra reads as 0, which matches no case, so the event is posted with a
                // null state.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Any adapter change drops queued devices without reporting them as failed.
                listConnecting.clear();
                switch (blueState) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.i("bluetooth state off");
                        bleSwitchState = BleEnum.BleSwitchState.STATE_OFF;
                        if (isScanning()) {
                            bleScanService.stopScan();
                        }
                        /*
                            关闭和释放资源
                         */
                        for (BleConnectService bleConnectService : mapBleConnect.values()) {
                            // Each service is closed, which also drops its listeners, before the
                            // map is emptied, so no service is kept once the adapter turns off.
                            bleConnectService.close();
                        }
                        mapBleConnect.clear();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger.i("bluetooth state turning on");
                        bleSwitchState = BleEnum.BleSwitchState.STATE_TURNING_ON;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger.i("bluetooth state on");
                        bleSwitchState = BleEnum.BleSwitchState.STATE_ON;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.i("bluetooth state turning off");
                        bleSwitchState = BleEnum.BleSwitchState.STATE_TURNING_OFF;
                        break;
                    default:
                        break;
                }
                EventBus.getDefault().post(new BluetoothSwitchStateEvent(bleSwitchState));
            }
        }
    }
}
