/*
 * Carries bytes received from a Bluetooth device together with that device, so a receiver can tell
 * which device sent them.
 */
package com.braviza.publiclock.eventbus;

import android.bluetooth.BluetoothDevice;

/**
 * @description 蓝牙读取数据事件
 */
public class BluetoothReadDataEvent {

    // 蓝牙设备
    private BluetoothDevice bluetoothDevice;

    // 返回数据
    private byte[] buffer;

    public BluetoothReadDataEvent(BluetoothDevice bluetoothDevice, byte[] buffer) {
        this.bluetoothDevice = bluetoothDevice;
        // The array is kept by reference, not copied, so a sender that reuses its buffer changes
        // what readers see.
        this.buffer = buffer;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
