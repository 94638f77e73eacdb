/*
 * Wraps one Bluetooth device found during a scan, fixed at construction and handed to readers
 * through a single getter.
 */
package com.braviza.publiclock.eventbus;

import android.bluetooth.BluetoothDevice;

/**
 * @description 蓝牙扫描设备事件
 */
public class BluetoothScanDeviceEvent {

    // 蓝牙设备
    private BluetoothDevice bluetoothDevice;

    public BluetoothScanDeviceEvent(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

}
