/*
 * Immutable carrier pairing one Bluetooth device with a connection state, set once in the
 * constructor and read back through getters by whoever receives the event.
 */
package com.braviza.publiclock.eventbus;

import android.bluetooth.BluetoothDevice;

import com.braviza.publiclock.entity.ble.BleEnum;

/**
 * @description 蓝牙连接状态事件
 */
public class BluetoothConnectStateEvent {

    // 蓝牙设备
    private BluetoothDevice bluetoothDevice;

    // 蓝牙连接状态
    private BleEnum.BleConnectState bleConnectState;

    /**
     * Neither argument is checked, so a null device or state reaches readers unchanged.
     */
    public BluetoothConnectStateEvent(BluetoothDevice bluetoothDevice, BleEnum.BleConnectState bleConnectState) {
        this.bluetoothDevice = bluetoothDevice;
        this.bleConnectState = bleConnectState;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public BleEnum.BleConnectState getBleConnectState() {
        return bleConnectState;
    }
}
